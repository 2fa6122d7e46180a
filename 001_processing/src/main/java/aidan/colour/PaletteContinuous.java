package aidan.colour;

import java.awt.Color;

/**
 * A palette for numbers between a minimum and a maximum. A value's position in the range goes
 * through the scaling before it picks one of the scheme's classes.
 * 
 */
public abstract class PaletteContinuous implements Palette {
    /**
     * Curves from the position in the range (0 to 1) to the position in the scheme (0 to 1):
     * linear, exponential, square, cube, logarithmic and square root.
     */
    public enum Scaling {
        LIN, EXP, SQ, CUB, LOG, SQRT
    }

    private double min, max;
    private Scaling scaling;

    protected PaletteContinuous(double min, double max, Scaling scaling) {
        this.min = min;
        this.max = max;
        this.scaling = scaling;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    /**
     * Set the values that take the first and the last colour.
     */
    public void setMinMax(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public Scaling getScaling() {
        return scaling;
    }

    public void setScaling(Scaling scaling) {
        this.scaling = scaling;
    }

    /**
     * Put a position through the scaling; positions outside 0 to 1 (or NaN) are first clamped.
     * 
     * @param t the position, 0 to 1
     * @return the scaled position, 0 to 1
     */
    protected double scale(double t) {
        t = t > 1 ? 1 : t > 0 ? t : 0;
        switch (scaling) {
        case EXP:
            return (Math.exp(t) - 1) / (Math.E - 1);
        case SQ:
            return t * t;
        case CUB:
            return t * t * t;
        case LOG:
            return Math.log(1 + (Math.E - 1) * t);
        case SQRT:
            return Math.sqrt(t);
        default:
            return t;
        }
    }

    /**
     * The colour of the class that a scaled position falls in, the classes splitting 0 to 1
     * into equal parts.
     * 
     * @param colours the scheme's classes
     * @param t the scaled position, 0 to 1
     * @return a Processing ARGB colour
     */
    protected static int classColour(Color[] colours, double t) {
        return colours[Math.min((int) (t * colours.length), colours.length - 1)].getRGB();
    }
}
