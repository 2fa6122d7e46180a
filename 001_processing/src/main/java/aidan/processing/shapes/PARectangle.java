/*
 * Wraps a Rectangle2D.Float and draws it with Processing's rect in CORNER mode. The constructor
 * turns an anchor point plus an alignment constant into the top-left corner. move and reScaleToBb
 * reshape the frame in place, and the custom serialisation writes the style fields followed by the
 * bounding box.
 */
package aidan.processing.shapes;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import processing.core.PApplet;

/**
 * Rectangle objects wrap around java.awt.geom.Rectangle2D objects
 */
public class PARectangle extends PAShape implements Serializable {
    /**
     * getShape returns this same object, so edits through it change the rectangle.
     */
    protected Rectangle2D rectangle = null;

    public PARectangle(float x, float y, float w, float h) {
        this(x, y, w, h, ALIGN_TOPLEFT);
    }

    /**
     * x and y name the point given by alignment; any value not listed keeps them as the top-left
     * corner. E.g. ALIGN_MIDDLEMIDDLE with (100, 50, 40, 20) gives corner (80, 40).
     */
    public PARectangle(float x, float y, float w, float h, int alignment) {
        if (alignment == ALIGN_TOPMIDDLE) {
            x -=  w/2;
        } else if (alignment == ALIGN_TOPRIGHT) {
            x -=  w;
        } else if (alignment == ALIGN_MIDDLELEFT) {
            y -=  h/2;
        } else if (alignment == ALIGN_MIDDLEMIDDLE) {
            x -=  w/2;
            y -=  h/2;
        } else if (alignment == ALIGN_MIDDLERIGHT) {
            x -=  w;
            y -=  h/2;
        } else if (alignment == ALIGN_BOTTOMLEFT) {
            y -=  h;
        } else if (alignment == ALIGN_BOTTOMMIDDLE) {
            x -=  w/2;
            y -=  h;
        } else if (alignment == ALIGN_BOTTOMRIGHT) {
            x -=  w;
            y -=  h;
        }
        rectangle = new Rectangle2D.Float(x,y,w,h);
    }

    protected void drawShape() {
        // rectMode is applet-wide state, so it is set on every draw to match the corner-plus-size
        // arguments below.
        applet.rectMode(PApplet.CORNER);
        Rectangle2D rectangle = (Rectangle2D)getShape();
        applet.rect((float)rectangle.getX(), (float)rectangle.getY(), (float) rectangle.getWidth(), (float) rectangle.getHeight());
    }

    public void move(float dx, float dy) {
        rectangle.setFrame(rectangle.getX()+dx, rectangle.getY()+dy,
               rectangle.getWidth(), rectangle.getHeight());
    }

    public Shape getShape() {
        return rectangle;
    }

    /*
     * Change the size of the Rectangle
     */
    public void reScaleToBb(Rectangle2D thisBb, Rectangle2D bb) {
        // Linear map of this rectangle's position from thisBb's range into bb's; width and height
        // map from 0, so they are only scaled. E.g. thisBb x 0..100, bb x 0..50: x 20 becomes 10
        // and width 40 becomes 20. A zero-size thisBb divides by zero.
        float x = PApplet.map((float)rectangle.getX(), (float)thisBb.getX(), (float)(thisBb.getX()+ thisBb.getWidth()), (float)bb.getX(), (float)(bb.getX()+ bb.getWidth()));
        float y = PApplet.map((float)rectangle.getY(), (float)thisBb.getY(), (float)(thisBb.getY()+ thisBb.getHeight()), (float)bb.getY(), (float)(bb.getY()+ bb.getHeight()));
        float w = PApplet.map((float)rectangle.getWidth(), 0, (float)(thisBb.getWidth()), 0, (float)(bb.getWidth()));
        float h = PApplet.map((float)rectangle.getHeight(), 0, (float)(thisBb.getHeight()), 0, (float)(bb.getHeight()));
        rectangle.setFrame(x, y, w, h);
    }

    //Write object (serialisation)
    private final void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(id);
        out.writeInt(borderColour);
        out.writeFloat(borderWidth);
        out.writeInt(fillColour);

        // The box comes from getBounds2D of the rectangle.
        out.writeFloat(getX());
        out.writeFloat(getY());
        out.writeFloat(getWidth());
        out.writeFloat(getHeight());
    }

    private final void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        id = (String) in.readObject();
        borderColour = in.readInt();
        borderWidth = in.readFloat();
        fillColour = in.readInt();

        rectangle = new Rectangle2D.Float();
        // Java evaluates arguments left to right, so the four reads land as x, y, width, height in
        // the order writeObject wrote them.
        rectangle.setFrame(in.readFloat(),in.readFloat(),in.readFloat(),in.readFloat());
    }
}
