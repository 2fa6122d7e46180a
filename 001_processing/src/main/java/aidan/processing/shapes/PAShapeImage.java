package aidan.processing.shapes;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import processing.core.PApplet;
import processing.core.PImage;

/**
 * PAShape subclass to show PImage objects.
 * 
 */
public class PAShapeImage extends PAShape {
    PImage pImage = null;
    /**
     * Alpha used for the tint, from 0 (invisible) to 255 (opaque).
     */
    int transp = 255;
    float x, y, w, h;

    /**
     * Creates a new PAShapeImage object, based on a PImage object.
     * @param pImage
     * @param x
     * @param y
     * @param w
     * @param h
     */
    public PAShapeImage(PImage pImage, float x, float y, float w, float h){
        this.pImage = pImage;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    /**
     * Sets the transparency of the PAShapeImage.
     * @param transp
     */
    public void setTransparency(int transp){
         this.transp = transp;
    }

    @Override
    protected void drawShape() {
        // isVisible is only checked here, so hiding affects only drawing, not mouse events.
        if(isVisible){
            applet.imageMode(PApplet.CORNER);
            applet.tint(255, transp);
            applet.image(pImage, x, y, w, h);
            // Clears the tint so later images are not faded.
            applet.noTint();
        }
    }

    @Override
    public Shape getShape() {
        // A new rectangle on each call, so changing the returned shape has no effect on the image.
        return new Rectangle2D.Float(x,y,w,h);
    }

    /**
     * The image keeps its position and size; moving and rescaling do nothing.
     */
    public void move(float dx, float dy) {
        // N/A for this object
    }

    public void reScaleToBb(Rectangle2D thisBb, Rectangle2D bb) {
        // N/A for this object
    }
}
