package aidan.processing.shapes;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import processing.core.PApplet;
import processing.core.PFont;

/**
 * A line of text drawn in its font at the font's size. Its shape is the text's box, so it takes
 * mouse events like any other shape.
 */
public class PALabel extends PAShape {
    protected String text;
    protected float x, y;
    protected PFont font;
    protected int alignment;
    protected int textColour;

    /**
     * @param alignment one of the ALIGN_ constants: which point of the text's box (x, y) names
     */
    public PALabel(String text, float x, float y, PFont font, int alignment) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.font = font;
        this.alignment = alignment;
        textColour = applet.color(0);
    }

    /**
     * The width of the text at size 1, from the font's metrics.
     */
    static float textWidth(PFont font, String text) {
        float w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += font.width(text.charAt(i));
        }
        return w;
    }

    /**
     * Set the text; the point (x, y) names keeps its place.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Set the colour of the text (a Processing colour, as for fill).
     */
    public void setTextColour(int textColour) {
        this.textColour = textColour;
    }

    protected void drawShape() {
        Rectangle2D box = (Rectangle2D) getShape();
        applet.textFont(font);
        applet.fill(textColour);
        applet.textAlign(PApplet.LEFT, PApplet.BASELINE);
        applet.text(text, (float) box.getX(), (float) box.getY() + font.ascent() * font.getSize());
    }

    public void move(float dx, float dy) {
        x += dx;
        y += dy;
    }

    /**
     * A label keeps its size; rescaling does nothing.
     */
    public void reScaleToBb(Rectangle2D thisBb, Rectangle2D bb) {
        // N/A for this object
    }

    /**
     * The text's box: its width, and its ascent plus descent, at the font's size.
     */
    public Shape getShape() {
        float w = textWidth(font, text) * font.getSize();
        float h = (font.ascent() + font.descent()) * font.getSize();
        // The column (left, middle, right) and row (top, middle, bottom) of the alignment.
        return new Rectangle2D.Float(x - w * (alignment % 3) / 2, y - h * (alignment / 3) / 2, w, h);
    }
}
