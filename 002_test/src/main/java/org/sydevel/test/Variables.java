/*
 * Keeps variables both in a map keyed by name and in a list whose order gives each variable's
 * column index.
 */
package org.sydevel.test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class Variables {
  HashMap<String, Variable> variables = new HashMap<String, Variable>();
  ArrayList<Variable> orderedVariables = new ArrayList<Variable>();
  /**
   * Adding a name that is already present replaces the map entry and moves the variable to the end
   * of the list, since removal matches by name; the variables after it shift down one index.
   */
  public void addVariable(Variable variable) {
   variables.put(variable.getName(), variable);
   orderedVariables.remove(variable);
   orderedVariables.add(variable);
  }
  public Variable getVariable(String variableName){
    return variables.get(variableName);
  }
  /**
   * Returns -1 when no variable of that name is held.
   */
  public int getColInd(Variable variable) {
    return orderedVariables.indexOf(variable);
  }
  /**
   * The result follows HashMap iteration order, not column order.
   */
  public Collection<Variable> getPotentialSummaryVariables() {
    ArrayList<Variable> summaryVariables = new ArrayList<Variable>();
    Iterator<Variable> it = variables.values().iterator();
    while (it.hasNext()){
      Variable var = it.next();
      if (var.isPotentialSummaryVariable()){
        summaryVariables.add(var);
      }
    }
    return summaryVariables;
  } 
  public Collection<Variable> getVariables(){
    return variables.values();
  }
  public int size(){
    return variables.size();
  }
}
