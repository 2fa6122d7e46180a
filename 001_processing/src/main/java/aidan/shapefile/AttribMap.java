package aidan.shapefile;

import java.util.HashMap;

/**
 * The .dbf row of one shapefile record: each field's text by field name.
 * 
 */
public class AttribMap {
    private final HashMap<String, String> values = new HashMap<String, String>();

    void put(String fieldName, String value) {
        values.put(fieldName, value);
    }

    /**
     * @param fieldName
     * @return the field's text without surrounding spaces, or null if the file has no such field
     */
    public String getValueString(String fieldName) {
        return values.get(fieldName);
    }
}
