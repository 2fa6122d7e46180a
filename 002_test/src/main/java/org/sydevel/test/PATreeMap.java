package org.sydevel.test;

import aidan.processing.datastructures.TreeMapNodeEx;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Collection;

import org.sydevel.hive.Expression;
import org.sydevel.hive.Hive;
import org.sydevel.hive.Path;

/**
 * Hive view over CSV-backed data. Every gets* accessor here returns null rather than an empty
 * collection, so callers must check for null before iterating.
 */
public class PATreeMap implements Hive
	{
	
	Collection<Expression> hierExpressions;
	Collection<Expression> layoutExpressions;
	Collection<Expression> sizeExpressions;
	Collection<Expression> colorExpressions;
	Variables variables;
	CsvData csvData;
	
	
	public PATreeMap()
		{
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe constructor CsvData(Variables) is undefined\n"
				+ "\tThe constructor Variable(String, int) is undefined\n"
				+ "\tThe method setUseWeight(boolean) is undefined for the type Variable\n"
				+ "\tThe method sort(ArrayList<CsvVariable>) in the type CsvData is not applicable for the arguments (String[])\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tTreeMappaDataRecord cannot be resolved to a type\n"
				+ "\tlines cannot be resolved\n"
				+ "\tTreeMappaDataRecord cannot be resolved to a type\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n");
		}
	
	
	public PATreeMap(BufferedReader br) throws IOException
		{
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe constructor CsvData(Variables) is undefined\n"
				+ "\tThe constructor Variable(String, int) is undefined\n"
				+ "\tThe method setUseWeight(boolean) is undefined for the type Variable\n"
				+ "\tThe method sort(ArrayList<CsvVariable>) in the type CsvData is not applicable for the arguments (String[])\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tTreeMappaDataRecord cannot be resolved to a type\n"
				+ "\tlines cannot be resolved\n"
				+ "\tTreeMappaDataRecord cannot be resolved to a type\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n");
		}
	
	
	
	/** this function generates the tree node objects for this treemap
	 */
	public TreeMapNodeEx generateTreemapNodes(String[] hierVars, String[] orderVars, String[] sizeVars, boolean ignoreDummyNodes)
		{
		throw new Error("Unresolved compilation problems: \n"
				+ "\tThe method sort(ArrayList<CsvVariable>) in the type CsvData is not applicable for the arguments (String[])\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tTreeMappaDataRecord cannot be resolved to a type\n"
				+ "\tlines cannot be resolved\n"
				+ "\tTreeMappaDataRecord cannot be resolved to a type\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tcolourVars cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToSummarise cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n"
				+ "\tvarToColIdx cannot be resolved\n");
		}


	/** inherited methods required to sort out interface stuff */
	@Override
	public Collection<Expression> getsColor()
		{
		// Returns null, not an empty collection.
		return null;
		}


	@Override
	public Collection<Expression> getsColorMap()
		{
		return null;
		}


	@Override
	public Collection<Expression> getsHier()
		{
		return null;
		}


	/**
	 * Returns null, like the other accessors, although its element type is Path rather than
	 * Expression.
	 */
	@Override
	public Collection<Path> getsHighlight()
		{
		return null;
		}


	@Override
	public Collection<Expression> getsLayout()
		{
		return null;
		}


	@Override
	public Collection<Expression> getsOrder()
		{
		return null;
		}


	@Override
	public Collection<Expression> getsShape()
		{
		return null;
		}


	@Override
	public Collection<Expression> getsSize()
		{
		return null;
		}


	@Override
	public Collection<Path> getsZoom()
		{
		return null;
		}
	

	/**
	 * A separate enum from CsvData.Summarise, even though the constants match. To pass a value
	 * across, convert it by name, e.g. CsvData.Summarise.valueOf(s.name()).
	 */
	public enum Summarise {DISCRETE, SUM, AVERAGE, WEIGHTED_AVERAGE, MAX, MIN}
	

	}
