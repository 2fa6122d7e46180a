package aidan.colour;

import java.awt.Color;

/**
 * A continuous palette that runs through a sequential scheme from its first (lightest) class at
 * the minimum to its last (darkest) at the maximum.
 * 
 */
public class PaletteSequential extends PaletteContinuous {
    /**
     * The 9-class ColorBrewer sequential schemes, light to dark.
     */
    public enum ColourSchemeSeq implements ColourTable {
        BREWER_ORANGES_9("oranges", 0xfff5eb, 0xfee6ce, 0xfdd0a2, 0xfdae6b, 0xfd8d3c, 0xf16913, 0xd94801, 0xa63603, 0x7f2704),
        BREWER_PURPLES_9("purples", 0xfcfbfd, 0xefedf5, 0xdadaeb, 0xbcbddc, 0x9e9ac8, 0x807dba, 0x6a51a3, 0x54278f, 0x3f007d),
        BREWER_OR_RD_9("OrRd", 0xfff7ec, 0xfee8c8, 0xfdd49e, 0xfdbb84, 0xfc8d59, 0xef6548, 0xd7301f, 0xb30000, 0x7f0000),
        BREWER_YL_GN_9("YlGn", 0xffffe5, 0xf7fcb9, 0xd9f0a3, 0xaddd8e, 0x78c679, 0x41ab5d, 0x238443, 0x006837, 0x004529),
        BREWER_GN_BU_9("GnBu", 0xf7fcf0, 0xe0f3db, 0xccebc5, 0xa8ddb5, 0x7bccc4, 0x4eb3d3, 0x2b8cbe, 0x0868ac, 0x084081),
        BREWER_REDS_9("reds", 0xfff5f0, 0xfee0d2, 0xfcbba1, 0xfc9272, 0xfb6a4a, 0xef3b2c, 0xcb181d, 0xa50f15, 0x67000d),
        BREWER_GREENS_9("greens", 0xf7fcf5, 0xe5f5e0, 0xc7e9c0, 0xa1d99b, 0x74c476, 0x41ab5d, 0x238b45, 0x006d2c, 0x00441b),
        BREWER_YL_OR_BR_9("YlOrBr", 0xffffe5, 0xfff7bc, 0xfee391, 0xfec44f, 0xfe9929, 0xec7014, 0xcc4c02, 0x993404, 0x662506),
        BREWER_RD_PU_9("RdPu", 0xfff7f3, 0xfde0dd, 0xfcc5c0, 0xfa9fb5, 0xf768a1, 0xdd3497, 0xae017e, 0x7a0177, 0x49006a),
        BREWER_BU_GN_9("BuGn", 0xf7fcfd, 0xe5f5f9, 0xccece6, 0x99d8c9, 0x66c2a4, 0x41ae76, 0x238b45, 0x006d2c, 0x00441b),
        BREWER_BU_PU_9("BuPu", 0xf7fcfd, 0xe0ecf4, 0xbfd3e6, 0x9ebcda, 0x8c96c6, 0x8c6bb1, 0x88419d, 0x810f7c, 0x4d004b),
        BREWER_YL_GN_BU_9("YlGnBu", 0xffffd9, 0xedf8b1, 0xc7e9b4, 0x7fcdbb, 0x41b6c4, 0x1d91c0, 0x225ea8, 0x253494, 0x081d58),
        BREWER_PU_BU_GN_9("PuBuGn", 0xfff7fb, 0xece2f0, 0xd0d1e6, 0xa6bddb, 0x67a9cf, 0x3690c0, 0x02818a, 0x016c59, 0x014636),
        BREWER_PU_BU_9("PuBu", 0xfff7fb, 0xece7f2, 0xd0d1e6, 0xa6bddb, 0x74a9cf, 0x3690c0, 0x0570b0, 0x045a8d, 0x023858),
        BREWER_PU_RD_9("PuRd", 0xf7f4f9, 0xe7e1ef, 0xd4b9da, 0xc994c7, 0xdf65b0, 0xe7298a, 0xce1256, 0x980043, 0x67001f),
        BREWER_YL_OR_RD_9("YlOrRd", 0xffffcc, 0xffeda0, 0xfed976, 0xfeb24c, 0xfd8d3c, 0xfc4e2a, 0xe31a1c, 0xbd0026, 0x800026),
        BREWER_BLUES_9("blues", 0xf7fbff, 0xdeebf7, 0xc6dbef, 0x9ecae1, 0x6baed6, 0x4292c6, 0x2171b5, 0x08519c, 0x08306b),
        BREWER_GREYS_9("greys", 0xffffff, 0xf0f0f0, 0xd9d9d9, 0xbdbdbd, 0x969696, 0x737373, 0x525252, 0x252525, 0x000000);

        private final String name;
        private final Color[] colours;

        ColourSchemeSeq(String name, int... rgb) {
            this.name = name;
            colours = new Color[rgb.length];
            for (int i = 0; i < rgb.length; i++) colours[i] = new Color(rgb[i]);
        }

        public String getName() {
            return name;
        }

        public Color[] getColours() {
            return colours;
        }
    }

    private ColourSchemeSeq scheme;

    /**
     * @param scheme the classes, light to dark
     * @param min the value of the first class
     * @param max the value of the last class
     * @param scaling the curve from the position in the range to the class
     */
    public PaletteSequential(ColourSchemeSeq scheme, double min, double max, Scaling scaling) {
        super(min, max, scaling);
        this.scheme = scheme;
    }

    /**
     * @return the colour of a Number; values outside the range take the end colours, and
     *         anything else NEUTRAL_COLOUR
     */
    public int getColour(Object value) {
        if (!(value instanceof Number)) return NEUTRAL_COLOUR;
        double t = (((Number) value).doubleValue() - getMin()) / (getMax() - getMin());
        return classColour(scheme.getColours(), scale(t));
    }
}
