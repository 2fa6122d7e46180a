/*
 * Draws legends into the running test sketch and samples pixels. With a continuous palette the
 * legend shows a ramp across the data's range, or across the palette's range after
 * setDisplayMinMaxToPalette, with a histogram of the data above it. With a nominal palette it
 * shows one swatch per distinct value.
 */
package aidan.processing.panels;

import static org.junit.Assert.*;

import aidan.colour.ColourSchemeNominalWithMapping;
import aidan.colour.PaletteContinuous.Scaling;
import aidan.colour.PaletteNominal;
import aidan.colour.PaletteSequential;
import aidan.colour.PaletteSequential.ColourSchemeSeq;
import aidan.processing.TestApplet;

import java.awt.Color;

import org.junit.Test;

import processing.core.PFont;

public class PALegendTest {
    TestApplet a = TestApplet.running();
    PFont font = a.createFont("SansSerif", 12);

    int drawn(PALegend legend, int x, int y) {
        // White first, so pixels the legend leaves undrawn read as a.color(255).
        a.background(255);
        legend.update();
        legend.draw();
        a.loadPixels();
        return a.get(x, y);
    }

    @Test
    public void continuousRampFollowsDataThenPalette() {
        // 200 x 60 with a 12 px font: bins in rows 0-30, ramp in rows 31-46, min and max below.
        PALegend legend = new PALegend(0, 0, 200, 60, font, PALegend.LegendType.SIMPLE);
        PaletteSequential palette = new PaletteSequential(ColourSchemeSeq.BREWER_BLUES_9, 0, 100, Scaling.LIN);
        legend.setPalette(palette);
        final int[] redraws = {0};
        // A data panel with null data whose flagToRedraw only counts calls, so the test sees each
        // redraw request the legend sends to its listeners.
        legend.addDataPanelListener(new PADataPanel(0, 0, 10, 10, null, null, null, "processing.core.PGraphics3D") {
            public void flagToRedraw() {
                redraws[0]++;
            }
        });
        // Counting starts after registration, so only requests from setData and the draws below
        // are counted.
        redraws[0] = 0;
        assertTrue(legend.isPaletteContinuous());
        legend.setData(new double[] {10, 20, 20, 90}, 10);
        // The ramp now spans the data, from 10 at x 0 to 90 at x 199.
        assertEquals(palette.getColour(10.0), drawn(legend, 0, 40));
        assertEquals(palette.getColour(90.0), drawn(legend, 199, 40));
        assertEquals(2, redraws[0]);
        // The fullest bin (20) reaches the top, an empty one (50) is bare.
        assertEquals(a.color(160), drawn(legend, 30, 1));
        assertEquals(a.color(255), drawn(legend, 110, 28));

        legend.setDisplayMinMaxToPalette();
        assertEquals(palette.getColour(0.0), drawn(legend, 0, 40));
        assertEquals(palette.getColour(100.0), drawn(legend, 199, 40));
        // A current value of 50, the middle of 0..100, puts a black marker at x 100 of the 200 px
        // ramp.
        legend.setCurValue(50);
        assertEquals(a.color(0), drawn(legend, 100, 40));
    }

    @Test
    public void nominalSwatchPerDistinctValue() {
        ColourSchemeNominalWithMapping mapping = new ColourSchemeNominalWithMapping();
        mapping.addColourMapping("a", Color.RED);
        mapping.addColourMapping("b", Color.BLUE);
        PALegend legend = new PALegend(0, 0, 200, 60, font, PALegend.LegendType.SIMPLE);
        legend.setPalette(new PaletteNominal(mapping));
        assertFalse(legend.isPaletteContinuous());
        legend.setData(new String[] {"b", "a", "b"});
        // Although "b" leads the data and appears twice, the swatch of "a" comes first and "b"
        // gets a single swatch, 14 px wide on row 5.
        assertEquals(0xffff0000, drawn(legend, 5, 5));
        int blues = 0;
        for (int x = 0; x < 200; x++) {
            if (a.get(x, 5) == 0xff0000ff) blues++;
        }
        assertEquals(14, blues);
    }
}
