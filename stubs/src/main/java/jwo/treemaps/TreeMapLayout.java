/*
 * Stand-in for the jwo.treemaps library, which no registry serves, written from its callers.
 */
package jwo.treemaps;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.DoubleSummaryStatistics;
import java.util.List;

/**
 * Lays a tree out as nested rectangles. The children of each node share its rectangle in
 * proportion to their sizes, by the layout of their level: squarified, orderedSquarified, strip,
 * sliceAndDice (align horizontal: side by side, vertical: stacked) or spatial. Each child then
 * keeps its level's border as a gap inside its share.
 */
public class TreeMapLayout {

    /**
     * Sets the rectangle of the root (0, 0, width, height) and of every node below it.
     */
    public static void layout(TreeMapNode root, TreeMapProperties properties) {
        root.rectangle = new Rectangle2D.Double(0, 0, Double.parseDouble(properties.getParameter("width", null)),
                Double.parseDouble(properties.getParameter("height", null)));
        layoutChildren(root, 0, properties);
    }

    private static void layoutChildren(TreeMapNode node, int level, TreeMapProperties properties) {
        if (node.children.isEmpty()) {
            return;
        }
        List<TreeMapNode> nodes = new ArrayList<TreeMapNode>(node.children);
        Rectangle2D.Double rest = new Rectangle2D.Double();
        rest.setRect(node.rectangle);
        String layout = properties.getParameter("layout", level, "squarified");
        if (layout.equals("spatial")) {
            spatial(nodes, rest);
        } else if (layout.equals("sliceAndDice")) {
            boolean sideBySide = properties.getParameter("align", level, "horizontal").equals("horizontal");
            placeRow(nodes, 0, nodes.size(), rest, sideBySide, scale(nodes, rest));
        } else {
            if (layout.equals("squarified")) {
                nodes.sort(Comparator.comparingDouble(TreeMapNode::getSize).reversed());
            }
            rows(nodes, rest, layout.equals("strip"));
        }
        double border = Double.parseDouble(properties.getParameter("border", level, "0"));
        for (TreeMapNode child : nodes) {
            Rectangle2D r = child.rectangle;
            double bx = Math.min(border, r.getWidth() / 2);
            double by = Math.min(border, r.getHeight() / 2);
            r.setRect(r.getX() + bx, r.getY() + by, r.getWidth() - 2 * bx, r.getHeight() - 2 * by);
            layoutChildren(child, level + 1, properties);
        }
    }

    /**
     * Fills rest with rows of the nodes in their order: strips across the top when strip, else
     * rows along the shorter side of what is left. A row grows while its mean (strip) or worst
     * aspect ratio does not get worse.
     */
    private static void rows(List<TreeMapNode> nodes, Rectangle2D.Double rest, boolean strip) {
        double scale = scale(nodes, rest);
        int start = 0;
        while (start < nodes.size()) {
            boolean acrossTop = strip || rest.width < rest.height;
            int end = start + 1;
            while (end < nodes.size() && ratio(nodes, start, end + 1, rest, acrossTop, scale, strip)
                    <= ratio(nodes, start, end, rest, acrossTop, scale, strip)) {
                end++;
            }
            placeRow(nodes, start, end, rest, acrossTop, scale);
            start = end;
        }
    }

    /**
     * The mean or the worst aspect ratio of nodes from..to-1 placed as one row.
     */
    private static double ratio(List<TreeMapNode> nodes, int from, int to, Rectangle2D.Double rest,
            boolean acrossTop, double scale, boolean mean) {
        double thickness = sum(nodes, from, to) * scale / (acrossTop ? rest.width : rest.height);
        double result = 0;
        for (int i = from; i < to; i++) {
            double length = nodes.get(i).getSize() * scale / thickness;
            double ratio = Math.max(length / thickness, thickness / length);
            result = mean ? result + ratio / (to - from) : Math.max(result, ratio);
        }
        return result;
    }

    /**
     * Places nodes from..to-1 as one row across the top of rest (else down its left side), each
     * taking a length of the row in proportion to its size, and takes the row off rest.
     */
    private static void placeRow(List<TreeMapNode> nodes, int from, int to, Rectangle2D.Double rest,
            boolean acrossTop, double scale) {
        double rowSize = sum(nodes, from, to);
        double side = acrossTop ? rest.width : rest.height;
        double thickness = side > 0 ? Math.min(rowSize * scale / side, acrossTop ? rest.height : rest.width) : 0;
        double position = acrossTop ? rest.x : rest.y;
        for (int i = from; i < to; i++) {
            double length = rowSize > 0 ? side * nodes.get(i).getSize() / rowSize : 0;
            nodes.get(i).rectangle = acrossTop ? new Rectangle2D.Double(position, rest.y, length, thickness)
                    : new Rectangle2D.Double(rest.x, position, thickness, length);
            position += length;
        }
        if (acrossTop) {
            rest.y += thickness;
            rest.height -= thickness;
        } else {
            rest.x += thickness;
            rest.width -= thickness;
        }
    }

    /**
     * Splits rest at the median of the nodes' x or y, whichever spreads wider, in proportion to
     * the sizes of the two halves, and so on down to single nodes. Larger y lies higher, as on a
     * map.
     */
    private static void spatial(List<TreeMapNode> nodes, Rectangle2D.Double rest) {
        if (nodes.size() == 1) {
            nodes.get(0).rectangle = rest;
            return;
        }
        DoubleSummaryStatistics xs = nodes.stream().mapToDouble(n -> n.location.getX()).summaryStatistics();
        DoubleSummaryStatistics ys = nodes.stream().mapToDouble(n -> n.location.getY()).summaryStatistics();
        boolean byX = xs.getMax() - xs.getMin() >= ys.getMax() - ys.getMin();
        nodes.sort(Comparator.comparingDouble(n -> byX ? n.location.getX() : -n.location.getY()));
        int half = nodes.size() / 2;
        double total = sum(nodes, 0, nodes.size());
        double share = total > 0 ? sum(nodes, 0, half) / total : 0.5;
        Rectangle2D.Double second = (Rectangle2D.Double) rest.clone();
        if (byX) {
            rest.width *= share;
            second.x += rest.width;
            second.width -= rest.width;
        } else {
            rest.height *= share;
            second.y += rest.height;
            second.height -= rest.height;
        }
        spatial(nodes.subList(0, half), rest);
        spatial(nodes.subList(half, nodes.size()), second);
    }

    /**
     * Area per unit of size when the nodes fill rest.
     */
    private static double scale(List<TreeMapNode> nodes, Rectangle2D.Double rest) {
        double total = sum(nodes, 0, nodes.size());
        return total > 0 ? rest.width * rest.height / total : 0;
    }

    private static double sum(List<TreeMapNode> nodes, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++) {
            sum += nodes.get(i).getSize();
        }
        return sum;
    }
}
