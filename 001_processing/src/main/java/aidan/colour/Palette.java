package aidan.colour;

/**
 * What a panel, a legend and a transition need from any palette: the colour of a data value.
 * 
 */
public interface Palette {
    /**
     * The colour given to a value the palette has no colour for (null, or a value it has not
     * mapped), as a Processing ARGB colour.
     */
    public static final int NEUTRAL_COLOUR = 0xffcccccc;

    /**
     * Get the colour of a data value.
     * 
     * @param value the data value, a Number for continuous palettes
     * @return a Processing ARGB colour, NEUTRAL_COLOUR where the palette has none
     */
    public int getColour(Object value);
}
