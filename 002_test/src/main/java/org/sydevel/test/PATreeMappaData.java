/*
 * Loads a comma-separated table whose header row also declares, for each column, how its values
 * are summarised and which roles it plays. It keeps the rows as records and builds a hierarchy of
 * TreeMapNodeEx nodes from them. The reader constructor fills the column-index map, the summarise
 * map and the four role lists, then adds one record per data row. generateTreemapNodes first sorts
 * the records on the hierarchy columns through sortOnVars, which sets the key that the records'
 * compareTo reads. It then walks the records once and closes a group at a level whenever the value
 * at that level, or at any outer level, changes.
 */
package org.sydevel.test;

import aidan.processing.datastructures.TreeMapNodeEx;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import jwo.treemaps.TreeMapNode;

import processing.core.PApplet;

public class PATreeMappaData {

  public enum Summarise { DISCRETE, SUM, AVERAGE, WEIGHTED_AVERAGE, MAX, MIN }
  
  /**
   * One data row; being an inner class, it reads the enclosing table's currentColumnSort, so
   * records are ordered by whatever sortOnVars last set.
   */
  public class TreeMappaDataRecord implements Comparable<TreeMappaDataRecord>{
    public String getValue(int columnIndex) {
      return values[columnIndex];
    }
    String[] values;
    public TreeMappaDataRecord(String[] values){
      this.values = values;
    }
    /**
     * Compares the sort columns in their listed order and returns the first non-zero String
     * comparison, so values are ordered as text and "10" comes before "9". With no sort set, every
     * pair is equal, and the stable Collections.sort then keeps insertion order.
     */
    public int compareTo(TreeMappaDataRecord o) {
      if (currentColumnSort == null) return 0;
      for (int i=0; i<currentColumnSort.length; i++){
        int compareValue = values[currentColumnSort[i]].compareTo(o.values[currentColumnSort[i]]);
        if (compareValue != 0) return compareValue;
      }
      return 0;
    }
  }
  
  ArrayList<TreeMappaDataRecord> lines = new ArrayList<TreeMappaDataRecord>();
  /**
   * Column indexes to sort on, most significant first; null until sortOnVars runs.
   */
  private int[] currentColumnSort = null;
  /**
   * Header name to column position, where the position is the token's index in the header row.
   */
  private HashMap<String, Integer> varToColIdx;
  /**
   * Header name to summarise mode; a name with an unrecognised second part maps to null, and a
   * name with no second part has no entry.
   */
  private HashMap<String, Summarise> varToSummarise;
  /**
   * Role lists filled from the third header part; one column can appear in several lists, and a
   * role repeated in one token adds the name again.
   */
  private ArrayList<String> hierVars;
  private ArrayList<String> orderVars;
  private ArrayList<String> sizeVars;
  private ArrayList<String> colourVars;
  
  /**
   * Leaves the maps and role lists null; records can still be added through addLine.
   */
  public PATreeMappaData() {
    // Empty data
  }
    
  /**
   * Reads the first line as the header and each later line as a record; an IOException is printed
   * and keeps whatever was read before it.
   */
  public PATreeMappaData(BufferedReader br){
    try {
      
      varToColIdx = new HashMap<String, Integer>();
      varToSummarise = new HashMap<String, Summarise>();
      hierVars = new ArrayList<String>();
      orderVars = new ArrayList<String>();
      sizeVars = new ArrayList<String>();
      colourVars = new ArrayList<String>();
      
      // Process variables; each header token is name|summarise|role:role...
      
      if (br.ready()){
        String l = br.readLine();
        // Unlike the data rows, the header split drops trailing empty tokens. A token such as
        // region|ds|hr:cl, with or without quotes, gives name region, column i, mode DISCRETE, and
        // the roles hierarchy and colour.
        String[] toks = l.split(",");
        for (int i=0; i<toks.length; i++){
          toks[i] = toks[i].trim();
          if (toks[i].startsWith("\"") && toks[i].endsWith("\"")){
            toks[i] = toks[i].substring(1, toks[i].length()-1);
          }
          toks[i] = toks[i].trim();
          String[] parts = toks[i].split("\\|");
          String varName = parts[0];
          // A repeated name keeps the later column's index, since put replaces the earlier entry.
          varToColIdx.put(varName, i);
          Summarise summarise = null;
          if (parts.length > 1){
            if (parts[1].equalsIgnoreCase("mx")){
              summarise = Summarise.MAX;
            }
            else if (parts[1].equalsIgnoreCase("sm")){
              summarise = Summarise.SUM;
            }
            else if (parts[1].equalsIgnoreCase("ds")){
              summarise = Summarise.DISCRETE;
            }
            else if (parts[1].equalsIgnoreCase("av")){
              summarise = Summarise.AVERAGE;
            }
            else {
              System.err.println("No valid summarise");
            }
            varToSummarise.put(varName, summarise);
          }
          if (parts.length > 2){
            // Roles are colon-separated; unknown role codes are ignored without a message.
            String[] roles = parts[2].split(":");
            for (int j=0; j<roles.length; j++){
              if (roles[j].equalsIgnoreCase("hr")){
                hierVars.add(varName);
              }
              else if (roles[j].equalsIgnoreCase("or")){
                orderVars.add(varName);
              }
              else if (roles[j].equalsIgnoreCase("sz")){
                sizeVars.add(varName);
              }
              else if (roles[j].equalsIgnoreCase("cl")){
                colourVars.add(varName);
              }
            }
          }
        }
      }
      
      // Data records; lines starting with # are skipped
      while (br.ready()){
        String l = br.readLine();
        // "#" comments are skipped only here, after the header. The -1 limit keeps trailing empty
        // fields, so "a,b,," gives four values.
        if (!l.startsWith("#")){
          String[] toks = l.split(",", -1);
          for (int i=0; i<toks.length; i++){
            toks[i] = toks[i].trim();
            if (toks[i].startsWith("\"") && toks[i].endsWith("\"")){
              toks[i] = toks[i].substring(1, toks[i].length()-1);
            }
            toks[i] = toks[i].trim();
          }
          // Rows are stored as parsed, without checking their length against the header.
          addLine(toks);
        }
      }
      
    }
    catch (IOException e){
      e.printStackTrace();
    }
    
    
  }
    public ArrayList<String> getHierVars() {
      return hierVars;
    }
  
    public ArrayList<String> getOrderVars() {
      return orderVars;
    }
    
    public ArrayList<String> getSizeVars() {
      return sizeVars;
    }
    public ArrayList<String> getColourVars() {
      return colourVars;
    }
  
    public boolean isEmpty() {
      return lines.isEmpty();
    }
    
    /**
     * The array itself is stored in the record, so later changes to it show in that record.
     */
    public void addLine(String[] values){
      lines.add(new TreeMappaDataRecord(values));
    }
        
    public void addLine(TreeMappaDataRecord record){
      lines.add(record);
    }
    
    /**
     * Prints each value followed by a comma, so every row ends with a trailing comma.
     */
    public void display(){
      Iterator<TreeMappaDataRecord> it =lines.iterator();
      while (it.hasNext()){
        TreeMappaDataRecord record = it.next();
        for (String tok:record.values){
          System.out.print(tok + ",");
        }
        System.out.println();
      }
    }
    
    /**
     * The name must be a header name: for an unknown one the map returns null, and unboxing that
     * to int throws a NullPointerException.
     */
    public int getColumnIndex(String varName){
      return varToColIdx.get(varName);
    }
    
    /**
     * Writes the rows in the same comma-terminated form as display, one line per record, to a
     * fixed file path.
     */
    public void writeToFile(){
      try {
        BufferedWriter bw = new BufferedWriter(new PrintWriter("/Users/user/Desktop/temp_treemapData.csv"));
        Iterator<TreeMappaDataRecord> it =lines.iterator();
        while (it.hasNext()){
          TreeMappaDataRecord record = it.next();
          for (String tok:record.values){
            bw.write(tok + ",");
          }
          bw.write("\n");
        }
        bw.close();
      } catch (IOException e) {
        System.err.println(e.getStackTrace());
      }
    }

    /**
     * Each name must be a header column, by the same unboxing rule as getColumnIndex. The sort is
     * stable, so records that are equal on every key keep their relative order.
     */
    public void sortOnVars(String[] sortVars) {
      currentColumnSort = new int[sortVars.length];
      for (int i=0; i<sortVars.length; i++){
        currentColumnSort[i] = varToColIdx.get(sortVars[i]);
      }
      Collections.sort(lines);
    }
    

   /**
    * The three arrays hold one column name per hierarchy level, outermost first; an empty string
    * in orderVars or sizeVars means that level has none. They shadow the fields of the same names,
    * while colourVars here is still the field.
    */
   public TreeMapNodeEx generateTreemapNodes(String[] hierVars, String[] orderVars, String[] sizeVars, boolean ignoreDummyNodes){
    
      final int WEIGHTINDEX = -99;
      
      // Sorting on the hierarchy columns makes each group's records adjacent, which the run
      // detection below depends on.
      sortOnVars(hierVars);
      
      // Running id passed as a float to each new node, so nodes are numbered in creation order,
      // with children before their parent.
      int c = 0;
      
      TreeMapNodeEx rootNode = new TreeMapNodeEx("root", 1, null, null);
      // The root's attribs map holds every colour column index with a null value.
      if (colourVars != null){
        HashMap<Integer, Object> dummyAttribs = new HashMap<Integer, Object>(); 
        for (String varName: colourVars){
          dummyAttribs.put(varToColIdx.get(varName), null);
        }
        rootNode.attribs = dummyAttribs;
      }
      int numLevels = hierVars.length;
      
      // Per-level accumulators, where index 0 is the outermost level; each one is reset when that
      // level's group closes.
      double[] sumWeights = new double[numLevels];
      double[] sumOrders = new double[numLevels];
      double[] sumSizes = new double[numLevels];
      double[] sumXs = new double[numLevels];
      double[] sumYs = new double[numLevels];
      HashMap<String, double[]> sumColours = new HashMap<String, double[]>();
      if (colourVars != null){
        for (String varName: colourVars){
         sumColours.put(varName, new double[numLevels]);
        }
      }
      int[] counts = new int[numLevels];
      // prevCondValues holds each level's current group value, curCondValues the values of the
      // record being read, and oldCondValues a copy taken before a level updates, so a closing
      // node is named by the value it grouped.
      String[] prevCondValues = new String[numLevels];
      String[] curCondValues = new String[numLevels];
      String[] oldCondValues = new String[numLevels];
      // Closed nodes waiting for their parent at the level above; level-0 nodes go under the root
      // at the end.
      HashSet<TreeMapNode>[] treemapNodesToAdd = new HashSet[numLevels];
      for (int j=0; j<numLevels; j++){
        if (sizeVars[j].equals(Summarise.MIN)){
          sumSizes[j] = Float.MAX_VALUE;
        }
        else{
          sumSizes[j] = 0;
        }
        if (colourVars != null){
          for (String varName: colourVars){
            Summarise summarise = varToSummarise.get(varName);
            if (summarise == Summarise.MIN){
              sumColours.get(varName)[j] = Float.MAX_VALUE;
            }
            else{
              sumColours.get(varName)[j] = 0;
            }
          }
        }
        sumWeights[j] = 0;
        if (orderVars[j].equals(Summarise.MIN)){
          sumOrders[j] = Float.MAX_VALUE;
        }
        else{
          sumOrders[j] = 0;
        }
        sumOrders[j] = 0;
        counts[j] = 0;
        sumXs[j] = 0;
        sumYs[j] = 0;
        
        treemapNodesToAdd[j] = new HashSet<TreeMapNode>();
      }
      

      Iterator<TreeMappaDataRecord> it = lines.iterator();
      TreeMappaDataRecord curRecord = null;
      boolean useThisRecord;
      
      do{ // bit of sneakiness here, final go (indicated by curRecord == null) is to pick up those final hierarchies
        
        useThisRecord = true;
        
        // After the last record, every current value becomes null, so this extra pass closes all
        // open groups.
        if (!it.hasNext()){
          curRecord = null;
          for (int j=0; j<hierVars.length; j++){
            curCondValues[j] = null; // just to force a new run of hierarchy
          }
        }
        else{
          curRecord = it.next();
          // One underscore-prefixed value at any level drops the whole record, which then neither
          // closes nor feeds any group.
          if (ignoreDummyNodes){
            for (int j=0; j<hierVars.length; j++){
              if (curRecord.values[varToColIdx.get(hierVars[j])].startsWith("_")){
                useThisRecord = false;
              }
            }
          }
          if (useThisRecord){
            for (int j=0; j<hierVars.length; j++){
              curCondValues[j] = curRecord.values[varToColIdx.get(hierVars[j])];
              // The first used record starts every level's group.
              if (prevCondValues[j] == null){
                prevCondValues[j] = curCondValues[j];
              }
            }
          }
        }
        
        if (useThisRecord){
      
          // Levels are visited deepest first, so a child node is closed and queued before its
          // parent collects the queue.
          for (int i = numLevels-1; i>=0; i--){
            
            System.arraycopy(prevCondValues, 0, oldCondValues, 0, numLevels);
            
            boolean endOfRun = false;
            // A level's group ends when its own value or any outer level's value changes. Only the
            // level's own stored value is updated here; each outer value waits for its own pass,
            // so oldCondValues still holds the old outer values for DISCRETE colours.
            for (int j=i; j>=0 && !endOfRun; j--){
              // No used record leaves prevCondValues null, and there is then no group to end.
              if (prevCondValues[j] != null && !prevCondValues[j].equals(curCondValues[j])){
                if (j == i){
                  prevCondValues[j] = curCondValues[j];
                }
                endOfRun = true;
              }
            }
            // Example with levels region and city on the sorted rows (A,x),(A,y),(B,z): row two
            // closes city x; row three closes city y and then region A, which takes x and y as
            // children; the final null pass closes z and then B, with child z.
            if (endOfRun){
              
              HashMap<Integer, Object> colours = new HashMap<Integer, Object>();
              if (colourVars != null){
                for (String varName: colourVars){
                  int colIdx = varToColIdx.get(varName);
                  Summarise summarise = varToSummarise.get(varName);
                  // SUM, MAX and MIN colours use the accumulator as it stands, while AVERAGE
                  // divides by the group's record count.
                  if (summarise.equals(Summarise.SUM) || summarise.equals(Summarise.MAX) || summarise.equals(Summarise.MIN)){
                    colours.put(colIdx, sumColours.get(varName)[i]);
                  }
                  else if (summarise.equals(Summarise.AVERAGE)){
                    colours.put(colIdx, sumColours.get(varName)[i] / counts[i]);
                  }
                  else if (summarise.equals(Summarise.WEIGHTED_AVERAGE)){
                    colours.put(colIdx, sumColours.get(varName)[i] / sumWeights[i]);
                  }
                  else if (summarise.equals(Summarise.DISCRETE)){
                    boolean found = false;
                    for (int j=0; j<=i && !found; j++){
                      if (hierVars[j].equals(varName)){
                        found = true;
                        colours.put(colIdx, oldCondValues[j]);
                      }
                    }             
                  }
                }
              }
              
              // Size stays null when the level has no size column, or when its mode is none of
              // those checked below, such as DISCRETE.
              Float size = null;
              if (!sizeVars[i].equals("")){
                Summarise summarise = varToSummarise.get(sizeVars[i]);
                if (summarise.equals(Summarise.MAX) || summarise.equals(Summarise.SUM) || summarise.equals(Summarise.MIN)){
                  size = (float) sumSizes[i]; 
                }
                else if (summarise.equals(Summarise.WEIGHTED_AVERAGE)){
                  size = (float) (sumSizes[i]/sumWeights[i]); 
                }
                else if (summarise.equals(Summarise.AVERAGE)){
                  size = (float) (sumSizes[i]/counts[i]); 
                }
              }
              
              
              // Order is 1 when the level has no order column, and null for a mode not checked
              // below, such as DISCRETE.
              Float order = null;
              if (!orderVars[i].equals("")){
                Summarise summarise = varToSummarise.get(orderVars[i]);
                if (summarise.equals(Summarise.MAX) || summarise.equals(Summarise.MIN) || summarise.equals(Summarise.SUM)){
                  order = (float) sumOrders[i]; 
                }
                else if (summarise.equals(Summarise.WEIGHTED_AVERAGE)){
                  order = (float) (sumOrders[i]/sumWeights[i]); 
                }
                else if (summarise.equals(Summarise.AVERAGE)){
                  order = (float) (sumOrders[i]/counts[i]); 
                }
              }
              else{
                order = 1f;
              }
              
              // A node's point is the mean of the group's x and y columns when the header has
              // columns named exactly x and y; otherwise each coordinate is 1. With x values 2 and
              // 4 over two records, x is 3.
              float x = 1f;
              if (varToColIdx.containsKey("x")){
                x = (float) (sumXs[i]/counts[i]);
              }
              
              float y = 1f;
              if (varToColIdx.containsKey("y")){
                y = (float) (sumYs[i]/counts[i]);
              }
             
              TreeMapNodeEx treeMapNode = new TreeMapNodeEx(oldCondValues[i], order, size, (float) c++, new Point2D.Float(x,y));
              
              
              // Every node above the deepest level adopts the children queued at the level below,
              // then that queue is replaced so the next node at this level starts with none.
              if (i != numLevels-1){
                Iterator<TreeMapNode> it2 = treemapNodesToAdd[i+1].iterator();
                while (it2.hasNext()){
                  treeMapNode.add(it2.next());
                }
                treemapNodesToAdd[i+1] = new HashSet<TreeMapNode>();
              }
              if (colourVars != null){
                treeMapNode.attribs = colours;
              }
              treemapNodesToAdd[i].add(treeMapNode);
              // Resetting after the node is built makes the current record, added next, the first
              // of the new group; counts of 0 then makes MAX start from that record's value.
              sumSizes[i] = 0;
              for (String varName: sumColours.keySet()){
                sumColours.get(varName)[i] = 0;
              }
              sumOrders[i] = 0;
              sumXs[i] = 0;
              sumYs[i] = 0;
              counts[i] = 0;
              sumWeights[i] = 0;
            }
            
            // On the final pass there is no record to add, so only closing happens.
            if (curRecord != null){
              // Each record adds to the open group at every level. With mode sm and sizes 3 and 5,
              // a group's size is 8; with av it is 8/2 = 4.
              if (!sizeVars[i].equals("")){
                int colIdx = varToColIdx.get(sizeVars[i]);
                Summarise summarise = varToSummarise.get(sizeVars[i]);
                // A group's first record gives its maximum a start, so negative values are kept.
                if (summarise == Summarise.MAX){
                  sumSizes[i] = counts[i] == 0 ? Float.parseFloat(curRecord.values[colIdx]) : PApplet.max((float) sumSizes[i], Float.parseFloat(curRecord.values[colIdx])); 
                }
                else if (summarise == Summarise.MIN){
                  sumSizes[i] = PApplet.min((float) sumSizes[i], Float.parseFloat(curRecord.values[colIdx])); 
                }
                else if (summarise == Summarise.WEIGHTED_AVERAGE){
                  sumSizes[i] += Float.parseFloat(curRecord.values[colIdx]) * Float.parseFloat(curRecord.values[WEIGHTINDEX]);
                }
                else{
                  sumSizes[i] += Float.parseFloat(curRecord.values[colIdx]);
                }
              }
              if (colourVars != null){
                for (String varName: sumColours.keySet()){
                  int colourIdx = varToColIdx.get(varName);
                  Summarise colourCombine = varToSummarise.get(varName);
                  if (colourCombine.equals(Summarise.MAX)){
                    sumColours.get(varName)[i] = counts[i] == 0 ? Float.parseFloat(curRecord.values[colourIdx]) : PApplet.max((float) sumColours.get(varName)[i], Float.parseFloat(curRecord.values[colourIdx]));
                  }
                  else if (colourCombine.equals(Summarise.MIN)){
                    sumColours.get(varName)[i] = PApplet.min((float) sumColours.get(varName)[i], Float.parseFloat(curRecord.values[colourIdx]));
                  }
                  else if (colourCombine.equals(Summarise.WEIGHTED_AVERAGE)){
                    sumColours.get(varName)[i] += Float.parseFloat(curRecord.values[colourIdx]) * Float.parseFloat(curRecord.values[WEIGHTINDEX]);
                    sumWeights[i] += Float.parseFloat(curRecord.values[WEIGHTINDEX]);
                  }
                  else if (colourCombine.equals(Summarise.AVERAGE) || colourCombine.equals(Summarise.SUM)){
                    sumColours.get(varName)[i] += Float.parseFloat(curRecord.values[colourIdx]);
                  }
                }
              }
              if (!orderVars[i].equals("")){
                int colIdx = varToColIdx.get(orderVars[i]);
                Summarise summarise = varToSummarise.get(orderVars[i]);
                if (summarise == Summarise.MAX){
                  sumOrders[i] = counts[i] == 0 ? Float.parseFloat(curRecord.values[colIdx]) : PApplet.max((float) sumOrders[i], Float.parseFloat(curRecord.values[colIdx])); 
                }
                else if (summarise == Summarise.MIN){
                  sumOrders[i] = PApplet.min((float) sumOrders[i], Float.parseFloat(curRecord.values[colIdx])); 
                }
                else if (summarise == Summarise.WEIGHTED_AVERAGE){
                  sumOrders[i] += Float.parseFloat(curRecord.values[colIdx]) * Float.parseFloat(curRecord.values[WEIGHTINDEX]);
                }
                else{
                  sumOrders[i] += Float.parseFloat(curRecord.values[colIdx]);
                }
              }
              
                
              if (varToColIdx.containsKey("x")){
                sumXs[i] += Float.parseFloat(curRecord.values[varToColIdx.get("x")]);
              }
              if (varToColIdx.containsKey("y")){
                sumYs[i] += Float.parseFloat(curRecord.values[varToColIdx.get("y")]);
              }
              
              // The count drives AVERAGE and the x/y means, and it tells MAX whether the group has
              // a first value yet.
              counts[i] += 1;
            }
          }
        }
      }
      while (curRecord != null);
      
      // Only the outermost nodes are still queued here; deeper ones were already attached to their
      // parents.
      Iterator<TreeMapNode> it2 = treemapNodesToAdd[0].iterator();
      while (it2.hasNext()){
        rootNode.add(it2.next());
      }
      
      rootNode.sortDescendants();
      return rootNode;
    }

  /**
   * Returns the list itself, so changes made through it alter this table's records.
   */
  public List<TreeMappaDataRecord> getRecords() {
    return lines;
  }

}
