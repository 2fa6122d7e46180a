package aidan.colour;

import java.awt.Color;
import java.util.HashMap;

/**
 * A colour scheme that gives fixed values fixed colours.
 * 
 */
public class ColourSchemeNominalWithMapping implements ColourScheme {
    private HashMap<String, Color> mapping = new HashMap<String, Color>();

    /**
     * Map a value to a colour; a later mapping of the same value replaces the earlier one.
     * 
     * @param value
     * @param colour
     */
    public void addColourMapping(String value, Color colour) {
        mapping.put(value, colour);
    }

    /**
     * @param value
     * @return the colour mapped to the value, or null if it has none
     */
    public Color getColour(String value) {
        return mapping.get(value);
    }
}
