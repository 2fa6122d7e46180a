package aidan.processing.shapes;

/**
 * Hears what happens to a shape: drawing and the mouse events that PAShape.mouseEvent works out.
 * 
 */
public interface PAShapeListener {
    /**
     * The shape has just been drawn.
     * 
     * @param shape
     */
    public void shapeDrawn(PAShape shape);

    /**
     * The pointer has moved into the shape.
     * 
     * @param shape
     */
    public void shapeEntered(PAShape shape);

    /**
     * The pointer has left the shape.
     * 
     * @param shape
     */
    public void shapeExited(PAShape shape);

    /**
     * A mouse button was pressed over the shape.
     * 
     * @param shape
     */
    public void shapePressed(PAShape shape);

    /**
     * A mouse button was released over the shape.
     * 
     * @param shape
     */
    public void shapeReleased(PAShape shape);

    /**
     * The mouse was dragged after a press on the shape.
     * 
     * @param shape
     * @param dx distance moved on the x axis since the last drag or the press
     * @param dy distance moved on the y axis since the last drag or the press
     */
    public void shapeDragged(PAShape shape, float dx, float dy);
}
