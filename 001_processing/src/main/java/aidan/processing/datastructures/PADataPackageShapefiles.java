package aidan.processing.datastructures;

import aidan.processing.shapes.PALine;
import aidan.processing.shapes.PAPolygon;
import aidan.processing.shapes.PAShape;
import aidan.shapefile.Geom;
import aidan.shapefile.Node;
import aidan.shapefile.Shapefile;
import aidan.shapefile.ShapefileReader;
import aidan.shapefile.ShpRecord;

import java.awt.geom.Rectangle2D;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import processing.core.PApplet;

/**
 * PADataPackage subclass to contain shape and attrib data
 * extracted from shapefiles
 */
public class PADataPackageShapefiles extends PADataPackage {


	/** 
	 * reads multiple shapefiles, building the shape data for each file
	 * @param shapefileNames names of files to read
	 * @param idFields the names of the unique id fields in each file
	 */
	public PADataPackageShapefiles(String[] shapefileNames, String[] idFields) {
		this(shapefileNames, idFields, null);
	}
	
	/***
	 * reads multiple shapefiles, building the shape data for each file
	 * @param shapefileNames names of files to read
	 * @param idFields the names of the unique id fields in each file
	 * @param flipRectangle a rectangle to use for coordinate flipping
	 */
	public PADataPackageShapefiles(String[] shapefileNames, String[] idFields, Rectangle2D flipRectangle) {
		// One PAShapeData per file, indexed by level i; idFields needs an entry for every file.
		shapeData = new PAShapeData[shapefileNames.length];
		attribData = new HashMap<>();
		for(int i=0; i<shapefileNames.length; i++) {
			System.out.print("Reading "+shapefileNames[i]+" (level "+i+")...");
			shapeData[i] = new PAShapeData();
			try {
				ShapefileReader sfr = new ShapefileReader(shapefileNames[i]);
				Shapefile.ShapefileType shapefileType = sfr.getShapeType();
				while(sfr.ready()) {
					ShpRecord shp = null;
					try {
						shp = sfr.next();
					} catch (EOFException e) {
						System.out.println("end of file");
					}
					if(shp != null) {
						PAShape shape = null;
						// Points and records without a part give no shape and are left out.
						if((shapefileType == Shapefile.ShapefileType.POLYGON || shapefileType == Shapefile.ShapefileType.POLYLINE) && !shp.getGeom().getPartsAsNodes().isEmpty()) {
							Geom geom = shp.getGeom();
							Iterator<ArrayList<Node>> itParts = geom.getPartsAsNodes().iterator();
							// build the shape from the first part, then add the remaining parts to it
							ArrayList<Node> part = itParts.next();
							float[] xs = new float[part.size()];
							float[] ys = new float[part.size()];
							int c = 0;
							Iterator<Node> itNodes = part.iterator();
							while(itNodes.hasNext()) {
								Node node = itNodes.next();
								xs[c] = (float) node.getX();
								if(flipRectangle == null) {
									// Without a rectangle y is negated, turning y-up map
									// coordinates into y-down screen order.
									ys[c] = (float) node.getY()*-1;
								}
								else {
									// Reflects y within the rectangle: with minY 0 and maxY 100, y
									// 30 becomes 70, keeping values inside the same range.
									ys[c] = PApplet.map((float) node.getY(), (float) flipRectangle.getMaxY(), (float) flipRectangle.getMinY(), (float) flipRectangle.getMinY(), (float) flipRectangle.getMaxY());
								}
								c++;
							}
							if(shapefileType == Shapefile.ShapefileType.POLYLINE) {
								shape = new PALine(xs, ys);
							}
							else {
								shape = new PAPolygon(xs, ys);
							}
							while(itParts.hasNext()) {
								part = itParts.next();
								xs = new float[part.size()];
								ys = new float[part.size()];
								c = 0;
								itNodes = part.iterator();
								while(itNodes.hasNext()) {
									Node node = itNodes.next();
									xs[c] = (float) node.getX();
									if(flipRectangle == null) {
										ys[c] = (float) node.getY()*-1;
									}
									else {
										ys[c] = PApplet.map((float) node.getY(), (float) flipRectangle.getMaxY(), (float) flipRectangle.getMinY(), (float) flipRectangle.getMinY(), (float) flipRectangle.getMaxY());
									}
									c++;
								}
								if(shapefileType == Shapefile.ShapefileType.POLYLINE) {
									((PALine) shape).addPolyCoords(xs, ys);
								}
								else {
									((PAPolygon) shape).addPolyCoords(xs, ys);
								}
							}
						}
						if(shape != null) {
							// A missing id falls back to the count of shapes already at this level,
							// e.g. "0", "1"; a repeated id replaces the earlier shape.
							String id = shp.getAttribMap().getValueString(idFields[i]);
							if(id == null) {
								id = shapeData[i].size()+"";
							}
							shape.setId(id);
							shapeData[i].put(id, shape);
						}
					}
				}
			} catch (IOException e) {
				// A read error ends this file only; shapes read so far are kept and the next file
				// is still read.
				e.printStackTrace();
			}
			System.out.print("done.\n");
		}
	}
	
}
