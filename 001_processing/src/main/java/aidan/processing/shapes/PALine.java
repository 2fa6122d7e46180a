package aidan.processing.shapes;

/**
 * A polyline: its parts are drawn as outlines and never filled.
 * 
 */
public class PALine extends PAPolygon {
    /**
     * Create a line through the specified x and y coordinates.
     * 
     * @param x
     * @param y
     */
    public PALine(float[] x, float[] y) {
        super(x, y);
    }

    protected void drawShape() {
        applet.pushStyle();
        applet.noFill();
        super.drawShape();
        applet.popStyle();
    }
}
