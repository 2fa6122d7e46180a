package aidan.colour;

import java.awt.Color;

/**
 * A ColorBrewer scheme: a named, ordered table of colours.
 * 
 */
public interface ColourTable extends ColourScheme {
    /**
     * @return the scheme's ColorBrewer name, as the colour picker shows it ("OrRd", "Set1_9", ...)
     */
    public String getName();

    /**
     * @return the scheme's colours, in ColorBrewer order (light to dark for sequential schemes)
     */
    public Color[] getColours();
}
