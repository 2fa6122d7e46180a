package aidan.processing.shapes;

/**
 * A PAShapeListener that does nothing, so a subclass overrides only the events it needs.
 * 
 */
public class PAShapeAdapter implements PAShapeListener {
    public void shapeDrawn(PAShape shape) {
    }

    public void shapeEntered(PAShape shape) {
    }

    public void shapeExited(PAShape shape) {
    }

    public void shapePressed(PAShape shape) {
    }

    public void shapeReleased(PAShape shape) {
    }

    public void shapeDragged(PAShape shape, float dx, float dy) {
    }
}
