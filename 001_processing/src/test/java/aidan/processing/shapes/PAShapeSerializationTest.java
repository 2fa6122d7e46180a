/*
 * Writes shapes of each kind through Java serialization into one byte stream, reads them back in
 * the same order, and compares class, id, colours, border width and outline. The outline is
 * compared as a text trace of its path segments from path(), so a shape with several parts must
 * keep the start of each part.
 */
package aidan.processing.shapes;

import static org.junit.Assert.assertEquals;

import aidan.processing.TestApplet;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class PAShapeSerializationTest {

    /** The segments of a shape, e.g. " M0,0 L10,0 Z", coordinates rounded. */
    public static String path(Shape s) {
        String r = "";
        float[] c = new float[6];
        // Each segment adds only its first point; SEG_CLOSE adds " Z" and carries no point.
        for (PathIterator i = s.getPathIterator(null); !i.isDone(); i.next()) {
            int t = i.currentSegment(c);
            r += t == PathIterator.SEG_CLOSE ? " Z"
                    : (t == PathIterator.SEG_MOVETO ? " M" : " L") + Math.round(c[0]) + "," + Math.round(c[1]);
        }
        return r;
    }

    @Test
    public void polygonAndRectangleReadBackEqual() throws Exception {
        TestApplet.running();
        GeneralPath g = new GeneralPath();
        // Two separate rectangles make one polygon with two subpaths; addPolyCoords below adds a
        // second outline from coordinate arrays.
        g.append(new Rectangle(0, 0, 10, 10), false);
        g.append(new Rectangle(20, 20, 5, 5), false);
        PAPolygon parts = new PAPolygon(new float[] { 0, 10, 0 }, new float[] { 0, 0, 10 });
        parts.addPolyCoords(new float[] { 20, 30, 20 }, new float[] { 20, 20, 30 });
        PAShape[] shapes = { new PAPolygon(new float[] { 0, 10, 0 }, new float[] { 0, 0, 10 }), new PAPolygon(g),
                parts, new PARectangle(1, 2, 3, 4) };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        for (PAShape s : shapes) {
            s.setId("id" + s.getWidth());
            // Every drawing attribute gets a value other than the default, with the fill at half
            // alpha, so a field lost in serialization shows up as a mismatch.
            s.setFillColour(0x80112233);
            s.setBorderColour(0xff445566);
            s.setBorderWidth(2.5f);
            out.writeObject(s);
        }
        out.close();
        // Objects come back in write order, so the second loop pairs each read shape with the
        // original at the same position.
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        for (PAShape s : shapes) {
            PAShape r = (PAShape) in.readObject();
            assertEquals(s.getClass(), r.getClass());
            assertEquals(s.getId(), r.getId());
            assertEquals(s.fillColour, r.fillColour);
            assertEquals(s.borderColour, r.borderColour);
            assertEquals(s.borderWidth, r.borderWidth, 0);
            assertEquals(path(s.getShape()), path(r.getShape()));
        }
    }
}
