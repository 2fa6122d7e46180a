package aidan.shapefile;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;

/**
 * The geometry of one shapefile record: its parts, each a list of nodes.
 * 
 */
public class Geom {
    private final ArrayList<ArrayList<Node>> parts = new ArrayList<ArrayList<Node>>();

    /**
     * Reads the geometry from a record's content (little-endian, starting at its shape type).
     * A point gives one part of one node; a null shape gives no parts.
     * 
     * @param content
     */
    Geom(ByteBuffer content) {
        int type = content.getInt();
        if (type == Shapefile.ShapefileType.POINT.code) {
            ArrayList<Node> part = new ArrayList<Node>();
            part.add(new Node(content.getDouble(), content.getDouble()));
            parts.add(part);
        } else if (type != 0) {
            content.position(content.position() + 32); // bounding box
            int numParts = content.getInt();
            int numPoints = content.getInt();
            int[] starts = new int[numParts + 1];
            for (int i = 0; i < numParts; i++) {
                starts[i] = content.getInt();
            }
            starts[numParts] = numPoints;
            for (int i = 0; i < numParts; i++) {
                ArrayList<Node> part = new ArrayList<Node>();
                for (int j = starts[i]; j < starts[i + 1]; j++) {
                    part.add(new Node(content.getDouble(), content.getDouble()));
                }
                parts.add(part);
            }
        }
    }

    /**
     * @return the parts in file order, each a list of its nodes
     */
    public Collection<ArrayList<Node>> getPartsAsNodes() {
        return parts;
    }
}
