/*
 * Checks the tree that PATreeMappaData builds from a CSV whose header tags each column with
 * pipe-separated roles, and that PATreeMap builds the same tree. Both trees are laid out on one
 * 400 by 300 rectangle by TreeMapLayout and compared node by node. Because the rectangles must
 * match, the sizes must match too.
 */
package org.sydevel.test;

import static org.junit.Assert.assertEquals;

import aidan.processing.datastructures.TreeMapNodeEx;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import jwo.treemaps.TreeMapLayout;
import jwo.treemaps.TreeMapNode;
import jwo.treemaps.TreeMapProperties;

import org.junit.Test;

public class PATreeMapTest
{
	static final String CSV = "party|ds|hr:cl,state|ds|hr,numVotes|sm|sz:or:cl\n"
			+ "Rep,OH,5\nDem,OH,7\nRep,PA,3\nDem,OH,2\nRep,OH,4\nOth,PA,1\n";

	@Test
	public void buildsTheTreeOfPATreeMappaData() throws Exception
	{
		String[] hier = {"party", "state"}, vars = {"numVotes", "numVotes"};
		TreeMapNode tree = new PATreeMap(reader(CSV)).generateTreemapNodes(hier, vars, vars, false);
		TreeMapNode expected = new PATreeMappaData(reader(CSV)).generateTreemapNodes(hier, vars, vars, false);
		// The parties Rep, Dem and Oth give three top-level children.
		assertEquals(3, tree.getChildren().size());
		TreeMapProperties properties = new TreeMapProperties();
		properties.setParameter("width", "400");
		properties.setParameter("height", "300");
		// Rectangles exist only after a layout, and assertSameTree compares them exactly.
		TreeMapLayout.layout(tree, properties);
		TreeMapLayout.layout(expected, properties);
		assertSameTree(expected, tree);
	}

	@Test
	public void keepsEmptyLastFieldsAndNegativeMaximaAndTakesAHeaderAlone() throws Exception
	{
		String header = "party|ds|hr,swing|mx|cl,numVotes|sm|sz:or,county|ds|hr\n";
		String[] hier = {"party", "county"}, vars = {"numVotes", "numVotes"};
		// The swing column is summarised by its maximum: Rep's swings -3 and -1 give -1.0, so the
		// maximum must not start from zero. The second Rep record's empty last field becomes a
		// county labelled with the empty string.
		TreeMapNode tree = new PATreeMappaData(reader(header + "Rep,-3,5,Kent\nRep,-1,2,\nDem,-2,4,Kent\n"))
				.generateTreemapNodes(hier, vars, vars, false);
		String shown = "";
		for(TreeMapNode party : tree.getChildren())
		{
			shown += party.getLabel() + ((TreeMapNodeEx)party).attribs + ":";
			for(TreeMapNode county : party.getChildren())
				shown += " [" + county.getLabel() + "]" + ((TreeMapNodeEx)county).attribs;
			shown += "; ";
		}
		// Key 1 in attribs matches the swing column's position, and the empty county label sorts
		// before Kent.
		assertEquals("Dem{1=-2.0}: [Kent]{1=-2.0}; Rep{1=-1.0}: []{1=-1.0} [Kent]{1=-3.0}; ", shown);
		// A header with no records gives a root without children.
		assertEquals(0, new PATreeMappaData(reader(header)).generateTreemapNodes(hier, vars, vars, false).getChildren().size());
	}

	/** A reader that is no longer ready at the end, as a file's is. */
	static BufferedReader reader(String csv)
	{
		// The text is turned into bytes with the platform default charset and read back with the
		// same charset.
		return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(csv.getBytes())));
	}

	/** Labels, summarised values, rectangles (so sizes) and children, recursively. */
	static void assertSameTree(TreeMapNode expected, TreeMapNode actual)
	{
		// Recurses through the children by index, so the child order must match as well.
		assertEquals(expected.getLabel(), actual.getLabel());
		assertEquals(((TreeMapNodeEx)expected).attribs, ((TreeMapNodeEx)actual).attribs);
		assertEquals(expected.getRectangle(), actual.getRectangle());
		assertEquals(expected.getChildren().size(), actual.getChildren().size());
		for(int i=0; i<expected.getChildren().size(); i++)
			assertSameTree(expected.getChildren().get(i), actual.getChildren().get(i));
	}
}
