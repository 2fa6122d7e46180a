package aidan.processing.datastructures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * class to hold attribute data at the shape level; indexed by
 * String objects
 */
public class PAAttribData implements Serializable {
	
	private HashMap<String, Object> attribs;
	/**
	 * Starts true and only a put of a non-Number (null included) clears it; remove() never
	 * restores it, only clear() does.
	 */
	private boolean isNumeric = true;

	public PAAttribData() {
		attribs = new HashMap<String, Object>();
	}
	
	/**
	 * puts a new attribute value in the container
	 * @param id name of attribute : what you want it to be called
	 * @param o the object to hold; can be anything
	 */
	public void put(String id, Object o) {
		attribs.put(id, o);
		if(!(o instanceof Number)) {
			isNumeric = false;
		}
	}
	
	/**
	 * method to check if stored values are numeric
	 * @return flag denoting if values are purely numeric
	 */
	public boolean isNumeric() {
		// An empty container reports non-numeric even though the flag is still true.
		if(attribs.isEmpty()) {
			return false;
		}
		return isNumeric;
	}
	
	/**
	 * gets the object saved at a specific location
	 * @param id the name of the attribute
	 * @return the object saved there
	 */
	public Object get(String id) {
		return attribs.get(id);
	}
	
	/**
	 * method to return keySet within HashMap
	 * @return the keySet
	 */
	public Set<String> keySet() {
		return attribs.keySet();
	}
	
	/**
	 * method to test if an attribute with a certain key exists
	 * @param key attribute identifier to check
	 * @return flag denoting whether attribute identifier exists
	 */
	public boolean containsKey(String key) {
		return attribs.containsKey(key);
	}

	/**
	 * method to return all values as an array of numbers
	 * @return double array of values; if any value is non numeric, each value is
	 * replaced by the index of its string form among the sorted distinct strings,
	 * otherwise NaN values become 0
	 */
	public double[] getValuesAsNumbers() {
		// Slots follow the HashMap's value iteration order, not insertion order; they line up with
		// keySet() and getValuesAsStrings() only while the map is unchanged.
		double[] returnValues = new double[attribs.values().size()];

		// Values are ranked by string form, e.g. "b","a","b" gives sorted distinct ["a","b"] and
		// returns 1,0,1.
		if(!isNumeric) {
			Set<String> set = new HashSet<String>();
			set.addAll(Arrays.asList(getValuesAsStrings()));
			ArrayList<String> al = new ArrayList<String>();
			al.addAll(set);
			Collections.sort(al);
			Iterator<Object> it = attribs.values().iterator();
			int c = 0;
			while(it.hasNext()) {
				Object o = it.next();
				// A null value keeps slot 0 here, although getValuesAsStrings has already put ""
				// into the ranking.
				if(o != null) {
					String value = o.toString();
					returnValues[c] = al.indexOf(value);
				}
				c++;
			}
		}
		else {
			Iterator<Object> it = attribs.values().iterator();
			int c = 0;
			while(it.hasNext()) {
				Object o = it.next();
				if(o instanceof Number) {
					double v = ((Number) o).doubleValue();
					if(!Double.isNaN(v)) {
						returnValues[c] = v;
					}
					else {
						returnValues[c] = 0;
					}
				}
				else {
					returnValues[c] = 0;
				}
				c++;
			}
		}
		return returnValues;
	}
	
	/**
	 * method to return all values in attribute data as strings
	 * @return array of value strings
	 */
	public String[] getValuesAsStrings() {
		String[] returnValues = new String[attribs.values().size()];
				
		Iterator<Object> it = attribs.values().iterator();
		int c = 0;
		while(it.hasNext()) {
			Object o = it.next();
			if(o != null) {
				returnValues[c] = o.toString();
			}
			else {
				// Null becomes "" so every slot is filled and positions stay aligned with
				// values().
				returnValues[c] = "";
			}
			c++;
		}
		return returnValues;
	}
	
	/**
	 * getter for ids within MAP
	 * @return the ids
	 */
	public Collection<String> getIds() {
		return attribs.keySet();
	}
	
	/**
	 * remove behaviour for attribute data
	 * @param key to remove
	 */
	public void remove(String key) {
		attribs.remove(key);
	}

	/**
	 * clear method to completely destroy content
	 */
	public void clear() {
		attribs.clear();
		isNumeric = true;
	}

}
