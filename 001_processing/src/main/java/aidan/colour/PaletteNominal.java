/*
 * Colours a data value by looking up its string form in a value-to-colour mapping, falling back to
 * NEUTRAL_COLOUR. The nested enum supplies the ColorBrewer qualitative tables from which such
 * mappings can be filled, one class per distinct value.
 */
package aidan.colour;

import java.awt.Color;

/**
 * A palette that colours each value by a value-to-colour mapping.
 * 
 */
public class PaletteNominal implements Palette {
    /**
     * The ColorBrewer qualitative schemes.
     */
    public enum ColourSchemeOrdinal implements ColourTable {
        /**
         * Each constant is its picker name then its class colours as 0xRRGGBB ints; the count
         * after the underscore equals the number of colours, from 8 to 12.
         */
        BREWER_SET1_9("Set1_9", 0xe41a1c, 0x377eb8, 0x4daf4a, 0x984ea3, 0xff7f00, 0xffff33, 0xa65628, 0xf781bf, 0x999999),
        BREWER_SET2_8("Set2_8", 0x66c2a5, 0xfc8d62, 0x8da0cb, 0xe78ac3, 0xa6d854, 0xffd92f, 0xe5c494, 0xb3b3b3),
        BREWER_SET3_12("Set3_12", 0x8dd3c7, 0xffffb3, 0xbebada, 0xfb8072, 0x80b1d3, 0xfdb462, 0xb3de69, 0xfccde5, 0xd9d9d9, 0xbc80bd, 0xccebc5, 0xffed6f),
        BREWER_PASTEL1_9("Pastel1_9", 0xfbb4ae, 0xb3cde3, 0xccebc5, 0xdecbe4, 0xfed9a6, 0xffffcc, 0xe5d8bd, 0xfddaec, 0xf2f2f2),
        BREWER_PASTEL2_8("Pastel2_8", 0xb3e2cd, 0xfdcdac, 0xcbd5e8, 0xf4cae4, 0xe6f5c9, 0xfff2ae, 0xf1e2cc, 0xcccccc),
        BREWER_DARK2_8("Dark2_8", 0x1b9e77, 0xd95f02, 0x7570b3, 0xe7298a, 0x66a61e, 0xe6ab02, 0xa6761d, 0x666666),
        BREWER_PAIRED_12("Paired_12", 0xa6cee3, 0x1f78b4, 0xb2df8a, 0x33a02c, 0xfb9a99, 0xe31a1c, 0xfdbf6f, 0xff7f00, 0xcab2d6, 0x6a3d9a, 0xffff99, 0xb15928),
        BREWER_ACCENT_8("Accent_8", 0x7fc97f, 0xbeaed4, 0xfdc086, 0xffff99, 0x386cb0, 0xf0027f, 0xbf5b17, 0x666666);

        private final String name;
        private final Color[] colours;

        ColourSchemeOrdinal(String name, int... rgb) {
            this.name = name;
            colours = new Color[rgb.length];
            // new Color(int) ignores the top byte, so every class is opaque and getRGB returns
            // 0xff in the alpha byte.
            for (int i = 0; i < rgb.length; i++) colours[i] = new Color(rgb[i]);
        }

        public String getName() {
            return name;
        }

        /**
         * The enum's own array is returned, shared by every caller.
         */
        public Color[] getColours() {
            return colours;
        }
    }

    private ColourSchemeNominalWithMapping mapping;

    /**
     * @param mapping the value-to-colour mapping; mappings added to it later are used too
     */
    public PaletteNominal(ColourSchemeNominalWithMapping mapping) {
        this.mapping = mapping;
    }

    /**
     * @return the mapped colour of value.toString(), or NEUTRAL_COLOUR for null and unmapped
     *         values
     */
    public int getColour(Object value) {
        // Lookup is by toString, so Integer 3 and String "3" share a colour, while Double 3.0
        // becomes "3.0" and does not.
        Color colour = value == null ? null : mapping.getColour(value.toString());
        return colour == null ? NEUTRAL_COLOUR : colour.getRGB();
    }
}
