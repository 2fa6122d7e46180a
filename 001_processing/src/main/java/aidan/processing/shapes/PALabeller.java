package aidan.processing.shapes;

import java.awt.geom.Rectangle2D;
import java.util.Collection;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;

/**
 * Labels shapes with the last element of their ";"-separated ids, each label sized to fit inside
 * its shape.
 */
public class PALabeller {
    /**
     * Labels whose text size would be under this many pixels are left out.
     */
    private static final float MIN_TEXT_SIZE = 4;

    protected PFont font;
    protected int textColour;
    protected int heightMaxPix = 70;
    protected boolean allowVertical = false;
    protected int shapeBorderWidth = 0;
    protected boolean useCaps = false;

    /**
     * @param font the labels' font; its size does not matter, labels are sized to their shapes
     */
    public PALabeller(PFont font) {
        this.font = font;
        textColour = 0xff000000;
    }

    public void setFont(PFont font) {
        this.font = font;
    }

    /**
     * Set the colour of the labels and outlines, with its alpha (ARGB).
     */
    public void setTextColourFull(int textColour) {
        this.textColour = textColour;
    }

    /**
     * Set the height in pixels that no label exceeds.
     */
    public void setHeightMaxPix(int heightMaxPix) {
        this.heightMaxPix = heightMaxPix;
    }

    /**
     * Let a label turn 90 degrees where it can be larger so.
     */
    public void setAllowVertical(boolean allowVertical) {
        this.allowVertical = allowVertical;
    }

    /**
     * Set the width of the outline drawn round each shape, 0 for none.
     */
    public void setShapeBorderWidth(int shapeBorderWidth) {
        this.shapeBorderWidth = shapeBorderWidth;
    }

    /**
     * Write the labels in capitals.
     */
    public void setUseCaps(boolean useCaps) {
        this.useCaps = useCaps;
    }

    /**
     * Outline and label the shapes in g. A shape's point (x, y) lies at
     * (offsetX + x * scaleX, offsetY + y * scaleY) in g's pixels.
     */
    public void draw(PGraphics g, Collection<PAShape> shapes, float offsetX, float offsetY, float scaleX, float scaleY) {
        // Fully transparent draws nothing (and fill(0) would read as opaque black).
        if ((textColour >>> 24) == 0) return;
        float textHeight = font.ascent() + font.descent();
        float pad = 1 + shapeBorderWidth;
        g.stroke(textColour);
        g.rectMode(PApplet.CORNER);
        g.textAlign(PApplet.LEFT, PApplet.BASELINE);
        for (PAShape shape : shapes) {
            Rectangle2D b = shape.getShape().getBounds2D();
            float x = offsetX + (float) b.getX() * scaleX;
            float y = offsetY + (float) b.getY() * scaleY;
            float w = (float) b.getWidth() * scaleX;
            float h = (float) b.getHeight() * scaleY;
            if (shapeBorderWidth > 0) {
                g.noFill();
                g.strokeWeight(shapeBorderWidth);
                g.rect(x, y, w, h);
            }
            if (shape.getId() == null) continue;

            String text = shape.getId().substring(shape.getId().lastIndexOf(';') + 1);
            if (useCaps) text = text.toUpperCase();
            float textWidth = PALabel.textWidth(font, text);
            if (textWidth == 0) continue;

            // The largest size that fits the padded shape and the height cap, turned if allowed
            // and larger so.
            float cap = heightMaxPix / textHeight;
            float size = Math.min(cap, Math.min((w - 2 * pad) / textWidth, (h - 2 * pad) / textHeight));
            float turned = Math.min(cap, Math.min((h - 2 * pad) / textWidth, (w - 2 * pad) / textHeight));
            boolean vertical = allowVertical && turned > size;
            if (vertical) size = turned;
            if (size < MIN_TEXT_SIZE) continue;

            g.fill(textColour);
            g.textFont(font, size);
            g.pushMatrix();
            g.translate(x + w / 2, y + h / 2);
            if (vertical) g.rotate(-PApplet.HALF_PI);
            g.text(text, -textWidth * size / 2, (font.ascent() - font.descent()) * size / 2);
            g.popMatrix();
        }
    }
}
