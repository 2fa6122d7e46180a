/*
 * Loads comma-split lines from a file into typed records, using the CsvVariable definitions given
 * to the constructor to map each column index to a value type, then sorts, prints, writes or
 * groups those records. Each CsvRecord parses its tokens through the enclosing object's
 * colInd2VarType, so variables are registered before any line is read. sort stores column indices
 * in currentColumnSort, which CsvRecord.compareTo reads, so record order follows the last sort
 * call. summarise sorts on the group-by columns, walks runs of equal records, and builds a new
 * CsvData with one record per run, filling summary columns through summariseGroup.
 */
package org.sydevel.test;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Stores comma-separated data records loaded from a file.
 */
public class CsvData
	{
	
	/**
	 * Chooses how summariseGroup combines a column over a group.
	 */
	public enum Summarise {DISCRETE, SUM, AVERAGE, WEIGHTED_AVERAGE, MAX, MIN}
	
	
	/**
	 * An inner class bound to a CsvData instance: it reads that instance's column types and sort
	 * columns, which is why summarise creates records with summarised.new.
	 */
	public class CsvRecord implements Comparable<CsvRecord>
		{
		/**
		 * Indexed by column index, each holding a String, Integer or Float according to that
		 * column's registered type.
		 */
		Object[] values;
		
		
		public CsvRecord(String[] values)
			{
			this.values = new Object[values.length];
			
			for(int i=0; i<values.length; i++)
				{
				// A column with no registered type matches no branch and stays null; a bad number
				// throws NumberFormatException. Example: types {0: STRING, 1: INT} with tokens
				// ["a", "3"] give ["a", 3].
				if(colInd2VarType.get(i)==CsvVariable.VarType.STRING)
					this.values[i] = values[i];
				if(colInd2VarType.get(i)==CsvVariable.VarType.INT)
					this.values[i] = Integer.parseInt(values[i]);
				if(colInd2VarType.get(i)==CsvVariable.VarType.FLOAT)
					this.values[i] = Float.parseFloat(values[i]);
				}
			
			}
		

		public Object getValue(int columnIndex)
			{
			return values[columnIndex];
			}


		@Override
		public int compareTo(CsvRecord o)
			{
			// With no sort columns set, every pair of records compares equal.
			if(currentColumnSort==null)
				return 0;
			for(int i=0; i<currentColumnSort.length; i++)
				{
				// Columns are compared in sort order and the first difference decides; both sides
				// of a column hold the same type, so the raw Comparable cast works.
				int compareValue = 
						((Comparable)values[currentColumnSort[i]]).compareTo(o.values[currentColumnSort[i]]);
				if(compareValue!=0)
					return compareValue;
				}
			return 0;
			}
		}

	
	/**
	 * summarise reads its keys as the list of known variables.
	 */
	HashMap<CsvVariable,Integer> var2ColIdx = new HashMap<CsvVariable,Integer>();
	HashMap<Integer,CsvVariable.VarType> colInd2VarType = new HashMap<Integer,CsvVariable.VarType>();
	ArrayList<CsvRecord> lines = new ArrayList<CsvRecord>();
	
	/**
	 * Column indices compared in order by compareTo; null until sort is first called.
	 */
	private int[] currentColumnSort = null;
	
	public CsvData(Collection<CsvVariable> variables)
		{
		this(variables, null, false);
		}
	
	public CsvData(Collection<CsvVariable> variables, String filename, boolean ignoreFirstLine)
		{
		// Types must be registered before lines are read, because each CsvRecord parses by them.
		for(Iterator<CsvVariable> it=variables.iterator(); it.hasNext(); )
			{
			CsvVariable csvVariable = it.next();
			var2ColIdx.put(csvVariable, csvVariable.getColIdx());
			colInd2VarType.put(csvVariable.getColIdx(), csvVariable.getVariableType());
			}
		
		if(filename!=null)
			{
			try
				{
				BufferedReader br = new BufferedReader(new FileReader(filename));
				
				if(ignoreFirstLine)
					br.readLine();
				
				while(br.ready())
				   	{
			   		// This is a plain comma split with no quote handling, so "a,\"b,c\"" gives
			   		// three tokens. The -1 limit keeps trailing empty tokens, so "a,b,," gives
			   		// four.
			   		String[] toks = br.readLine().split(",", -1);
			   		addLine(toks);
			   		}
				br.close();
				}
			catch(IOException e)
				{
				// On a read or open error the trace is printed and records already added are kept;
				// a NumberFormatException from parsing is not caught here.
				e.printStackTrace();
				}
			}
		}
	
	/**
	 * Collections.sort is stable, so records equal on every sort column keep their earlier order.
	 * Example: sorting on [year, region] orders by year, then region within a year.
	 */
	public void sort(ArrayList<CsvVariable> csvVariables)
		{
		currentColumnSort = new int[csvVariables.size()];
		int i=0;
		for(Iterator<CsvVariable> it=csvVariables.iterator(); it.hasNext(); )
			currentColumnSort[i++] = it.next().getColIdx();
		
		Collections.sort(lines);
		}
	
	public boolean isEmpty()
		{
		return lines.isEmpty();
		}
	
	public void addLine(String[] values)
		{
		lines.add(new CsvRecord(values));
		}
	
	/**
	 * The record is stored as is, without re-parsing.
	 */
	public void addLine(CsvRecord record)
		{
		lines.add(record);
		}
	
	public void display()
		{
		for(Iterator<CsvRecord> it=lines.iterator(); it.hasNext(); )
			{
			CsvRecord record = it.next();
			// Every value, the last included, is followed by a comma.
			for(Object tok : record.values)
				System.out.print(tok+",");
			System.out.println();
			}
		}
	
	public void writeToFile()
		{
		try
			{
			// Writes to a fixed path, replacing that file; errors are printed, not thrown.
			BufferedWriter bw = new BufferedWriter(new PrintWriter("/Users/user/Desktop/temp_treemapData.csv"));
			
			for(Iterator<CsvRecord> it=lines.iterator(); it.hasNext(); )
				{
				CsvRecord record = it.next();
				for(Object tok : record.values)
					bw.write(tok+",");
				bw.write("\n");
				}
			
			bw.close();
			}
		catch(IOException e)
			{
			e.printStackTrace();
			}
		}
	

	/**
	 * Sorts the records on the group-by variables and gives a new CsvData with one record a group:
	 * the group-by values, then each summarise variable summarised by its own summary.
	 */
	public CsvData summarise(ArrayList<String> groupByVariableNames, ArrayList<String> summariseVariableNames)
		{
		ArrayList<CsvVariable> variables = new ArrayList<CsvVariable>(var2ColIdx.keySet());
		ArrayList<String> names = new ArrayList<String>(groupByVariableNames);
		names.addAll(summariseVariableNames);
		ArrayList<CsvVariable> columns = new ArrayList<CsvVariable>();
		ArrayList<CsvVariable> newVariables = new ArrayList<CsvVariable>();
		for(String name : names)
			{
			// CsvVariable equality is by name.
			CsvVariable variable = variables.get(variables.indexOf(new CsvVariable(name, -1)));
			// Output columns are numbered by position: group-by names first, then summarise names.
			// Example: group-by [region], summarise [sales, price] give region 0, sales 1, price
			// 2.
			CsvVariable newVariable = new CsvVariable(name, columns.size());
			newVariable.setVariableType(variable.getVariableType());
			// Averages are FLOAT because division yields fractions; this applies only past the
			// group-by columns.
			if(columns.size()>=groupByVariableNames.size() && (variable.getSummary()==Summarise.AVERAGE || variable.getSummary()==Summarise.WEIGHTED_AVERAGE))
				newVariable.setVariableType(CsvVariable.VarType.FLOAT);
			columns.add(variable);
			newVariables.add(newVariable);
			}
		// With no group-by names the sort array is empty, all records compare equal, and the whole
		// data forms one group.
		sort(new ArrayList<CsvVariable>(columns.subList(0, groupByVariableNames.size())));
		
		CsvData summarised = new CsvData(newVariables);
		int start = 0;
		// end runs up to lines.size() so the last group is emitted. Example: keys A, A, B give
		// end=1 equal, end=2 emits [0,2), end=3 emits [2,3). Empty data emits no record.
		for(int end=1; end<=lines.size(); end++)
			{
			// Records are sorted on the group-by columns, so a group ends where the comparison
			// with its first record stops being equal.
			if(end<lines.size() && lines.get(end).compareTo(lines.get(start))==0)
				continue;
			// Given no tokens, the constructor parses nothing; values is then replaced whole.
			CsvRecord record = summarised.new CsvRecord(new String[0]);
			record.values = new Object[columns.size()];
			for(int i=0; i<columns.size(); i++)
				{
				if(i<groupByVariableNames.size())
					record.values[i] = lines.get(start).getValue(columns.get(i).getColIdx());
				else
					record.values[i] = summariseGroup(columns.get(i), lines.subList(start, end));
				}
			summarised.addLine(record);
			start = end;
			}
		return summarised;
		}
	
	/**
	 * The variable's values over the group combined by its summary. DISCRETE gives the value the
	 * whole group shares, or null.
	 */
	private Object summariseGroup(CsvVariable variable, List<CsvRecord> group)
		{
		Summarise summary = variable.getSummary();
		if(summary==Summarise.DISCRETE)
			{
			// summarise only passes non-empty groups.
			Object first = group.get(0).getValue(variable.getColIdx());
			for(CsvRecord record : group)
				if(!Objects.equals(first, record.getValue(variable.getColIdx())))
					return null;
			return first;
			}
		// MIN starts at the largest double and MAX at the most negative one, so the first value
		// always replaces them; other summaries start at 0.
		double total = summary==Summarise.MIN ? Double.MAX_VALUE : summary==Summarise.MAX ? -Double.MAX_VALUE : 0;
		double weights = 0;
		for(CsvRecord record : group)
			{
			// Any non-DISCRETE summary needs numeric values; a STRING column throws
			// ClassCastException.
			double value = ((Number)record.getValue(variable.getColIdx())).doubleValue();
			double weight = 1;
			// With weight 1 an AVERAGE is total over count. Example: values 2 and 4 with weights 1
			// and 3 give (2+12)/4 = 3.5; weights summing to 0 give NaN or infinity.
			if(summary==Summarise.WEIGHTED_AVERAGE)
				weight = ((Number)record.getValue(variable.getWeightVariable().getColIdx())).doubleValue();
			if(summary==Summarise.MAX)
				total = Math.max(total, value);
			else if(summary==Summarise.MIN)
				total = Math.min(total, value);
			else
				total += value*weight;
			weights += weight;
			}
		if(summary==Summarise.AVERAGE || summary==Summarise.WEIGHTED_AVERAGE)
			return (float)(total/weights);
		// INT columns cast the double back, e.g. a sum of 3 and 4 gives 7; beyond the int range
		// the cast saturates.
		if(variable.getVariableType()==CsvVariable.VarType.INT)
			return (int)total;
		return (float)total;
		}

	}
