/*
 * Holds one column's treemap settings: its name, its summary mode (DISCRETE unless set), a type
 * character defaulting to 's', optional weight and x/y variables, and flags for the hierarchy,
 * size, colour and order roles. Equality rests on the name alone, which Variables relies on when
 * it replaces an entry in its ordered list.
 */
package org.sydevel.test;

class Variable {
  private String name;
  private PATreeMap.Summarise summary = PATreeMap.Summarise.DISCRETE;
  private char variableType = 's';
  private Variable weightVariable = null;
  private Variable xVariable = null;
  private Variable yVariable = null;
  private boolean useHier = false;
  private boolean useSize = false;
  private boolean useColour = false;
  private boolean useOrder = false;
  
  public Variable(String name){
    this.name = name;
  }

  public void setVariableType(char variableType) {
    this.variableType = variableType;
  }

  public String getName() {
    return name;
  }

  public PATreeMap.Summarise getSummary() {
    return summary;
  }

  public Variable getWeightVariable() {
    return weightVariable;
  }

  public Variable getXVariable() {
    return xVariable;
  }

  public Variable getYVariable() {
    return yVariable;
  }
  
  public void setName(String name) {
    this.name = name;
  }

  public void setSummary(PATreeMap.Summarise summary) {
    this.summary = summary;
  }

  public void setWeightVariable(Variable weightVariable) {
    this.weightVariable = weightVariable;
  }

  public void setXVariable(Variable xVariable) {
    this.xVariable = xVariable;
  }

  public void setYVariable(Variable yVariable) {
    this.yVariable = yVariable;
  }

  public boolean isUseHier() {
    return useHier;
  }

  public void setUseHier(boolean useHier) {
    this.useHier = useHier;
  }

  public boolean isUseSize() {
    return useSize;
  }

  public void setUseSize(boolean useSize) {
    this.useSize = useSize;
  }

  public boolean isUseColour() {
    return useColour;
  }

  public void setUseColour(boolean useColour) {
    this.useColour = useColour;
  }

  public boolean isUseOrder() {
    return useOrder;
  }

  public void setUseOrder(boolean useOrder) {
    this.useOrder = useOrder;
  }

  public char getVariableType() {
    return variableType;
  }

  /**
   * True when the variable serves colour, order or size; the hierarchy flag alone does not count.
   */
  public boolean isPotentialSummaryVariable() {
    if (isUseColour() || isUseOrder() || isUseSize()){
      return true;
    }
    return false;
  }

  /**
   * Two variables with the same name are equal whatever their other settings; null or an object of
   * another type gives false.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Variable){
      return getName().equals(((Variable) obj).getName());
    }
    return false;
  }

  public boolean hasWeightVariable() {
    if (weightVariable != null){
      return true;
    }
    return false;
  }

  /**
   * Both x and y must be set; one alone gives false.
   */
  public boolean hasSpatialVariable() {
    if (xVariable != null && yVariable != null){
      return true;
    }
    return false;
  }
}
