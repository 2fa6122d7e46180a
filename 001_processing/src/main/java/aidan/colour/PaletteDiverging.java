package aidan.colour;

import java.awt.Color;

/**
 * A continuous palette that gives the middle class of a diverging scheme to its point of
 * divergence, and spreads the values below it over the lower half of the classes and those above
 * it over the upper half. The scaling works on the distance from the point of divergence.
 * 
 */
public class PaletteDiverging extends PaletteContinuous {
    /**
     * The 11-class ColorBrewer diverging schemes.
     */
    public enum ColourSchemeDiv implements ColourTable {
        BREWER_RD_BU_11("RdBu", 0x67001f, 0xb2182b, 0xd6604d, 0xf4a582, 0xfddbc7, 0xf7f7f7, 0xd1e5f0, 0x92c5de, 0x4393c3, 0x2166ac, 0x053061),
        BREWER_PU_OR_11("PuOr", 0x7f3b08, 0xb35806, 0xe08214, 0xfdb863, 0xfee0b6, 0xf7f7f7, 0xd8daeb, 0xb2abd2, 0x8073ac, 0x542788, 0x2d004b),
        BREWER_RD_YL_GN_11("RdYlGn", 0xa50026, 0xd73027, 0xf46d43, 0xfdae61, 0xfee08b, 0xffffbf, 0xd9ef8b, 0xa6d96a, 0x66bd63, 0x1a9850, 0x006837),
        BREWER_BR_B_G_11("BrBG", 0x543005, 0x8c510a, 0xbf812d, 0xdfc27d, 0xf6e8c3, 0xf5f5f5, 0xc7eae5, 0x80cdc1, 0x35978f, 0x01665e, 0x003c30),
        BREWER_P_R_GN_11("PRGn", 0x40004b, 0x762a83, 0x9970ab, 0xc2a5cf, 0xe7d4e8, 0xf7f7f7, 0xd9f0d3, 0xa6dba0, 0x5aae61, 0x1b7837, 0x00441b),
        BREWER_PI_Y_G_11("PiYG", 0x8e0152, 0xc51b7d, 0xde77ae, 0xf1b6da, 0xfde0ef, 0xf7f7f7, 0xe6f5d0, 0xb8e186, 0x7fbc41, 0x4d9221, 0x276419),
        BREWER_RD_GY_11("RdGy", 0x67001f, 0xb2182b, 0xd6604d, 0xf4a582, 0xfddbc7, 0xffffff, 0xe0e0e0, 0xbababa, 0x878787, 0x4d4d4d, 0x1a1a1a),
        BREWER_RD_YL_BU_11("RdYlBu", 0xa50026, 0xd73027, 0xf46d43, 0xfdae61, 0xfee090, 0xffffbf, 0xe0f3f8, 0xabd9e9, 0x74add1, 0x4575b4, 0x313695),
        BREWER_SPECTRAL_11("spectral", 0x9e0142, 0xd53e4f, 0xf46d43, 0xfdae61, 0xfee08b, 0xffffbf, 0xe6f598, 0xabdda4, 0x66c2a5, 0x3288bd, 0x5e4fa2);

        private final String name;
        private final Color[] colours;

        ColourSchemeDiv(String name, int... rgb) {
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

    private ColourSchemeDiv scheme;
    private double pointOfDivergence;

    /**
     * @param scheme the classes, from the minimum's end to the maximum's
     * @param min the value of the first class
     * @param max the value of the last class
     * @param scaling the curve from the distance to the point of divergence to the class
     */
    public PaletteDiverging(ColourSchemeDiv scheme, double min, double max, Scaling scaling) {
        super(min, max, scaling);
        this.scheme = scheme;
        pointOfDivergence = (min + max) / 2;
    }

    /**
     * @param pointOfDivergence the value that gets the middle colour
     */
    public void setPointOfDivergence(float pointOfDivergence) {
        this.pointOfDivergence = pointOfDivergence;
    }

    /**
     * @return the colour of a Number; values outside the range take the end colours, and
     *         anything else NEUTRAL_COLOUR
     */
    public int getColour(Object value) {
        if (!(value instanceof Number)) return NEUTRAL_COLOUR;
        double v = ((Number) value).doubleValue();
        double t;
        if (v < pointOfDivergence) t = 0.5 - scale((pointOfDivergence - v) / (pointOfDivergence - getMin())) / 2;
        else t = 0.5 + scale((v - pointOfDivergence) / (getMax() - pointOfDivergence)) / 2;
        return classColour(scheme.getColours(), t);
    }
}
