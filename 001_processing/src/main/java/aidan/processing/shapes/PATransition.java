package aidan.processing.shapes;

import aidan.colour.Palette;
import aidan.processing.datastructures.PAAttribData;
import aidan.processing.datastructures.PAShapeData;

import java.awt.geom.Rectangle2D;

/**
 * What a panel moves to, and how, over a number of draws. A part left unset keeps what the panel
 * shows; a part set to null becomes empty.
 */
public class PATransition {

    /**
     * INSTANT jumps to the new picture at the last step, FADE cross-fades, MORPH moves the
     * shapes found in both pictures.
     */
    public enum TransitionType {
        INSTANT, FADE, MORPH
    }

    private int numSteps;
    private TransitionType type;
    private PAShapeData[] shapeData;
    private PAAttribData[] colourData;
    private Palette[] palettes;
    private Rectangle2D zoomExtent;
    private int depth;
    private boolean shapeDataSet, colourDataSet, palettesSet, depthSet;

    public PATransition(int numSteps, TransitionType type) {
        this.numSteps = numSteps;
        this.type = type;
    }

    public void setNewShapeData(PAShapeData[] shapeData) {
        this.shapeData = shapeData;
        shapeDataSet = true;
    }

    public void setNewColourData(PAAttribData[] colourData) {
        this.colourData = colourData;
        colourDataSet = true;
    }

    public void setNewPalettes(Palette[] palettes) {
        this.palettes = palettes;
        palettesSet = true;
    }

    /**
     * @param panel the panel whose content coordinates coords are in
     * @param coords the content coordinates the panel shows at the end
     */
    public void setNewZoomExtent(PAAbstractPanel panel, Rectangle2D coords) {
        zoomExtent = coords;
    }

    /**
     * @param depth the deepest level shown at the end
     */
    public void setNewDepth(int depth) {
        this.depth = depth;
        depthSet = true;
    }

    public int getNumSteps() {
        return numSteps;
    }

    public TransitionType getType() {
        return type;
    }

    /**
     * @return the new shape data, or shown when it was left unset
     */
    public PAShapeData[] getNewShapeData(PAShapeData[] shown) {
        return shapeDataSet ? shapeData : shown;
    }

    /**
     * @return the new colour data, or shown when it was left unset
     */
    public PAAttribData[] getNewColourData(PAAttribData[] shown) {
        return colourDataSet ? colourData : shown;
    }

    /**
     * @return the new palettes, or shown when they were left unset
     */
    public Palette[] getNewPalettes(Palette[] shown) {
        return palettesSet ? palettes : shown;
    }

    /**
     * @return the new depth, or shown when it was left unset
     */
    public int getNewDepth(int shown) {
        return depthSet ? depth : shown;
    }

    /**
     * @return the content coordinates shown at the end, null to keep them
     */
    public Rectangle2D getNewZoomExtent() {
        return zoomExtent;
    }

    /**
     * @return how far the transition is after step draws, 0 to 1
     */
    public float getProgress(int step) {
        return numSteps <= 0 ? 1 : Math.min(1, step / (float) numSteps);
    }
}
