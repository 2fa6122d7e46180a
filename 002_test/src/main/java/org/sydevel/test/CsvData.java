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

/**
 * Stores comma-separated data records loaded from a file.
 */
public class CsvData
	{
	
	/**
	 * Summary modes a variable can carry. CsvVariable starts every variable at DISCRETE.
	 * PATreeMap.Summarise has the same constants but is a separate type, so a value cannot be
	 * assigned from one to the other.
	 */
	public enum Summarise {DISCRETE, SUM, AVERAGE, WEIGHTED_AVERAGE, MAX, MIN}
	
	
	/**
	 * Inner (non-static) class. It reads the enclosing CsvData's column types when built and its
	 * sort columns when compared, so records belong to the CsvData that created them.
	 */
	public class CsvRecord implements Comparable<CsvRecord>
		{
		Object[] values;
		
		
		/**
		 * Slot i holds token i, so column indexes are zero-based token positions. A token whose
		 * column has no registered type stays null. A non-numeric token in an INT or FLOAT column
		 * throws NumberFormatException, e.g. "3.5" in an INT column.
		 */
		public CsvRecord(String[] values)
			{
			this.values = new Object[values.length];
			
			for(int i=0; i<values.length; i++)
				{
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
			// With no sort columns set, all records compare equal, so sorting leaves the order
			// unchanged.
			if(currentColumnSort==null)
				return 0;
			for(int i=0; i<currentColumnSort.length; i++)
				{
				// Columns are compared in the order given to sort(), each ascending. A later
				// column only breaks ties left by earlier ones. A null slot throws
				// NullPointerException.
				int compareValue = 
						((Comparable)values[currentColumnSort[i]]).compareTo(o.values[currentColumnSort[i]]);
				if(compareValue!=0)
					return compareValue;
				}
			return 0;
			}
		}

	
	HashMap<CsvVariable,Integer> var2ColIdx = new HashMap<CsvVariable,Integer>();
	/**
	 * If two variables share a column index, the one iterated last sets that column's type.
	 */
	HashMap<Integer,CsvVariable.VarType> colInd2VarType = new HashMap<Integer,CsvVariable.VarType>();
	ArrayList<CsvRecord> lines = new ArrayList<CsvRecord>();
	
	private int[] currentColumnSort = null;
	
	/**
	 * Registers the variables only. Records are then added through addLine.
	 */
	public CsvData(Collection<CsvVariable> variables)
		{
		this(variables, null, false);
		}
	
	public CsvData(Collection<CsvVariable> variables, String filename, boolean ignoreFirstLine)
		{
		// Types must be registered before any line is read, because each CsvRecord looks up its
		// column types as it parses.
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
				
				// Skips a header row so it is not parsed as data.
				if(ignoreFirstLine)
					br.readLine();
				
				while(br.ready())
				   	{
			   		// This is a plain comma split with no quote handling, so "a,\"b,c\"" gives
			   		// three tokens. String.split drops trailing empty tokens, so "a,b,," gives
			   		// two.
			   		String[] toks = br.readLine().split(",");
			   		addLine(toks);
			   		}
				}
			catch(IOException e)
				{
				// A read error is only printed. Records read before the failure stay in the data.
				e.printStackTrace();
				}
			}
		}
	
	public void sort(ArrayList<CsvVariable> csvVariables)
		{
		// List order sets precedence: the first variable is the primary key.
		currentColumnSort = new int[csvVariables.size()];
		int i=0;
		for(Iterator<CsvVariable> it=csvVariables.iterator(); it.hasNext(); )
			currentColumnSort[i++] = it.next().getColIdx();
		
		// Collections.sort is stable, so records equal on every sort column keep their insertion
		// order.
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
	 * Adds the record as given, without parsing or type checks.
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
			for(Object tok : record.values)
				System.out.print(tok+",");
			System.out.println();
			}
		}
	
	public void writeToFile()
		{
		try
			{
			BufferedWriter bw = new BufferedWriter(new PrintWriter("/Users/user/Desktop/temp_treemapData.csv"));
			
			for(Iterator<CsvRecord> it=lines.iterator(); it.hasNext(); )
				{
				CsvRecord record = it.next();
				for(Object tok : record.values)
					bw.write(tok+",");
				// Writes "\n" regardless of the platform line separator.
				bw.write("\n");
				}
			
			bw.close();
			}
		catch(IOException e)
			{
			e.printStackTrace();
			}
		}
	

	public CsvData summarise(ArrayList<String> groupByVariableNames, ArrayList<String> summariseVariableNames)
		{
		throw new Error("Unresolved compilation problems: \n"
				+ "\tvariables cannot be resolved or is not a field\n"
				+ "\tvariables cannot be resolved or is not a field\n"
				+ "\tThe method sort(ArrayList<CsvVariable>) in the type CsvData is not applicable for the arguments (ArrayList<Variable>)\n"
				+ "\tType mismatch: cannot convert from PATreeMap.Summarise to CsvData.Summarise\n"
				+ "\tType mismatch: cannot convert from PATreeMap.Summarise to CsvData.Summarise\n"
				+ "\tType mismatch: cannot convert from PATreeMap.Summarise to CsvData.Summarise\n"
				+ "\tType mismatch: cannot convert from PATreeMap.Summarise to CsvData.Summarise\n"
				+ "\tThe constructor CsvData(Variables) is undefined\n"
				+ "\tvariables cannot be resolved or is not a field\n"
				+ "\tType mismatch: cannot convert from PATreeMap.Summarise to CsvData.Summarise\n"
				+ "\tType mismatch: cannot convert from PATreeMap.Summarise to CsvData.Summarise\n"
				+ "\tvariables cannot be resolved or is not a field\n"
				+ "\tThe left-hand side of an assignment must be a variable\n"
				+ "\tSyntax error on token \"}\", invalid AssignmentOperator\n"
				+ "\tDuplicate local variable it1\n"
				+ "\tType mismatch: cannot convert from PATreeMap.Summarise to CsvData.Summarise\n"
				+ "\tvariables cannot be resolved or is not a field\n"
				+ "\tvariables cannot be resolved or is not a field\n"
				+ "\tvariables cannot be resolved or is not a field\n"
				+ "\tvariables cannot be resolved or is not a field\n"
				+ "\ttreemapNodesToAdd cannot be resolved\n"
				+ "\trootNode cannot be resolved\n"
				+ "\trootNode cannot be resolved\n"
				+ "\trootNode cannot be resolved\n"
				+ "\tSyntax error, insert \"}\" to complete Block\n"
				+ "\tSyntax error, insert \"while ( Expression ) ;\" to complete DoStatement\n");
		}

	}
