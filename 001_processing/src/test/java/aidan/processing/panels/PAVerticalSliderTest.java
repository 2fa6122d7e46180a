/*
 * Drives a vertical slider with synthetic mouse events and records the value its drag listener
 * sees. A press or a drag sets the value from the pointer's y before the listeners hear of it,
 * with the top of the track as the maximum and clamping at both ends.
 */
package aidan.processing.panels;

import static org.junit.Assert.*;

import aidan.processing.TestApplet;
import aidan.processing.shapes.PAShape;
import aidan.processing.shapes.PAShapeAdapter;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PAVerticalSliderTest {
    TestApplet a = TestApplet.running();

    @Test
    public void pressAndDragSetTheValueBeforeTheListener() {
        final PAVerticalSlider slider = new PAVerticalSlider(300, 100, 100, 0, 8, 12);
        final List<Float> heard = new ArrayList<Float>();
        // A press also reaches shapeDragged, which is why the first value heard comes from the
        // press.
        slider.addShapeListener(new PAShapeAdapter() {
            public void shapeDragged(PAShape shape, float dx, float dy) {
                heard.add(slider.getValue());
            }
        });
        // y 150 is the middle of the 100..200 track, giving 4 of 0..8; y 125 is a quarter down
        // from the top, giving 8 - 2 = 6.
        a.mouse(MouseEvent.MOUSE_PRESSED, 306, 150, MouseEvent.BUTTON1);
        a.mouse(MouseEvent.MOUSE_DRAGGED, 306, 125, MouseEvent.BUTTON1);
        // Past the ends the value stays within min..max.
        a.mouse(MouseEvent.MOUSE_DRAGGED, 306, 20, MouseEvent.BUTTON1);
        a.mouse(MouseEvent.MOUSE_DRAGGED, 306, 290, MouseEvent.BUTTON1);
        a.mouse(MouseEvent.MOUSE_RELEASED, 306, 290, MouseEvent.BUTTON1);
        assertEquals("[4.0, 6.0, 8.0, 0.0]", heard.toString());

        // With the range now 20..70, a press at the middle of the track gives 45.
        slider.setValues(70f, 20f, 30f);
        assertEquals(30f, slider.getValue(), 0);
        a.mouse(MouseEvent.MOUSE_PRESSED, 306, 150, MouseEvent.BUTTON1);
        a.mouse(MouseEvent.MOUSE_RELEASED, 306, 150, MouseEvent.BUTTON1);
        assertEquals(45f, slider.getValue(), 0);
        // A press elsewhere leaves it.
        a.mouse(MouseEvent.MOUSE_PRESSED, 250, 120, MouseEvent.BUTTON1);
        a.mouse(MouseEvent.MOUSE_RELEASED, 250, 120, MouseEvent.BUTTON1);
        // Four values come from the first drag and one from the second press; the press at x 250
        // adds none.
        assertEquals(5, heard.size());
    }
}
