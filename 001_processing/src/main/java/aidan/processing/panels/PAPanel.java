package aidan.processing.panels;

import aidan.processing.shapes.PAAbstractPanel;
import aidan.processing.shapes.PAShape;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A container of shapes drawn at the panel's own offset: its content is in panel coordinates,
 * (0, 0) being the panel's top left corner.
 */
public class PAPanel extends PAAbstractPanel {
    protected ArrayList<PAShape> shapes = new ArrayList<PAShape>();

    /**
     * @param fillColour the background colour, 0 for none
     */
    public PAPanel(float x, float y, float w, float h, int fillColour) {
        super(x, y, w, h, new Rectangle2D.Float(0, 0, w, h));
        setFillColour(fillColour);
    }

    /**
     * Adds a shape in panel coordinates.
     */
    public void add(PAShape shape) {
        shapes.add(shape);
    }

    /**
     * Removes every shape.
     */
    public void clear() {
        shapes.clear();
    }

    protected Collection<PAShape> getContentShapes() {
        return shapes;
    }

    /**
     * The panel draws its content afresh on every draw, so there is nothing to flag.
     */
    public void flagToRedraw() {
    }

    protected void drawShape() {
        drawBackground();
        applet.pushMatrix();
        applet.translate((float) panelArea.getX(), (float) panelArea.getY());
        for (PAShape shape : shapes) {
            shape.draw();
        }
        applet.popMatrix();
    }
}
