package aidan.processing.datastructures;

import aidan.processing.shapes.PARectangle;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import jwo.treemaps.TreeMapLayout;
import jwo.treemaps.TreeMapNode;
import jwo.treemaps.TreeMapProperties;

/**
 * PADataPackage subclass holding a laid-out treemap: per level
 * below the root a PARectangle per node, with id the labels from
 * level 0 down joined with ";", and per colour column index the
 * nodes' attribs values
 */
public class PADataPackageTreemap extends PADataPackage {

	/**
	 * lays the tree out and builds the shape and attribute data
	 * @param root the root node, not itself shown
	 * @param properties the layout properties
	 */
	public PADataPackageTreemap(TreeMapNodeEx root, TreeMapProperties properties) {
		TreeMapLayout.layout(root, properties);
		shapeData = new PAShapeData[getDepth(root)];
		for(int i=0; i<shapeData.length; i++) {
			shapeData[i] = new PAShapeData();
		}
		attribData = new HashMap<String, PAAttribData[]>();
		add(root, null, -1);
	}
	
	/**
	 * levels of the tree below a node
	 */
	private static int getDepth(TreeMapNode node) {
		int depth = 0;
		for(TreeMapNode child : node.getChildren()) {
			depth = Math.max(depth, getDepth(child) + 1);
		}
		return depth;
	}
	
	/**
	 * adds a node (not the root, level -1) and its descendants; the
	 * root only names the attribute columns
	 */
	private void add(TreeMapNodeEx node, String id, int level) {
		for(Map.Entry<Integer, Object> entry : node.attribs.entrySet()) {
			PAAttribData[] data = attribData.get("" + entry.getKey());
			if(data == null) {
				data = new PAAttribData[shapeData.length];
				for(int i=0; i<data.length; i++) {
					data[i] = new PAAttribData();
				}
				attribData.put("" + entry.getKey(), data);
			}
			if(level >= 0) {
				data[level].put(id, entry.getValue());
			}
		}
		if(level >= 0) {
			Rectangle2D r = node.getRectangle();
			PARectangle shape = new PARectangle((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight());
			shape.setId(id);
			shapeData[level].put(id, shape);
		}
		for(TreeMapNode child : node.getChildren()) {
			add((TreeMapNodeEx) child, level < 0 ? child.getLabel() : id + ";" + child.getLabel(), level + 1);
		}
	}

}
