package aidan.processing.panels;

import aidan.processing.mouse.PAMouseEvent;
import aidan.processing.shapes.PAShape;
import aidan.processing.shapes.PAShapeListener;

import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import processing.core.PApplet;

/**
 * A vertical slider: its top stands for max, its bottom for min. A press on it or a left drag sets
 * the value from the pointer's height, then the listeners hear shapeDragged.
 */
public class PAVerticalSlider extends PAShape {
    protected float x, y, w, h;
    protected float min, max, value;

    /**
     * @param x left edge
     * @param y top edge
     * @param h height
     * @param min the value at the bottom
     * @param max the value at the top
     * @param w width
     */
    public PAVerticalSlider(int x, int y, int h, float min, float max, int w) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.min = min;
        this.max = max;
        value = min;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    /**
     * Set the range and the value.
     */
    public void setValues(float max, float min, float value) {
        this.max = max;
        this.min = min;
        this.value = value;
    }

    /**
     * Sets the value from a press on the slider or a left drag, then hands the event on.
     */
    public void mouseEvent(PAMouseEvent e, Collection<PAShapeListener> shapeListeners) {
        boolean pressed = e.getID() == MouseEvent.MOUSE_PRESSED && getShape().contains(e.getX(), e.getY());
        if (pressed || (e.getID() == MouseEvent.MOUSE_DRAGGED && isLeftMouseDown())) {
            value = PApplet.constrain(PApplet.map(e.getY(), y + h, y, min, max), min, max);
        }
        super.mouseEvent(e, shapeListeners);
        if (pressed) {
            // A press alone also sets the value, so its listeners hear of it as of a drag.
            for (PAShapeListener listener : shapeListeners == null ? this.shapeListeners : shapeListeners) {
                listener.shapeDragged(this, 0, 0);
            }
        }
    }

    /**
     * Draws the slider's box, filled from the bottom up to the value in the border colour.
     */
    protected void drawShape() {
        applet.rectMode(PApplet.CORNER);
        applet.rect(x, y, w, h);
        float top = PApplet.map(value, min, max, y + h, y);
        applet.fill(borderColour);
        applet.rect(x, top, w, y + h - top);
    }

    public void move(float dx, float dy) {
        x += dx;
        y += dy;
    }

    /**
     * The slider keeps its size; rescaling does nothing.
     */
    public void reScaleToBb(Rectangle2D thisBb, Rectangle2D bb) {
        // N/A for this object
    }

    public Shape getShape() {
        return new Rectangle2D.Float(x, y, w, h);
    }
}
