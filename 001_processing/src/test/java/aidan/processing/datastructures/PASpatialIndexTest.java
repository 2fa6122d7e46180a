/*
 * Indexes three rectangles for a 100 by 100 panel and looks shapes up by point and by view, in the
 * panel's content coordinates. The loop repeats every lookup after moving the panel from 100,50 to
 * 60,60, so the results must not depend on where the panel sits. The rectangle at x 150 lies past
 * the panel's width and is never in view, and (35, 35) falls between the other two.
 */
package aidan.processing.datastructures;

import static org.junit.Assert.*;

import aidan.processing.TestApplet;
import aidan.processing.panels.PAPanel;
import aidan.processing.shapes.PARectangle;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class PASpatialIndexTest {
    TestApplet a = TestApplet.running();

    @Test
    public void findsShapesAtAPointAndInViewAlsoAfterThePanelMoves() {
        PAPanel panel = new PAPanel(100, 50, 100, 100, 0);
        PARectangle r1 = new PARectangle(0, 0, 20, 20);
        PARectangle r2 = new PARectangle(50, 50, 30, 30);
        PARectangle out = new PARectangle(150, 0, 20, 20);
        PASpatialIndex index = new PASpatialIndex(panel, 10);
        index.buildSpatialIndex(Arrays.asList(r1, r2, out));
        for (int moved = 0; moved < 2; moved++) {
            assertEquals(Arrays.asList(r1), index.getShapesFromSpatialIndex(5, 15));
            assertEquals(Arrays.asList(r2), index.getShapesFromSpatialIndex(79, 60));
            assertTrue(index.getShapesFromSpatialIndex(35, 35).isEmpty());
            assertEquals(new HashSet<Object>(Arrays.asList(r1, r2)), index.getShapesInView());
            panel.move(60, 60);
        }
    }
}
