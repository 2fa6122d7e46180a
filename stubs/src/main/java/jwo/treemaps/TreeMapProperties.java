/*
 * Stand-in for the jwo.treemaps library, which no registry serves, written from its callers.
 */
package jwo.treemaps;

import java.util.HashMap;

/**
 * The settings of a layout as key and value strings: width, height, layout, align and border,
 * the last three also per level as layoutN, alignN, borderN (level 0 = the root's children).
 */
public class TreeMapProperties {
    private HashMap<String, String> parameters = new HashMap<String, String>();

    /**
     * Sets a parameter, replacing any earlier value of the key.
     */
    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    String getParameter(String key, String fallback) {
        String value = parameters.get(key);
        return value == null ? fallback : value;
    }

    /**
     * The value of key + level, else of key, else fallback.
     */
    String getParameter(String key, int level, String fallback) {
        return getParameter(key + level, getParameter(key, fallback));
    }
}
