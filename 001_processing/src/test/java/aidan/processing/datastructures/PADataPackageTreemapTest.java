/*
 * Lays out uniform four-way trees two or three levels deep under every layout code and checks the
 * shapes PADataPackageTreemap gives each level: every child lies inside its parent, takes area in
 * proportion to its size, overlaps no sibling and is placed in the sequence and arrangement
 * expected of its layout. Other tests check path ids and per-level attribute columns, and that
 * zero sizes under wide borders give empty, never negative, rectangles.
 */
package aidan.processing.datastructures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import aidan.processing.TestApplet;
import aidan.processing.shapes.PAShape;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import jwo.treemaps.TreeMapProperties;

import org.junit.Test;

public class PADataPackageTreemapTest {
	// child i of every node: label 'a'+i, order value, size share and place (location)
	static final float[] ORDER = {2, 4, 1, 3}, SIZE = {1, 3, 4, 2}, PLACE = {3, 1, 2, 4};
	/**
	 * Indexed by layout code; codes 3 and 4 both use sliceAndDice and differ only in the align
	 * that layOut sets.
	 */
	static final String[] LAYOUT = {"squarified", "orderedSquarified", "strip", "sliceAndDice", "sliceAndDice", "spatial"};
	static final double E = 1e-3;

	/** a uniform tree as PATreeMappaData builds it: sizes on the leaves only, colour values in attribs */
	static TreeMapNodeEx tree(int depth) {
		TreeMapNodeEx root = new TreeMapNodeEx("root", 1, null, null);
		root.attribs.put(7, null);
		grow(root, depth, 1);
		root.sortDescendants();
		return root;
	}

	static void grow(TreeMapNodeEx parent, int depth, float size) {
		// Children are added as d, c, b, a, so the layout must order them itself; only depth-1
		// nodes get a size, the product of SIZE down the path, and locations run along x at even
		// depths and down y at odd ones.
		for(int i=3; i>=0; i--) {
			float s = size * SIZE[i];
			TreeMapNodeEx node = new TreeMapNodeEx("" + (char) ('a' + i), ORDER[i], depth == 1 ? s : null, 0,
					depth % 2 == 0 ? new Point2D.Float(PLACE[i], 0) : new Point2D.Float(0, -PLACE[i]));
			// Column 5 holds the node's size share and column 0 its label.
			node.attribs.put(5, (double) s);
			node.attribs.put(0, node.getLabel());
			parent.add(node);
			if(depth > 1) {
				grow(node, depth - 1, s);
			}
		}
	}

	/**
	 * Widens r by b on every side, to put back a border or add tolerance.
	 */
	static Rectangle2D grown(Rectangle2D r, double b) {
		return new Rectangle2D.Double(r.getX() - b, r.getY() - b, r.getWidth() + 2 * b, r.getHeight() + 2 * b);
	}

	/** layout codes SQ OS ST VT HZ SP (0..5), one per level as HiDE.updateTreemapLayoutProperties sets them */
	static PADataPackageTreemap layOut(TreeMapNodeEx root, int[] codes, String border) {
		TreeMapProperties p = new TreeMapProperties();
		p.setParameter("width", "400");
		p.setParameter("height", "300");
		p.setParameter("border", border);
		for(int l=0; l<codes.length; l++) {
			p.setParameter("layout" + l, LAYOUT[codes[l]]);
			if(codes[l] == 3 || codes[l] == 4) {
				p.setParameter("align" + l, codes[l] == 3 ? "horizontal" : "vertical");
			}
		}
		// Over the overall border, level 0 gets 3 and level 2 gets 0.
		p.setParameter("border0", "3");
		p.setParameter("border2", "0");
		return new PADataPackageTreemap(root, p);
	}

	@Test
	public void everyLayoutCodeTilesEachParentInProportionAndOrder() {
		TestApplet.running();
		// The borders layOut gives with an overall border of 1, added back to each child before
		// measuring.
		double[] border = {3, 1, 0};
		for(int depth=2; depth<=3; depth++) {
			for(int r=0; r<6; r++) {
				int[] codes = new int[depth];
				for(int l=0; l<depth; l++) {
					// Level l uses code (r + l) % 6, so every start code is tried and the levels
					// of one run use different layouts.
					codes[l] = (r + l) % 6;
				}
				PAShapeData[] levels = layOut(tree(depth), codes, "1").getShapeData();
				assertEquals(depth, levels.length);
				for(int l=0; l<depth; l++) {
					Map<String, Rectangle2D[]> families = new HashMap<String, Rectangle2D[]>();
					for(String id : levels[l].getIds()) {
						// A child's parent id is its own without the last two characters ";x", ""
						// at the top, and its last letter picks its slot.
						String parent = id.substring(0, Math.max(0, id.length() - 2));
						families.computeIfAbsent(parent, k -> new Rectangle2D[4])[id.charAt(id.length() - 1) - 'a']
								= grown(levels[l].get(id).getShape().getBounds2D(), border[l]);
					}
					assertEquals(l == 0 ? 1 : levels[l - 1].size(), families.size());
					for(Map.Entry<String, Rectangle2D[]> family : families.entrySet()) {
						Rectangle2D parent = l == 0 ? new Rectangle2D.Double(0, 0, 400, 300)
								: levels[l - 1].get(family.getKey()).getShape().getBounds2D();
						Rectangle2D[] kids = family.getValue();
						double area = parent.getWidth() * parent.getHeight();
						Integer[] seq = {0, 1, 2, 3};
						int c = codes[l];
						// Expected sequence: squarified by size, largest first; spatial by
						// location, smallest first; all others by order value, smallest first.
						Arrays.sort(seq, (a, b) -> Float.compare(c == 0 ? SIZE[b] : c == 5 ? PLACE[a] : ORDER[a],
								c == 0 ? SIZE[a] : c == 5 ? PLACE[b] : ORDER[b]));
						for(int i=0; i<4; i++) {
							Rectangle2D k = kids[seq[i]];
							assertTrue(grown(parent, E).contains(k));
							// With its border put back, a child must cover SIZE / 10 of its
							// parent's area, within area × E.
							assertEquals(area * SIZE[seq[i]] / 10, k.getWidth() * k.getHeight(), area * E);
							// squarified rows keep near square in the 4:3 whole
							assertTrue(c > 1 || l > 0 || Math.max(k.getWidth() / k.getHeight(), k.getHeight() / k.getWidth()) < 2.5);
							for(int j=i+1; j<4; j++) {
								Rectangle2D x = k.createIntersection(kids[seq[j]]);
								// Siblings may touch but must not overlap by E or more in both
								// directions.
								assertTrue(x.getWidth() < E || x.getHeight() < E);
							}
							if(i > 0) {
								// strips: side by side, or a new strip at the left edge
								Rectangle2D p = kids[seq[i - 1]];
								boolean right = k.getMinX() > p.getMaxX() - E, below = k.getMinY() > p.getMaxY() - E;
								// Code 3 must place each child right of the previous and code 4
								// below it; strip either continues the row at the same top or
								// starts lower at the parent's left edge; the rest need only right
								// or below.
								assertTrue(LAYOUT[c] + " level " + l, c == 3 ? right : c == 4 ? below : c != 2 ? right || below
										: right ? Math.abs(k.getMinY() - p.getMinY()) < E : below && k.getMinX() < parent.getMinX() + E);
							}
						}
					}
				}
			}
		}
	}

	@Test
	public void levelsHoldPathIdsAndEachColumnsValues() {
		TestApplet.running();
		PADataPackageTreemap treemap = layOut(tree(3), new int[] {0, 0, 0}, "1");
		assertEquals(3, treemap.getNumLevels());
		assertEquals("[a, b, c, d]", treemap.getShapeData()[0].getIds().toString());
		assertEquals(64, treemap.getShapeData()[2].size());
		// Ids join the labels along the path with ';'.
		assertEquals("c;a;d", treemap.getShapeData()[2].get("c;a;d").getId());
		PAAttribData sums = treemap.getAttribData("5")[2];
		// Leaf c;a;d has size 4 × 1 × 2 = 8.
		assertEquals(8.0, sums.get("c;a;d"));
		assertTrue(sums.isNumeric());
		PAAttribData labels = treemap.getAttribData("0")[1];
		// Level 1 has 4 × 4 = 16 nodes, and column 0 holds each node's own label, so b;d gives
		// "d".
		assertEquals(16, labels.keySet().size());
		assertEquals("d", labels.get("b;d"));
		assertFalse(labels.isNumeric());
		// a column only the root names is there, empty, at every level
		assertTrue(treemap.getAttribData("7")[2].keySet().isEmpty());
	}

	@Test
	public void zeroSizesGiveEmptyRectanglesUnderWideBorders() {
		TestApplet.running();
		for(int c=0; c<6; c++) {
			// node 0 has a size of its own but only children of size 0; leaf 0 is empty everywhere
			TreeMapNodeEx root = new TreeMapNodeEx("root", 1, null, null);
			for(int i=0; i<4; i++) {
				// Only node 0 has a size of its own; child j of node i has size i × j, so every
				// child 0 and both children of node 0 are zero.
				TreeMapNodeEx node = new TreeMapNodeEx("" + i, i, i == 0 ? 1f : null, new Point2D.Float(i, i));
				root.add(node);
				for(int j=0; j<2; j++) {
					node.add(new TreeMapNodeEx("" + j, j, (float) i * j, new Point2D.Float(j, 0)));
				}
			}
			// Level 0 keeps a border of 3 and level 1 gets the overall 8.
			PAShapeData[] levels = layOut(root, new int[] {c, c}, "8").getShapeData();
			for(int l=0; l<2; l++) {
				for(PAShape shape : levels[l].getShapes()) {
					float w = shape.getWidth(), h = shape.getHeight();
					// Widths and heights must not be negative, and the zero-size first children of
					// nodes 1 to 3 must have zero area.
					assertTrue(LAYOUT[c], w >= 0 && h >= 0 && (w * h == 0 || !shape.getId().matches("[1-3];0")));
				}
			}
		}
	}
}
