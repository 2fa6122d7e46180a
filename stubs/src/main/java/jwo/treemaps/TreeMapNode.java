/*
 * Stand-in for the jwo.treemaps library, which no registry serves, written from its callers.
 */
package jwo.treemaps;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of a treemap: a label, an order value, a size, a colour value, a location and the
 * children; TreeMapLayout gives it its rectangle.
 */
public class TreeMapNode {
    String label;
    float order;
    /** Null takes the sum of the children's sizes, or 1 for a leaf. */
    Float size;
    float colour;
    Point2D location;
    List<TreeMapNode> children = new ArrayList<TreeMapNode>();
    Rectangle2D rectangle;

    /**
     * A node without children; size may be null, location is used by the spatial layout.
     */
    public TreeMapNode(String label, float order, Float size, float colour, Point2D location) {
        this.label = label;
        this.order = order;
        this.size = size;
        this.colour = colour;
        this.location = location;
    }

    /**
     * Adds a child after those already added.
     */
    public void add(TreeMapNode child) {
        children.add(child);
    }

    /**
     * Orders the children of this node and of all its descendants by order value, ties by label.
     */
    public void sortDescendants() {
        Collections.sort(children, (a, b) -> a.order != b.order ? Float.compare(a.order, b.order)
                : a.label.compareTo(b.label));
        for (TreeMapNode child : children) {
            child.sortDescendants();
        }
    }

    /**
     * The node's own label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * The children, in their order after sortDescendants.
     */
    public List<TreeMapNode> getChildren() {
        return children;
    }

    /**
     * The rectangle of the last layout, null before one.
     */
    public Rectangle2D getRectangle() {
        return rectangle;
    }

    /**
     * The size, or when null the sum of the children's, or 1 for a leaf.
     */
    double getSize() {
        if (size != null) {
            return size;
        }
        if (children.isEmpty()) {
            return 1;
        }
        double sum = 0;
        for (TreeMapNode child : children) {
            sum += child.getSize();
        }
        return sum;
    }
}
