/*
 * Describes one column: its name, its index in a record's values, its parse type, how summarise
 * combines it, and an optional weight column. Defaults are STRING and DISCRETE, so setters must
 * run before the variable reaches CsvData.
 */
package org.sydevel.test;

class CsvVariable
	{
	enum VarType {STRING, INT, FLOAT}
	
	private String name;
	private int colIdx;
	private CsvData.Summarise summary = CsvData.Summarise.DISCRETE;
	private VarType variableType = VarType.STRING;
	/**
	 * Only its column index is read, by summariseGroup for WEIGHTED_AVERAGE, which needs it set.
	 */
	private CsvVariable weightVariable = null;
	
	
	public CsvVariable(String name, int colIdx)
		{
		this.name = name;
		this.colIdx = colIdx;
		}
	
	
	public void setVariableType(VarType variableType)
		{
		this.variableType = variableType;
		}
	public String getName()
		{
		return name;
		}
	
	public CsvData.Summarise getSummary()
		{
		return summary;
		}
	
	public CsvVariable getWeightVariable()
		{
		return weightVariable;
		}


	public void setName(String name)
		{
		this.name = name;
		}
	
	public void setSummary(CsvData.Summarise summary)
		{
		this.summary = summary;
		}
	
	public void setWeightVariable(CsvVariable weightVariable)
		{
		this.weightVariable = weightVariable;
		}
	
	public VarType getVariableType()
		{
		return variableType;
		}
	
	/**
	 * Equality is by name alone, which lets summarise find a variable through a probe with index
	 * -1.
	 */
	@Override
	public boolean equals(Object obj)
		{
		if(obj instanceof CsvVariable)
			return getName().equals(((CsvVariable)obj).getName());
			
		return false;
		}


	public boolean hasWeightVariable()
		{
		if(weightVariable!=null)
			return true;
		
		return false;
		}


	public int getColIdx()
		{
		return colIdx;
		}


	public void setColIdx(int colIdx)
		{
		this.colIdx = colIdx;
		}
	}
