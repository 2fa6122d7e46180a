package aidan.processing.mouse;

/**
 * A mouse event in the coordinates of the shapes it is handed to. The button and id take the
 * values of java.awt.event.MouseEvent (BUTTON1, MOUSE_PRESSED, ...).
 * 
 */
public class PAMouseEvent {
    private int x, y, button, id;

    public PAMouseEvent(int x, int y, int button, int id) {
        this.x = x;
        this.y = y;
        this.button = button;
        this.id = id;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getButton() {
        return button;
    }

    public int getID() {
        return id;
    }
}
