package aidan.processing.datastructures;

import aidan.processing.shapes.PAShape;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;

/** 
 * class to hold shape lists internally; used to contain maps 
 * of shapes built on PAShape, and their id, either given or
 * generated
 */
public class PAShapeData implements Serializable {
	
	private static final long serialVersionUID = 6911322426317677732L;
	/**
	 * TreeMap keeps ids in String order, so getIds and getShapes iterate e.g. "10" before "2".
	 */
	private TreeMap<String, PAShape> shapes;
	
	/**
	 * constructor to create an empty shape container
	 */
	public PAShapeData() {
		shapes = new TreeMap<String, PAShape>();
	}
	
	/**
	 * access to the PAShape at an id
	 * @param id to retrieve
	 * @return PAShape
	 */
	public PAShape get(String id) {
		return shapes.get(id);
	}
	
	/**
	 * puts a shape into the internal storage
	 * @param id the id to store the shape at
	 * @param shape the shape to store
	 */
	public void put(String id, PAShape shape) {
		shapes.put(id, shape);
	}
	
	/**
	 * getter for ids within MAP
	 * @return the ids
	 */
	public Collection<String> getIds() {
		// Returns the map's live key view; removing from it removes shapes.
		return shapes.keySet();
	}
	
	/**
	 * status method to check if shapes are stored
	 * @return true if no shapes are stored
	 */
	public boolean isEmpty() {
		if(shapes.size() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * remove behaviour for shapeList
	 * @param key to remove
	 */
	public void remove(String key) {
		shapes.remove(key);
	}
	
	/**
	 * getter for stored shapes
	 * @return collection of PAShapes
	 */
	public Collection<PAShape> getShapes() {
		return shapes.values();
	}
	
	/**
	 * returns number of shapes stored
	 * @return number of shapes
	 */
	public int size() {
		return shapes.size();
	}
	
	/**
	 * gets the bounding box of all the shapes stored
	 * @return bounding box, or null if no shapes are stored
	 */
	public Rectangle2D getBb() {
		Rectangle2D bb = null;
		Iterator<PAShape> it = shapes.values().iterator();
		if(it.hasNext()) {
			// Cloned because add() grows bb in place, which must not alter the first shape's
			// bounds.
			bb = (Rectangle2D) it.next().getShape().getBounds2D().clone();
			while(it.hasNext()) {
				bb.add(it.next().getShape().getBounds2D());
			}
			return bb;
		}
		return bb;
	}
	
	
	/**
	 * convenience method to resize all shapes within the container
	 * from their current bounding box to the given one
	 * @param bb the bounding box to resize to
	 */
	public void reScaleToBB(Rectangle2D bb) {
		// The source box is taken once before the loop so every shape scales from the same extent;
		// it is null when empty, but then the loop does nothing.
		Rectangle2D thisBb = getBb();
		Iterator<PAShape> it = shapes.values().iterator();
		while(it.hasNext()) {
			PAShape shape = it.next();
			shape.reScaleToBb(thisBb, bb);
		}
	}

	/**
	 * clear method to completely destroy content
	 */
	public void clear() {
		shapes.clear();
	}

}
