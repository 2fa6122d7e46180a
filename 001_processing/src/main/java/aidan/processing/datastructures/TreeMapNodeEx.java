package aidan.processing.datastructures;

import java.awt.geom.Point2D;
import java.util.HashMap;

import jwo.treemaps.TreeMapNode;

/**
 * treemap node that also holds the node's summarised
 * attribute values
 */
public class TreeMapNodeEx extends TreeMapNode {
	
	/**
	 * colour column index to the node's summarised value
	 */
	public HashMap<Integer, Object> attribs = new HashMap<Integer, Object>();

	/**
	 * creates a node with colour value 0
	 * @param label the node's label
	 * @param order the value its siblings are ordered by
	 * @param size the node's size; null for the sum of its children's
	 * @param location where the spatial layout places it
	 */
	public TreeMapNodeEx(String label, float order, Float size, Point2D location) {
		this(label, order, size, 0, location);
	}
	
	/**
	 * creates a node
	 * @param label the node's label
	 * @param order the value its siblings are ordered by
	 * @param size the node's size; null for the sum of its children's
	 * @param colour the node's colour value
	 * @param location where the spatial layout places it
	 */
	public TreeMapNodeEx(String label, float order, Float size, float colour, Point2D location) {
		super(label, order, size, colour, location);
	}

}
