/*
 * Feeds synthetic mouse events to the running sketch and records, in order, what shape listeners
 * hear. Enter and exit follow a shape's exact outline rather than its bounding box. Press, drag
 * and release reach the shape under the pointer with either button, and a drag reports the
 * pointer's offset. A panel translates window points into its content and reports events through
 * its content listener.
 */
package aidan.processing.shapes;

import static org.junit.Assert.*;

import aidan.processing.TestApplet;
import aidan.processing.panels.PAPanel;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PAShapeMouseTest {
    TestApplet a = TestApplet.running();
    List<String> heard = new ArrayList<String>();
    /**
     * Logs each event as text, so one string comparison checks both which events fired and their
     * order.
     */
    PAShapeListener listener = new PAShapeListener() {
        public void shapeDrawn(PAShape s) {
        }

        public void shapeEntered(PAShape s) {
            heard.add("enter " + s.getId());
        }

        public void shapeExited(PAShape s) {
            heard.add("exit " + s.getId());
        }

        public void shapePressed(PAShape s) {
            heard.add("press " + s.getId());
        }

        public void shapeReleased(PAShape s) {
            heard.add("release " + s.getId());
        }

        public void shapeDragged(PAShape s, float dx, float dy) {
            heard.add("drag " + s.getId() + " " + dx + "," + dy);
        }
    };

    @Test
    public void enterPressDragReleaseAndExitReachTheListeners() {
        PAShape rect = new PARectangle(300, 200, 40, 40);
        PAShape poly = new PAPolygon(new float[] { 300, 340, 300 }, new float[] { 250, 250, 290 });
        rect.setId("r");
        poly.setId("p");
        rect.addShapeListener(listener);
        poly.addShapeListener(listener);
        a.mouse(MouseEvent.MOUSE_MOVED, 310, 210, MouseEvent.NOBUTTON);
        a.mouse(MouseEvent.MOUSE_PRESSED, 310, 210, MouseEvent.BUTTON1);
        a.mouse(MouseEvent.MOUSE_DRAGGED, 315, 212, MouseEvent.BUTTON1);
        a.mouse(MouseEvent.MOUSE_RELEASED, 315, 212, MouseEvent.BUTTON1);
        // Into the polygon's lower left corner, not into its bounding box's upper right.
        a.mouse(MouseEvent.MOUSE_MOVED, 335, 285, MouseEvent.NOBUTTON);
        // (303, 280) is inside the triangle because 303 + 280 = 583 is under the 590 of its
        // slanted edge; the earlier (335, 285), at 620, lay only in its bounding box.
        a.mouse(MouseEvent.MOUSE_MOVED, 303, 280, MouseEvent.NOBUTTON);
        // Button 3 presses and drags reach the listener just as button 1 does.
        a.mouse(MouseEvent.MOUSE_PRESSED, 303, 280, MouseEvent.BUTTON3);
        a.mouse(MouseEvent.MOUSE_DRAGGED, 301, 275, MouseEvent.BUTTON3);
        a.mouse(MouseEvent.MOUSE_RELEASED, 301, 275, MouseEvent.BUTTON3);
        // There is no exit for p because the pointer never leaves it.
        assertEquals("[enter r, press r, drag r 5.0,2.0, release r, exit r, enter p, press p, drag p -2.0,-5.0, release p]",
                heard.toString());
    }

    @Test
    public void aPanelHandsAWindowClickToTheContentShapeUnderIt() {
        PAPanel panel = new PAPanel(200, 50, 100, 200, 0);
        for (int i = 0; i < 2; i++) {
            // The buttons cover content x 40..52 and 55..67, on rows 10..22.
            PARectangle button = new PARectangle(40 + 15 * i, 10, 12, 12);
            button.setId("b" + i);
            panel.add(button);
        }
        panel.addContentShapeListener(listener);
        // Window (256, 65) minus the panel's (200, 50) is content (56, 15), inside b1; the press
        // alone also yields an enter before it.
        a.mouse(MouseEvent.MOUSE_PRESSED, 256, 65, MouseEvent.BUTTON1);
        a.mouse(MouseEvent.MOUSE_RELEASED, 256, 65, MouseEvent.BUTTON1);
        assertEquals("[enter b1, press b1, release b1]", heard.toString());
    }
}
