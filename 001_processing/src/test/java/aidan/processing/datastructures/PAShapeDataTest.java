/*
 * Puts a polygon and a rectangle into one shape data set and checks that its bounding box covers
 * both, from 0,0 to 30,20. Rescaling onto a 60 by 40 box at 100,100 doubles every coordinate
 * (60/30 and 40/20), so the rectangle at 20,10 lands at 140,120 and the triangle fills 100..120.
 */
package aidan.processing.datastructures;

import static org.junit.Assert.assertEquals;

import aidan.processing.TestApplet;
import aidan.processing.shapes.PAPolygon;
import aidan.processing.shapes.PARectangle;

import java.awt.geom.Rectangle2D;

import org.junit.Test;

public class PAShapeDataTest {

    @Test
    public void boundingBoxOfMixedShapesRescalesOntoAnotherBox() {
        TestApplet.running();
        PAShapeData data = new PAShapeData();
        data.put("p", new PAPolygon(new float[] { 0, 10, 0 }, new float[] { 0, 0, 10 }));
        data.put("r", new PARectangle(20, 10, 10, 10));
        assertEquals(new Rectangle2D.Float(0, 0, 30, 20), data.getBb());

        data.reScaleToBB(new Rectangle2D.Float(100, 100, 60, 40));
        assertEquals(new Rectangle2D.Float(100, 100, 20, 20), data.get("p").getShape().getBounds2D());
        assertEquals(new Rectangle2D.Float(140, 120, 20, 20), data.get("r").getShape().getBounds2D());
        assertEquals(new Rectangle2D.Float(100, 100, 60, 40), data.getBb());
    }
}
