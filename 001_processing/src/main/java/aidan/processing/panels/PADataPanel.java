package aidan.processing.panels;

import aidan.colour.ColourSchemeNominalWithMapping;
import aidan.colour.Palette;
import aidan.colour.PaletteContinuous.Scaling;
import aidan.colour.PaletteDiverging;
import aidan.colour.PaletteDiverging.ColourSchemeDiv;
import aidan.colour.PaletteNominal;
import aidan.colour.PaletteNominal.ColourSchemeOrdinal;
import aidan.colour.PaletteSequential;
import aidan.colour.PaletteSequential.ColourSchemeSeq;
import aidan.processing.datastructures.PAAttribData;
import aidan.processing.datastructures.PAShapeData;
import aidan.processing.datastructures.PASpatialIndex;
import aidan.processing.shapes.PAAbstractPanel;
import aidan.processing.shapes.PALabeller;
import aidan.processing.shapes.PAShape;
import aidan.processing.shapes.PATransition;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.function.BiFunction;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PImage;

/**
 * Shows levels of shapes, each filled with its level's palette colour for its colour value,
 * with the labels of each level and the highlighted shapes on top. It zooms, pans and moves
 * from one set of data to another through transitions.
 */
public class PADataPanel extends PAAbstractPanel {
    private static final int CONTENT = 0, OVERLAY = 1, HIGHLIGHTED = 2;

    private Picture shown;
    private Picture next;
    private PATransition transition;
    private int step;
    private String renderer;
    private boolean useSpatialIndex, zoomable, pannable, showLabels = true;
    private boolean[] useBuffer = new boolean[3];
    private boolean[] redraw = new boolean[3];
    private PGraphics[] buffers = new PGraphics[3];
    private HashMap<Integer, PALabeller> labellers = new HashMap<Integer, PALabeller>();
    private ArrayList<PAShape> highlighted = new ArrayList<PAShape>();
    private int highlightColour = 0xff000000;
    private float highlightWidth = 2;
    private PASpatialIndex index;
    private boolean dragging;
    private int dragButton;
    private float pressX, pressY, lastX, lastY;

    /**
     * One state of the panel: per level its shapes, colour data and palette, and the deepest
     * level shown.
     */
    private static class Picture {
        PAShapeData[] shapes;
        PAAttribData[] colours;
        Palette[] palettes;
        int depth;

        Picture(PAShapeData[] shapes, PAAttribData[] colours, Palette[] palettes, int depth) {
            this.shapes = shapes;
            this.colours = colours;
            this.palettes = palettes;
            this.depth = depth;
        }

        /**
         * @return the shapes of level, null where it is not shown
         */
        PAShapeData level(int level) {
            return shapes != null && level <= depth && level < shapes.length ? shapes[level] : null;
        }

        /**
         * @return the palette of level, null where there is none
         */
        Palette palette(int level) {
            return palettes != null && level < palettes.length ? palettes[level] : null;
        }

        /**
         * @return the colour of the shape id at level
         */
        int colour(int level, String id) {
            PAAttribData data = colours != null && level < colours.length ? colours[level] : null;
            Palette palette = palette(level);
            return palette == null ? Palette.NEUTRAL_COLOUR : palette.getColour(data == null ? null : data.get(id));
        }
    }

    /**
     * @param shapeData the shapes of each level, or null
     * @param colourData the colour values of each level by shape id, or null
     * @param palettes the palette of each level, or null
     * @param renderer the renderer of the content buffer, used when that buffer is on
     */
    public PADataPanel(float x, float y, float w, float h, PAShapeData[] shapeData, PAAttribData[] colourData, Palette[] palettes, String renderer) {
        super(x, y, w, h, new Rectangle2D.Float(0, 0, w, h));
        shown = new Picture(shapeData, colourData, palettes, shapeData == null ? 0 : shapeData.length - 1);
        this.renderer = renderer;
    }

    /**
     * Starts moving from what is shown to what t holds; a running transition ends first. New
     * shapes drop the highlighted ones.
     */
    public void changeData(PATransition t) {
        finishTransition();
        next = new Picture(t.getNewShapeData(shown.shapes), t.getNewColourData(shown.colours),
                t.getNewPalettes(shown.palettes), t.getNewDepth(shown.depth));
        if (next.shapes != shown.shapes) highlighted.clear();
        transition = t;
        step = 0;
        flagToRedraw();
    }

    public boolean inTransition() {
        return transition != null;
    }

    /**
     * Jumps to the end of the running transition.
     */
    public void finishTransition() {
        if (transition == null) return;
        shown = next;
        Rectangle2D extent = transition.getNewZoomExtent();
        if (extent != null) {
            coordArea.setRect(extent);
            resetZoom();
        }
        transition = null;
        index = null;
        flagToRedraw();
    }

    /**
     * @return the deepest level shown
     */
    public int getCurLevel() {
        return shown.depth;
    }

    /**
     * @return the palette of the current level
     */
    public Palette getCurPalette() {
        return shown.palette(shown.depth);
    }

    protected Collection<PAShape> getContentShapes() {
        PAShapeData shapes = shown.level(shown.depth);
        return shapes == null ? new ArrayList<PAShape>() : shapes.getShapes();
    }

    /**
     * @return the shapes of the current level that are in view
     */
    public Collection<PAShape> getShapesInView() {
        if (useSpatialIndex) {
            if (index == null) {
                index = new PASpatialIndex(this, 10);
                index.buildSpatialIndex(getContentShapes());
            }
            return index.getShapesInView();
        }
        Rectangle2D view = new Rectangle2D.Float(screenToCoordX((float) panelArea.getX()), screenToCoordY((float) panelArea.getY()), 0, 0);
        view.add(screenToCoordX((float) panelArea.getMaxX()), screenToCoordY((float) panelArea.getMaxY()));
        ArrayList<PAShape> inView = new ArrayList<PAShape>();
        for (PAShape shape : getContentShapes()) {
            if (shape.getShape().intersects(view)) inView.add(shape);
        }
        return inView;
    }

    /**
     * Removes the shapes shown.
     */
    public void clear() {
        shown.shapes = null;
        highlighted.clear();
        index = null;
        flagToRedraw();
    }

    /**
     * Gives the panel a new size, its content stretched to fill it.
     */
    public void resize(float w, float h) {
        panelArea.setRect(panelArea.getX(), panelArea.getY(), w, h);
        flagToRedraw();
    }

    public void setLabeller(int level, PALabeller labeller) {
        labellers.put(level, labeller);
        flagToRedrawOverlay();
    }

    public void showLabels(boolean showLabels) {
        this.showLabels = showLabels;
        flagToRedrawOverlay();
    }

    public boolean showingLabels() {
        return showLabels;
    }

    public void addShapeToHighlight(PAShape shape) {
        highlighted.add(shape);
        redraw[HIGHLIGHTED] = true;
    }

    public void clearSelected() {
        highlighted.clear();
        redraw[HIGHLIGHTED] = true;
    }

    public void setHighlightedShapeBorderColour(int colour) {
        highlightColour = colour;
        redraw[HIGHLIGHTED] = true;
    }

    public void setHighlightedShapeBorderWidth(float width) {
        highlightWidth = width;
        redraw[HIGHLIGHTED] = true;
    }

    public void setUseSpatialIndex(boolean useSpatialIndex) {
        this.useSpatialIndex = useSpatialIndex;
    }

    /**
     * @param zoomable whether a right drag zooms
     */
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    /**
     * @param pannable whether a left drag pans
     */
    public void setPannable(boolean pannable) {
        this.pannable = pannable;
    }

    public void setUseBufferForContentFlag(boolean useBuffer) {
        this.useBuffer[CONTENT] = useBuffer;
    }

    public void setUseBufferForOverlayFlag(boolean useBuffer) {
        this.useBuffer[OVERLAY] = useBuffer;
    }

    public void setUseBufferForHighlightedFlag(boolean useBuffer) {
        this.useBuffer[HIGHLIGHTED] = useBuffer;
    }

    /**
     * Redraws every layer on the next draw.
     */
    public void flagToRedraw() {
        Arrays.fill(redraw, true);
    }

    /**
     * Redraws the labels on the next draw.
     */
    public void flagToRedrawOverlay() {
        redraw[OVERLAY] = true;
    }

    /**
     * @return what the panel shows, at its size
     */
    public PImage getImage() {
        return render(applet.createGraphics((int) panelArea.getWidth(), (int) panelArea.getHeight(), PApplet.JAVA2D), CONTENT, HIGHLIGHTED);
    }

    /**
     * A left drag pans, a right drag zooms about the point pressed; then the content shapes
     * get the event.
     */
    public void mouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            dragging = panelArea.contains(e.getX(), e.getY());
            dragButton = e.getButton();
            pressX = lastX = e.getX();
            pressY = lastY = e.getY();
        } else if (e.getID() == MouseEvent.MOUSE_DRAGGED && dragging) {
            if (pannable && dragButton == MouseEvent.BUTTON1) {
                zoomAndPan(1, 0, 0, e.getX() - lastX, e.getY() - lastY);
            } else if (zoomable && dragButton == MouseEvent.BUTTON3) {
                zoomAndPan((float) Math.pow(1.01, lastY - e.getY()), pressX, pressY, 0, 0);
            }
            lastX = e.getX();
            lastY = e.getY();
        } else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            dragging = false;
        }
        super.mouseEvent(e);
    }

    /**
     * Advances the transition one step, then draws each layer, from its buffer where it has
     * one.
     */
    protected void drawShape() {
        if (transition != null) {
            flagToRedraw();
            if (++step >= transition.getNumSteps()) finishTransition();
        }
        drawBackground();
        float x = (float) panelArea.getX(), y = (float) panelArea.getY();
        int w = (int) panelArea.getWidth(), h = (int) panelArea.getHeight();
        for (int layer = CONTENT; layer <= HIGHLIGHTED; layer++) {
            if (!useBuffer[layer]) {
                applet.clip(x, y, w, h);
                drawLayer(layer, 0, 0);
                applet.noClip();
                continue;
            }
            if (buffers[layer] == null || buffers[layer].width != w || buffers[layer].height != h) {
                buffers[layer] = applet.createGraphics(w, h, layer == CONTENT ? renderer : PApplet.JAVA2D);
                redraw[layer] = true;
            }
            if (redraw[layer]) render(buffers[layer], layer, layer);
            redraw[layer] = false;
            applet.image(buffers[layer], x, y);
        }
    }

    /**
     * Draws the layers from..to into g, with the panel's top left corner at g's origin.
     */
    private PGraphics render(PGraphics g, int from, int to) {
        PGraphics screen = applet.g;
        applet.g = g;
        g.beginDraw();
        g.clear();
        for (int layer = from; layer <= to; layer++) {
            drawLayer(layer, (float) -panelArea.getX(), (float) -panelArea.getY());
        }
        g.endDraw();
        applet.g = screen;
        return g;
    }

    /**
     * Draws a layer into applet.g, moved by dx, dy pixels.
     */
    private void drawLayer(int layer, float dx, float dy) {
        float sx = drawArea.getWidth(this) / (float) coordArea.getWidth();
        float sy = drawArea.getHeight(this) / (float) coordArea.getHeight();
        float ox = drawArea.getX(this) + dx - (float) coordArea.getX() * sx;
        float oy = drawArea.getY(this) + dy - (float) coordArea.getY() * sy;
        applet.pushStyle();
        if (layer == OVERLAY) {
            for (int level = 0; showLabels && transition == null && level <= shown.depth; level++) {
                PALabeller labeller = labellers.get(level);
                PAShapeData shapes = shown.level(level);
                if (labeller != null && shapes != null) labeller.draw(applet.g, shapes.getShapes(), ox, oy, sx, sy);
            }
        } else {
            applet.pushMatrix();
            applet.translate(ox, oy);
            applet.scale(sx, sy);
            if (layer == HIGHLIGHTED) {
                for (PAShape shape : highlighted) {
                    shape.draw(highlightWidth / sx, 0, highlightColour);
                }
            } else if (transition == null || transition.getType() == PATransition.TransitionType.INSTANT) {
                drawPicture(shown, null, 1, false);
            } else {
                float p = transition.getProgress(step);
                boolean morph = transition.getType() == PATransition.TransitionType.MORPH;
                drawPicture(shown, morph ? next : null, 1 - p, false);
                drawPicture(next, morph ? shown : null, p, morph);
            }
            applet.popMatrix();
        }
        applet.popStyle();
    }

    /**
     * Draws the levels of pic, parents first, each shape at alpha times its colour's alpha;
     * the shapes also in other are left out, or, when morph is set, drawn moving from their
     * rectangle in other to their own at progress p.
     */
    private void drawPicture(Picture pic, Picture other, float p, boolean morph) {
        for (int level = 0; level <= pic.depth; level++) {
            PAShapeData shapes = pic.level(level);
            PAShapeData others = other == null ? null : other.level(level);
            if (shapes == null) continue;
            for (String id : shapes.getIds()) {
                PAShape shape = shapes.get(id);
                PAShape from = others == null ? null : others.get(id);
                int colour = pic.colour(level, id);
                if (from == null) {
                    shape.draw(0, ((int) ((colour >>> 24) * p) << 24) | (colour & 0xffffff), 0);
                } else if (morph) {
                    Rectangle2D a = from.getShape().getBounds2D(), b = shape.getShape().getBounds2D();
                    if (b.getWidth() <= 0 || b.getHeight() <= 0) continue;
                    applet.pushMatrix();
                    applet.translate(PApplet.lerp((float) a.getX(), (float) b.getX(), p), PApplet.lerp((float) a.getY(), (float) b.getY(), p));
                    applet.scale(PApplet.lerp((float) a.getWidth(), (float) b.getWidth(), p) / (float) b.getWidth(),
                            PApplet.lerp((float) a.getHeight(), (float) b.getHeight(), p) / (float) b.getHeight());
                    applet.translate((float) -b.getX(), (float) -b.getY());
                    shape.draw(0, PApplet.lerpColor(other.colour(level, id), colour, p, PApplet.RGB), 0);
                    applet.popMatrix();
                }
            }
        }
    }

    /**
     * @return per level, a sequential palette over the min and max of that level's values
     */
    public static Palette[] generateSeqPalettesLocallyMinMax(ColourSchemeSeq scheme, Scaling scaling, PAAttribData[] data) {
        return perLevel(data, (min, max) -> new PaletteSequential(scheme, min, max, scaling));
    }

    /**
     * @return per level, a nominal palette giving the scheme's classes to that level's distinct
     *         values in sorted order, repeating past the last class
     */
    public static Palette[] generateSeqPalettesLocallyMinMax(ColourSchemeOrdinal scheme, Scaling scaling, PAAttribData[] data) {
        Palette[] palettes = new Palette[data.length];
        Color[] colours = scheme.getColours();
        for (int i = 0; i < data.length; i++) {
            TreeMap<Object, String> sorted = new TreeMap<Object, String>();
            for (String id : data[i].getIds()) {
                Object value = data[i].get(id);
                if (value != null) sorted.put(data[i].isNumeric() ? (Object) ((Number) value).doubleValue() : value.toString(), value.toString());
            }
            ColourSchemeNominalWithMapping mapping = new ColourSchemeNominalWithMapping();
            int c = 0;
            for (String value : sorted.values()) {
                mapping.addColourMapping(value, colours[c++ % colours.length]);
            }
            palettes[i] = new PaletteNominal(mapping);
        }
        return palettes;
    }

    /**
     * @return per level, a diverging palette over the min and max of that level's values,
     *         diverging at their middle
     */
    public static Palette[] generateDivPalettesLocallyMinMax(ColourSchemeDiv scheme, Scaling scaling, PAAttribData[] data) {
        return perLevel(data, (min, max) -> new PaletteDiverging(scheme, min, max, scaling));
    }

    /**
     * @return per level, the palette made over the min and max of that level's values (0 and 0
     *         for none)
     */
    private static Palette[] perLevel(PAAttribData[] data, BiFunction<Double, Double, Palette> palette) {
        Palette[] palettes = new Palette[data.length];
        for (int i = 0; i < data.length; i++) {
            double[] values = data[i].getValuesAsNumbers();
            double min = values.length == 0 ? 0 : values[0], max = min;
            for (double v : values) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            palettes[i] = palette.apply(min, max);
        }
        return palettes;
    }
}
