package aidan.processing;

import aidan.processing.shapes.PAShape;

import java.awt.event.MouseEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import processing.core.PApplet;

/**
 * A real sketch for the tests (it needs a display: run under Xvfb). It draws nothing by itself
 * and stops its loop, so the tests draw and send mouse events on their own thread.
 */
public class TestApplet extends PApplet {
    private static TestApplet applet;
    private final CountDownLatch started = new CountDownLatch(1);

    public void setup() {
        size(400, 300);
        noLoop();
        started.countDown();
    }

    public void draw() {
    }

    /**
     * The one applet of the test run, started on the first call and registered with PAShape.
     */
    public static synchronized TestApplet running() {
        if (applet == null) {
            // MouseEvent's class initialiser takes the AWT lock; running it before the window
            // opens keeps it from deadlocking with the toolkit thread.
            new MouseEvent(new java.awt.Label(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
            // The pointer is parked off the window, so no real enter event reaches the shapes.
            try {
                new java.awt.Robot().mouseMove(0, 0);
            } catch (java.awt.AWTException e) {
                throw new IllegalStateException(e);
            }
            applet = new TestApplet();
            PApplet.runSketch(new String[] { "TestApplet" }, applet);
            try {
                if (!applet.started.await(30, TimeUnit.SECONDS)) throw new IllegalStateException("sketch did not start");
                while (applet.g == null || applet.frameCount < 1) Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        PAShape.registerApplet(applet);
        return applet;
    }

    /**
     * Sends a mouse event through the applet as AWT would (to mouseEvent of every registered
     * shape, then to the sketch's own handlers).
     * 
     * @param id MouseEvent.MOUSE_PRESSED, MOUSE_DRAGGED, ...
     * @param button MouseEvent.BUTTON1, BUTTON3 or NOBUTTON
     */
    public void mouse(int id, int x, int y, int button) {
        int mods = button == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1_DOWN_MASK
                : button == MouseEvent.BUTTON3 ? MouseEvent.BUTTON3_DOWN_MASK : 0;
        MouseEvent e = new MouseEvent(this, id, System.currentTimeMillis(), mods, x, y, 1, false, button);
        if (id == MouseEvent.MOUSE_PRESSED) mousePressed(e);
        else if (id == MouseEvent.MOUSE_RELEASED) mouseReleased(e);
        else if (id == MouseEvent.MOUSE_DRAGGED) mouseDragged(e);
        else if (id == MouseEvent.MOUSE_MOVED) mouseMoved(e);
        else if (id == MouseEvent.MOUSE_CLICKED) mouseClicked(e);
    }
}
