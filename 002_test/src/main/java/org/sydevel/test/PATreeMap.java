/*
 * Combines PATreeMappaData's behaviour with the Hive interface, and both constructors pass
 * straight to the superclass. Package-visible fields hold Expression collections for hierarchy,
 * layout, size and colour, plus a Variables and a CsvData instance. Every Hive getter here returns
 * null rather than an empty collection.
 */
package org.sydevel.test;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Collection;

import org.sydevel.hive.Expression;
import org.sydevel.hive.Hive;
import org.sydevel.hive.Path;

public class PATreeMap extends PATreeMappaData implements Hive
	{
	
	Collection<Expression> hierExpressions;
	Collection<Expression> layoutExpressions;
	Collection<Expression> sizeExpressions;
	Collection<Expression> colorExpressions;
	Variables variables;
	CsvData csvData;
	
	
	public PATreeMap()
		{
		super();
		}
	
	
	/**
	 * Reading is left to the superclass; its IOException reaches the caller.
	 */
	public PATreeMap(BufferedReader br) throws IOException
		{
		super(br);
		}
	
	
	
	/** inherited methods required to sort out interface stuff */
	@Override
	public Collection<Expression> getsColor()
		{
		// Callers must check for null before iterating.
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
	 * A separate type from CsvData.Summarise despite the same constants, so values of one cannot
	 * be passed where the other is expected.
	 */
	public enum Summarise {DISCRETE, SUM, AVERAGE, WEIGHTED_AVERAGE, MAX, MIN}
	

	}
