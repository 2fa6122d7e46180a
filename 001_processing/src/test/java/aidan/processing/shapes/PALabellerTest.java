/*
 * Checks text labels by rendering them into off-screen graphics and measuring the box of non-white
 * pixels. A labeller sizes each shape's label to fit it under a pixel cap, optionally in capitals
 * or turned vertical, and leaves out labels that cannot fit. PALabel boxes are checked against
 * alignment codes, and a panel's content listener must receive presses on a label inside its box
 * but not beside it.
 */
package aidan.processing.shapes;

import static org.junit.Assert.*;

import aidan.processing.TestApplet;
import aidan.processing.panels.PAPanel;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import org.junit.Test;

import processing.core.PFont;
import processing.core.PGraphics;

public class PALabellerTest {
    TestApplet a = TestApplet.running();
    PFont font = a.createFont("SansSerif", 20);

    int[] ink(PALabeller l, PAShape s) {
        // A fresh 200 by 100 buffer for each call, so each measurement sees only this label.
        PGraphics g = a.createGraphics(200, 100);
        g.beginDraw();
        g.background(255);
        l.draw(g, Arrays.asList(s), 0, 0, 1, 1);
        g.endDraw();
        return ink(g);
    }

    /** The box {minX, minY, maxX, maxY} of what is not white in g, maxX -1 if none. */
    int[] ink(PGraphics g) {
        g.loadPixels();
        // 999 exceeds every width and height used here, so any ink pixel lowers the minima.
        int[] b = {999, 999, -1, -1};
        for (int i = 0; i < g.pixels.length; i++) {
            // Alpha is masked off, and any colour other than pure white counts as ink,
            // anti-aliased edges included.
            if ((g.pixels[i] & 0xffffff) != 0xffffff) {
                b[0] = Math.min(b[0], i % g.width);
                b[1] = Math.min(b[1], i / g.width);
                b[2] = Math.max(b[2], i % g.width);
                b[3] = Math.max(b[3], i / g.width);
            }
        }
        return b;
    }

    PAShape shape(float x, float y, float w, float h, String id) {
        PAShape s = new PARectangle(x, y, w, h);
        s.setId(id);
        return s;
    }

    @Test
    public void labelsFitTheirShapesUnderTheCap() {
        PALabeller l = new PALabeller(font);
        PAShape s = shape(10, 10, 180, 50, "top;Label");
        int[] b = ink(l, s);
        // The label stays inside the 180 by 50 shape and, with no cap, grows past 25 px tall.
        assertTrue(b[0] >= 10 && b[1] >= 10 && b[2] < 190 && b[3] < 60);
        assertTrue(b[3] - b[1] > 25);
        // A 12 px cap shrinks the label below 12 px while keeping its text visible.
        l.setHeightMaxPix(12);
        b = ink(l, s);
        assertTrue(b[3] - b[1] < 12 && b[3] - b[1] > 5);
    }

    @Test
    public void capsTurnsAndLeavesOut() {
        PALabeller l = new PALabeller(font);
        PAShape s = shape(10, 10, 180, 30, "xox");
        // Lowercase "xox" has no ascenders, so the capitals must be over 1.2 times as tall.
        int lower = ink(l, s)[3] - ink(l, s)[1];
        l.setUseCaps(true);
        assertTrue(ink(l, s)[3] - ink(l, s)[1] > lower * 1.2);
        // Too narrow to read across: left out, unless it may turn.
        s = shape(90, 5, 10, 90, "Label");
        assertEquals(-1, ink(l, s)[2]);
        l.setAllowVertical(true);
        int[] b = ink(l, s);
        // Turned, the ink is more than twice as tall as it is wide.
        assertTrue(b[2] > 0 && b[3] - b[1] > 2 * (b[2] - b[0]));
    }

    @Test
    public void labelBoxFollowsAlignmentAndTakesClicks() {
        // The sketch's font must match the labels' font so that textWidth measures the same text.
        a.textFont(font);
        // {alignment, where in the box (x, y) lies, as parts of its width and height}
        float[][] cases = {{5, 1, 0.5f}, {6, 0, 1}, {7, 0.5f, 1}, {0, 0, 0}, {4, 0.5f, 0.5f}};
        for (float[] c : cases) {
            PALabel label = new PALabel("Hi", 50, 50, font, (int) c[0]);
            Rectangle2D r = label.getShape().getBounds2D();
            assertEquals(50, r.getX() + c[1] * r.getWidth(), 0.01);
            assertEquals(50, r.getY() + c[2] * r.getHeight(), 0.01);
            assertEquals(a.textWidth("Hi"), r.getWidth(), 1.5);
            a.background(255);
            label.draw();
            int[] b = ink(a.g);
            // The drawn ink stays within the label's box, with one pixel of slack.
            assertTrue(b[2] > 0 && b[0] >= r.getX() - 1 && b[1] >= r.getY() - 1 && b[2] <= r.getMaxX() + 1 && b[3] <= r.getMaxY() + 1);
        }
        // The panel sits at window x 100, so window x 160 is content x 60 and window x 145 is
        // content x 45.
        PAPanel panel = new PAPanel(100, 0, 200, 200, 0);
        // Alignment 5 puts the anchor at the box's right edge, so the label ends at content x 50.
        PALabel label = new PALabel("Hi", 50, 50, font, 5);
        label.setId("layoutlabel|SQ");
        panel.add(label);
        final PAShape[] pressed = new PAShape[1];
        panel.addContentShapeListener(new PAShapeAdapter() {
            public void shapePressed(PAShape shape) {
                pressed[0] = shape;
            }
        });
        // Content x 60 lies to the right of the label, so no press is reported.
        a.mouse(MouseEvent.MOUSE_PRESSED, 160, 50, MouseEvent.BUTTON1);
        assertNull(pressed[0]);
        a.mouse(MouseEvent.MOUSE_RELEASED, 160, 50, MouseEvent.BUTTON1);
        // Content x 45 falls on the label, and the listener receives that same object.
        a.mouse(MouseEvent.MOUSE_PRESSED, 145, 50, MouseEvent.BUTTON1);
        assertSame(label, pressed[0]);
        a.mouse(MouseEvent.MOUSE_RELEASED, 145, 50, MouseEvent.BUTTON1);
    }
}
