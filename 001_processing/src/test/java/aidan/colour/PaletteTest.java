/*
 * Checks the three palette kinds against fixed ColorBrewer schemes: sequential classes under every
 * scaling, diverging classes around a centre that can move, and nominal colours looked up through
 * a mapping that can change after the palette is built. Values outside the range, null and values
 * of the wrong type are expected to give the end colours or Palette.NEUTRAL_COLOUR.
 */
package aidan.colour;

import static org.junit.Assert.assertEquals;

import aidan.colour.PaletteContinuous.Scaling;
import aidan.colour.PaletteDiverging.ColourSchemeDiv;
import aidan.colour.PaletteSequential.ColourSchemeSeq;

import java.awt.Color;

import org.junit.Test;

public class PaletteTest {
    @Test
    public void sequentialPicksClassesThroughEachScaling() {
        Color[] c = ColourSchemeSeq.BREWER_OR_RD_9.getColours();
        // Classes of 25 and 50 in 0..100 under LIN, EXP, SQ, CUB, LOG, SQRT.
        int[][] classes = {{2, 4}, {1, 3}, {0, 2}, {0, 1}, {3, 5}, {4, 6}};
        PaletteSequential p = null;
        // The rows of classes are picked by s.ordinal(), so they must stay in Scaling's
        // declaration order; the power scalings fit floor(f(v / 100) × 9), e.g. SQ puts 50 at 0.25
        // × 9 = 2.25, class 2, and SQRT puts 25 at 0.5 × 9 = 4.5, class 4.
        for (Scaling s : Scaling.values()) {
            p = new PaletteSequential(ColourSchemeSeq.BREWER_OR_RD_9, 0, 100, s);
            assertEquals(s + " min", c[0].getRGB(), p.getColour(0));
            assertEquals(s + " max", c[8].getRGB(), p.getColour(100.0));
            // Values below the minimum or above the maximum are expected to clamp to the end
            // colours, and int, double and float arguments are all accepted.
            assertEquals(s + " below", c[0].getRGB(), p.getColour(-7));
            assertEquals(s + " above", c[8].getRGB(), p.getColour(300f));
            assertEquals(s + " quarter", c[classes[s.ordinal()][0]].getRGB(), p.getColour(25));
            assertEquals(s + " middle", c[classes[s.ordinal()][1]].getRGB(), p.getColour(50));
        }
        // p is the palette of the last scaling; a null and a numeric string both give the neutral
        // colour, so a string is not read as a number.
        assertEquals(Palette.NEUTRAL_COLOUR, p.getColour(null));
        assertEquals(Palette.NEUTRAL_COLOUR, p.getColour("50"));
    }

    @Test
    public void divergingCentresOnThePointOfDivergence() {
        Color[] c = ColourSchemeDiv.BREWER_RD_BU_11.getColours();
        PaletteDiverging p = new PaletteDiverging(ColourSchemeDiv.BREWER_RD_BU_11, 0, 100, Scaling.LIN);
        // With 0..100 and no centre set, the midpoint 50 takes c[5], the middle of eleven colours.
        assertEquals(c[5].getRGB(), p.getColour(50));
        p.setPointOfDivergence(80);
        assertEquals(c[5].getRGB(), p.getColour(80));
        // Each side of the centre spans its own half of the scheme: 40 is halfway up 0..80 and
        // lands at c[2], 90 is halfway up 80..100 and lands at c[8].
        assertEquals(c[0].getRGB(), p.getColour(0));
        assertEquals(c[10].getRGB(), p.getColour(100));
        assertEquals(c[2].getRGB(), p.getColour(40));
        assertEquals(c[8].getRGB(), p.getColour(90));
        p.setScaling(Scaling.SQ);
        assertEquals(c[4].getRGB(), p.getColour(40));
        // As HiDE recentres it: the point first, then a range around it.
        p.setPointOfDivergence(30);
        p.setMinMax(10, 50);
        assertEquals(c[5].getRGB(), p.getColour(30));
        assertEquals(c[0].getRGB(), p.getColour(10));
    }

    @Test
    public void nominalFollowsTheMapping() {
        ColourSchemeNominalWithMapping mapping = new ColourSchemeNominalWithMapping();
        mapping.addColourMapping("Rep", new Color(228, 26, 28));
        mapping.addColourMapping("7", Color.BLUE);
        PaletteNominal p = new PaletteNominal(mapping);
        assertEquals(new Color(228, 26, 28).getRGB(), p.getColour("Rep"));
        // The Integer 7 is expected to find the colour mapped to the string "7".
        assertEquals(Color.BLUE.getRGB(), p.getColour(7));
        assertEquals(Palette.NEUTRAL_COLOUR, p.getColour("Dem"));
        assertEquals(Palette.NEUTRAL_COLOUR, p.getColour(null));
        // The palette sees mappings added or replaced after it was built: "Rep" now gives green,
        // and "Dem", unknown before, gives red.
        mapping.addColourMapping("Rep", Color.GREEN);
        mapping.addColourMapping("Dem", Color.RED);
        assertEquals(Color.GREEN.getRGB(), p.getColour("Rep"));
        assertEquals(Color.RED.getRGB(), p.getColour("Dem"));
    }
}
