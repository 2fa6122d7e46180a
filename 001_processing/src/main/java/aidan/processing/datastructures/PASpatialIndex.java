package aidan.processing.datastructures;

import aidan.processing.shapes.PAAbstractPanel;
import aidan.processing.shapes.PAShape;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import processing.core.PApplet;

/**
 * class to enable and implement spatial indexing of shapes in visible area
 */
public class PASpatialIndex {
	
	/**
	 * Keys are "column,row" strings; a shape is listed in every cell its bounding box touches.
	 */
	private Map<String, Collection<PAShape>> spatialIndex;
	private int resolution;
	private Rectangle2D panelArea;
	private Rectangle2D coordArea;
	private PAAbstractPanel panel;
	private PAAbstractPanel.ZoomArea drawArea;
	
	/**
	 * basic constructor to set resolution within index
	 * @param panel the panel whose areas the index is based on
	 * @param resolution of the index; essentially X and Y divisions
	 * 		  e.g. 10 will enforce 10 X divisions each by Y
	 */
	public PASpatialIndex(PAAbstractPanel panel, int resolution) {
		drawArea = panel.getDrawArea();
		panelArea = panel.getPanelArea();
		coordArea = panel.getCoordArea();
		this.panel = panel;
		spatialIndex = new HashMap<String, Collection<PAShape>>();
		this.resolution = resolution;
	}
	
	/**
	 * builds a spatial index on the basis of the shapes supplied, and the
	 * panel's coordinate area
	 * @param shapes to add to index
	 */
	public void buildSpatialIndex(Collection<? extends PAShape> shapes) {
		Iterator<? extends PAShape> it = shapes.iterator();
		while(it.hasNext()) {
			updateSpatialIndex(it.next());	
		}
	}
	
	/**
	 * method to update index with a single shape
	 * @param shape the shape to add
	 */
	public void updateSpatialIndex(PAShape shape) {
		// Without a coordinate area nothing is indexed.
		if(coordArea != null) {
			
//			Get the bounding box of the shape
			Rectangle2D boundingBox = shape.getShape().getBounds2D();
			
//			now get the regions found within this shape, but do it by first
//			dividing the bb of the shape into integer values to match the grid
//			that's being set up, i.e. grid of floats should produce grid of ints
			int minC = PApplet.floor((float) ((boundingBox.getX()-coordArea.getX())/(coordArea.getWidth()/resolution)));
			int minR = PApplet.floor((float) ((boundingBox.getY()-coordArea.getY())/(coordArea.getHeight()/resolution)));
			int maxC = PApplet.floor((float) ((boundingBox.getX()+boundingBox.getWidth()-coordArea.getX())/(coordArea.getWidth()/resolution)));
			int maxR = PApplet.floor((float) ((boundingBox.getY()+boundingBox.getHeight()-coordArea.getY())/(coordArea.getHeight()/resolution)));
			// Bounds are inclusive so the cell holding the far edge is included.
			for(int c=minC; c<=maxC; c++) {
				for(int r=minR; r<=maxR; r++) {
					Collection<PAShape> shapesInCell = spatialIndex.get(c+","+r);
					if(shapesInCell == null) {
						// Synchronized list because getShapesInView iterates each cell while
						// holding its lock.
						shapesInCell = Collections.synchronizedList(new ArrayList<PAShape>());
					}
					shapesInCell.add(shape);
					spatialIndex.put(c+","+r, shapesInCell);
				}
			}
		}
	}
	
	/**
	 * gets shapes resident in index area at a certain location
	 * @param x coord
	 * @param y coord
	 * @return list of shapes found at this location
	 */
	public Collection<PAShape> getShapesFromSpatialIndex(float x, float y) {
		// Same cell formula as indexing; a hit returns the stored cell list itself, a miss a new
		// empty set that is not kept.
		int c = PApplet.floor((float) ((x-coordArea.getX())/(coordArea.getWidth()/resolution)));
		int r = PApplet.floor((float) ((y-coordArea.getY())/(coordArea.getHeight()/resolution)));
		Collection<PAShape> indexShapes = spatialIndex.get(c+","+r);
		if(indexShapes != null) {
			return indexShapes;
		}
		else {
			return new HashSet<PAShape>();
		}
	}

	
	/**
	 * get all of the shapes within view
	 * @return shapes in the index cells covering the visible area
	 */
	public Collection<PAShape> getShapesInView() {
		HashSet<PAShape> set = new HashSet<PAShape>();
		if(drawArea != null && panelArea != null && coordArea != null) {			
			// Maps the panel's corners from screen space to coordinates through the draw area's
			// extent.
			float x1 = PApplet.map((float) panelArea.getX(), drawArea.getX(panel), drawArea.getX(panel)+drawArea.getWidth(panel), (float) coordArea.getX(), (float) (coordArea.getX()+coordArea.getWidth()));
			float y1 = PApplet.map((float) panelArea.getY(), drawArea.getY(panel), drawArea.getY(panel)+drawArea.getHeight(panel), (float) coordArea.getY(), (float) (coordArea.getY()+coordArea.getHeight()));
			float x2 = PApplet.map((float) (panelArea.getX()+panelArea.getWidth()), drawArea.getX(panel), drawArea.getX(panel)+drawArea.getWidth(panel), (float) coordArea.getX(), (float) (coordArea.getX()+coordArea.getWidth()));
			float y2 = PApplet.map((float) (panelArea.getY()+panelArea.getHeight()), drawArea.getY(panel), drawArea.getY(panel)+drawArea.getHeight(panel), (float) coordArea.getY(), (float) (coordArea.getY()+coordArea.getHeight()));
			int c1 = PApplet.floor((float) ((x1-coordArea.getX())/(coordArea.getWidth()/resolution)));
			// Upper bounds use ceil with an exclusive loop, so a corner at 4.3 reaches cell 4
			// while a corner exactly on 4.0 stops at cell 3.
			int c2 = PApplet.ceil((float) ((x2-coordArea.getX())/(coordArea.getWidth()/resolution)));
			int r1 = PApplet.floor((float) ((y1-coordArea.getY())/(coordArea.getHeight()/resolution)));
			int r2 = PApplet.ceil((float) ((y2-coordArea.getY())/(coordArea.getHeight()/resolution)));
			for(int c=c1; c<c2; c++) {
				for(int r=r1; r<r2; r++) {
					Collection<PAShape> shapes = spatialIndex.get(c+","+r);
					if(shapes != null) {
						// Iterating a synchronized list requires holding its lock.
						synchronized(shapes) {
							Iterator<PAShape> it = shapes.iterator();
							while(it.hasNext()) {
								set.add(it.next());
							}
						}
					}
				}
			}
			return set;
		}
		else {
			// fallback if an area is missing: return every indexed shape
			HashSet<PAShape> s = new HashSet<PAShape>();
			Iterator<String> it = spatialIndex.keySet().iterator();
			while(it.hasNext()) {
				s.addAll(spatialIndex.get(it.next()));
			}
			return s;
		}
	}
	
	
	/**
	 * status method to check if shapes are stored
	 * @return true if the index holds no cells
	 */
	public boolean isEmpty() {
		if(spatialIndex == null) {
			return true;
		}
		return spatialIndex.isEmpty();
	}


	/**
	 * clear method to completely destroy content
	 */
	public void clear() {
		// Only the cells are dropped; areas and resolution stay, so buildSpatialIndex can refill
		// it.
		spatialIndex.clear();
	}
	
}
