package aidan.processing.shapes;

import aidan.processing.mouse.PAMouseEvent;

import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import processing.core.PApplet;

/**
 * Base of the panels: a rectangle on screen (the panel area) showing a rectangle of content
 * coordinates (the coord area), drawn under the current zoom and pan (the draw area). A panel
 * takes the applet's mouse events from its creation and hands them on to its content shapes.
 */
public abstract class PAAbstractPanel extends PAShape {

    /**
     * The panel's rectangle on screen, changed in place by move and resize.
     */
    protected Rectangle2D panelArea;
    /**
     * The rectangle of content coordinates that the panel shows.
     */
    protected Rectangle2D coordArea;
    /**
     * Where the coord area is drawn under the current zoom and pan.
     */
    protected ZoomArea drawArea = new ZoomArea();
    protected Collection<PAShapeListener> contentListeners = new ArrayList<PAShapeListener>();

    /**
     * The zoom and pan of a panel: the coord area fills the panel area scaled by zoom, its top
     * left corner moved by panX, panY pixels from the panel's top left corner.
     */
    public static class ZoomArea {
        protected float zoom = 1, panX = 0, panY = 0;

        /**
         * Screen x of the left edge of the coord area as drawn.
         */
        public float getX(PAAbstractPanel panel) {
            return (float) panel.getPanelArea().getX() + panX;
        }

        /**
         * Screen y of the top edge of the coord area as drawn.
         */
        public float getY(PAAbstractPanel panel) {
            return (float) panel.getPanelArea().getY() + panY;
        }

        /**
         * Width in pixels of the coord area as drawn.
         */
        public float getWidth(PAAbstractPanel panel) {
            return (float) panel.getPanelArea().getWidth() * zoom;
        }

        /**
         * Height in pixels of the coord area as drawn.
         */
        public float getHeight(PAAbstractPanel panel) {
            return (float) panel.getPanelArea().getHeight() * zoom;
        }
    }

    /**
     * @param x screen x of the panel
     * @param y screen y of the panel
     * @param w width of the panel
     * @param h height of the panel
     * @param coordArea the content coordinates shown
     */
    public PAAbstractPanel(float x, float y, float w, float h, Rectangle2D coordArea) {
        panelArea = new Rectangle2D.Float(x, y, w, h);
        this.coordArea = coordArea;
        applet.registerMouseEvent(this);
    }

    public Rectangle2D getPanelArea() {
        return panelArea;
    }

    public Rectangle2D getCoordArea() {
        return coordArea;
    }

    public ZoomArea getDrawArea() {
        return drawArea;
    }

    /**
     * Content listeners hear the mouse events of the panel's content shapes.
     */
    public void addContentShapeListener(PAShapeListener listener) {
        contentListeners.add(listener);
    }

    /**
     * Asks the panel to draw its content afresh on its next draw.
     */
    public abstract void flagToRedraw();

    /**
     * The shapes that get the panel's mouse events.
     */
    protected abstract Collection<PAShape> getContentShapes();

    /**
     * Maps the event into content coordinates and hands it to the content shapes.
     */
    public void mouseEvent(MouseEvent e) {
        PAMouseEvent ce = new PAMouseEvent((int) Math.floor(screenToCoordX(e.getX())),
                (int) Math.floor(screenToCoordY(e.getY())), e.getButton(), e.getID());
        Iterator<PAShape> it = new ArrayList<PAShape>(getContentShapes()).iterator();
        while (it.hasNext()) {
            it.next().mouseEvent(ce, contentListeners);
        }
    }

    /**
     * Content x shown at screen x.
     */
    protected float screenToCoordX(float x) {
        return (float) (coordArea.getX() + (x - drawArea.getX(this)) * coordArea.getWidth() / drawArea.getWidth(this));
    }

    /**
     * Content y shown at screen y.
     */
    protected float screenToCoordY(float y) {
        return (float) (coordArea.getY() + (y - drawArea.getY(this)) * coordArea.getHeight() / drawArea.getHeight(this));
    }

    /**
     * Zooms by factor about screen point (x, y), then pans by dx, dy pixels, and asks the applet
     * for a frame, as it may not be looping.
     */
    protected void zoomAndPan(float factor, float x, float y, float dx, float dy) {
        drawArea.panX = (float) (x - panelArea.getX() - (x - panelArea.getX() - drawArea.panX) * factor + dx);
        drawArea.panY = (float) (y - panelArea.getY() - (y - panelArea.getY() - drawArea.panY) * factor + dy);
        drawArea.zoom *= factor;
        flagToRedraw();
        applet.redraw();
    }

    /**
     * Shows the whole coord area again.
     */
    public void resetZoom() {
        drawArea.zoom = 1;
        drawArea.panX = 0;
        drawArea.panY = 0;
        flagToRedraw();
    }

    /**
     * Fills the panel area in the style PAShape.draw has set.
     */
    protected void drawBackground() {
        applet.rectMode(PApplet.CORNER);
        applet.rect((float) panelArea.getX(), (float) panelArea.getY(), (float) panelArea.getWidth(), (float) panelArea.getHeight());
    }

    public void move(float xDiff, float yDiff) {
        panelArea.setRect(panelArea.getX() + xDiff, panelArea.getY() + yDiff, panelArea.getWidth(), panelArea.getHeight());
        flagToRedraw();
    }

    public Shape getShape() {
        return panelArea;
    }

    /**
     * Moves and resizes the panel onto bb (the coord area stays).
     */
    public void reScaleToBb(Rectangle2D thisBb, Rectangle2D bb) {
        panelArea.setRect(bb);
        flagToRedraw();
    }
}
