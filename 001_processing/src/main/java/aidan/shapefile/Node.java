package aidan.shapefile;

/**
 * A point of a shape, in the file's coordinates.
 * 
 */
public class Node {
    private final double x;
    private final double y;

    Node(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * @return the x coordinate
     */
    public double getX() {
        return x;
    }

    /**
     * @return the y coordinate
     */
    public double getY() {
        return y;
    }
}
