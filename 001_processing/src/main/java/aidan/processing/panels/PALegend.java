package aidan.processing.panels;

import aidan.colour.Palette;
import aidan.colour.PaletteContinuous;
import aidan.processing.shapes.PAShape;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.TreeSet;

import processing.core.PApplet;
import processing.core.PFont;

/**
 * The key to a palette. For a continuous palette: the colour ramp from min to max, the spread of
 * the data values over bins above it and the current value's mark; for any other: a swatch and
 * the name of each distinct value.
 */
public class PALegend {
    public enum LegendType {
        SIMPLE
    }

    protected float x, y;
    protected int w, h;
    protected PFont font;
    protected LegendType type;
    protected Palette palette;
    protected DecimalFormat decimalFormat = new DecimalFormat("#,##0.##");
    protected Collection<PADataPanel> dataPanels = new ArrayList<PADataPanel>();

    protected double[] values;
    protected String[] names;
    protected int numBins;
    protected boolean minMaxFromPalette = false;
    protected float curValue = Float.NaN;

    // Worked out by update().
    protected double displayMin, displayMax;
    protected int[] bins;
    protected TreeSet<Object> items = new TreeSet<Object>();

    /**
     * @param font the font of the names and of min and max, drawn at its own size
     */
    public PALegend(int x, int y, int w, int h, PFont font, LegendType type) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.font = font;
        this.type = type;
    }

    public void setPalette(Palette palette) {
        this.palette = palette;
    }

    public boolean isPaletteContinuous() {
        return palette instanceof PaletteContinuous;
    }

    /**
     * Numeric data, shown spread over numBins bins; the range shown is theirs until
     * setDisplayMinMaxToPalette.
     */
    public void setData(double[] values, int numBins) {
        this.values = values;
        this.numBins = numBins;
        names = null;
        minMaxFromPalette = false;
    }

    /**
     * Nominal data: each distinct value gets a swatch.
     */
    public void setData(String[] values) {
        names = values;
        this.values = null;
    }

    /**
     * Show the range of the (continuous) palette rather than that of the data.
     */
    public void setDisplayMinMaxToPalette() {
        minMaxFromPalette = true;
    }

    /**
     * Mark a value on the ramp.
     */
    public void setCurValue(float curValue) {
        this.curValue = curValue;
    }

    public void setDecimalFormat(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    public DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    /**
     * Tells the panel to redraw when the legend changes.
     */
    public void addDataPanelListener(PADataPanel panel) {
        dataPanels.add(panel);
    }

    /**
     * Works out the range, bins and distinct values from the palette and data set, and has the
     * listening panels redraw.
     */
    public void update() {
        items.clear();
        if (isPaletteContinuous() && values != null) {
            if (minMaxFromPalette) {
                displayMin = ((PaletteContinuous) palette).getMin();
                displayMax = ((PaletteContinuous) palette).getMax();
            } else {
                displayMin = Double.MAX_VALUE;
                displayMax = -Double.MAX_VALUE;
                for (double v : values) {
                    displayMin = Math.min(displayMin, v);
                    displayMax = Math.max(displayMax, v);
                }
            }
            bins = new int[numBins];
            for (double v : values) {
                if (v < displayMin || v > displayMax) continue;
                int bin = displayMax > displayMin ? (int) ((v - displayMin) / (displayMax - displayMin) * numBins) : 0;
                bins[Math.min(bin, numBins - 1)]++;
            }
        } else if (names != null) {
            items.addAll(Arrays.asList(names));
        } else if (values != null) {
            for (double v : values) {
                items.add(v);
            }
        }
        for (PADataPanel panel : dataPanels) {
            panel.flagToRedraw();
        }
    }

    /**
     * Draws the legend as the last update() left it, with the current value's mark.
     */
    public void draw() {
        if (palette == null) return;
        PApplet applet = PAShape.getApplet();
        float textH = font.getSize() + 2;
        applet.textFont(font);
        applet.textAlign(PApplet.LEFT, PApplet.TOP);
        applet.rectMode(PApplet.CORNER);
        applet.noStroke();
        if (isPaletteContinuous()) {
            if (bins == null) return;
            float rampH = (h - textH) / 3;
            float histH = h - textH - rampH;
            int maxCount = 1;
            for (int count : bins) {
                maxCount = Math.max(maxCount, count);
            }
            applet.fill(160);
            for (int i = 0; i < bins.length; i++) {
                float binH = histH * bins[i] / maxCount;
                applet.rect(x + i * w / (float) bins.length, y + histH - binH, w / (float) bins.length, binH);
            }
            for (int i = 0; i < w; i++) {
                applet.fill(palette.getColour(displayMin + (displayMax - displayMin) * i / (w - 1)));
                applet.rect(x + i, y + histH, 1, rampH);
            }
            applet.fill(80);
            applet.text(decimalFormat.format(displayMin), x, y + histH + rampH);
            applet.textAlign(PApplet.RIGHT, PApplet.TOP);
            applet.text(decimalFormat.format(displayMax), x + w, y + histH + rampH);
            if (!Float.isNaN(curValue)) {
                float markX = PApplet.map(curValue, (float) displayMin, (float) displayMax, x, x + w);
                applet.stroke(0);
                applet.strokeWeight(1);
                applet.line(markX, y, markX, y + histH + rampH);
            }
        } else {
            // Swatches and names run in rows, left to right.
            float itemX = x, itemY = y;
            for (Object item : items) {
                String name = item.toString();
                float itemW = textH * 1.5f + applet.textWidth(name) + 6;
                if (itemX + itemW > x + w && itemX > x) {
                    itemX = x;
                    itemY += textH + 2;
                }
                if (itemY + textH > y + h) break;
                applet.fill(palette.getColour(item));
                applet.rect(itemX, itemY, textH, textH);
                applet.fill(80);
                applet.text(name, itemX + textH * 1.5f, itemY);
                itemX += itemW;
            }
        }
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void move(float dx, float dy) {
        x += dx;
        y += dy;
    }
}
