/*
 * Tests a two-level data panel by drawing it into the running test sketch and sampling pixels:
 * each level is filled with its palette colour, children cover the parent, and a highlight border
 * is drawn on top. A transition advances one step per draw, so the tests count draws to check when
 * new shapes, colours or depth take effect. Button 1 drags pan and button 3 drags zoom, and
 * presses are mapped back through the zoom to content shapes. Static helpers build per-level
 * palettes from each level's own value range.
 */
package aidan.processing.panels;

import static org.junit.Assert.*;

import aidan.colour.Palette;
import aidan.colour.PaletteContinuous;
import aidan.colour.PaletteContinuous.Scaling;
import aidan.colour.PaletteDiverging.ColourSchemeDiv;
import aidan.colour.PaletteNominal.ColourSchemeOrdinal;
import aidan.colour.PaletteSequential.ColourSchemeSeq;
import aidan.processing.TestApplet;
import aidan.processing.datastructures.PAAttribData;
import aidan.processing.datastructures.PAShapeData;
import aidan.processing.shapes.PAAbstractPanel;
import aidan.processing.shapes.PAShape;
import aidan.processing.shapes.PAShapeAdapter;
import aidan.processing.shapes.PARectangle;
import aidan.processing.shapes.PATransition;
import aidan.processing.shapes.PATransition.TransitionType;
import aidan.processing.shapes.PATransitionEasing;
import aidan.processing.shapes.PATransitionEasing.EaseType;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PADataPanelTest {
    /**
     * Opaque ARGB values, the form in which sampled pixels come back, so they compare directly
     * with what shown() returns.
     */
    static final int BLUE = 0xff0000ff, RED = 0xffff0000, GREEN = 0xff00ff00, YELLOW = 0xffffff00;
    TestApplet a = TestApplet.running();
    /** The colour values are the colours. */
    Palette[] palettes = { v -> (Integer) v, v -> (Integer) v };

    /** Shape data of one level; each entry id, x, w, colour, with y 10 and height 130. */
    PAShapeData level(PAAttribData colours, Object... s) {
        PAShapeData d = new PAShapeData();
        for (int i = 0; i < s.length; i += 4) {
            // Every rectangle spans y 10..140, so the sample row y 50 used below crosses all of
            // them.
            PARectangle r = new PARectangle((Integer) s[i + 1], 10, (Integer) s[i + 2], 130);
            // The id ties the shape to its colour entry and is what listeners and getShapesInView
            // report.
            r.setId((String) s[i]);
            d.put((String) s[i], r);
            // The colour entry's value is itself an ARGB int, which the identity palettes pass
            // straight through.
            colours.put((String) s[i], s[i + 3]);
        }
        return d;
    }

    /** Parent "a" (blue) over the panel, children "a;x" (red) at x 10..90 and "a;y" (green) at x 110..190. */
    PADataPanel twoLevels() {
        PAAttribData[] c = { new PAAttribData(), new PAAttribData() };
        PAShapeData[] s = { level(c[0], "a", 0, 200, BLUE), level(c[1], "a;x", 10, 80, RED, "a;y", 110, 80, GREEN) };
        // Two levels in a 200 by 150 panel at the origin, drawn with the Java2D renderer named by
        // its class.
        return new PADataPanel(0, 0, 200, 150, s, c, palettes, "processing.core.PGraphicsJava2D");
    }

    int shown(PADataPanel p, int x, int y) {
        // White first, so a pixel left undrawn reads as white rather than as part of the previous
        // frame.
        a.background(255);
        p.draw();
        // Loading the pixels lets get read the frame just drawn; callers also reuse these pixels
        // through a.get without drawing again, which matters because each draw can advance a
        // transition.
        a.loadPixels();
        return a.get(x, y);
    }

    @Test
    public void drawsEachLevelInItsPaletteColourAndTheHighlightOnTopUntilNewShapes() {
        PADataPanel p = twoLevels();
        p.setHighlightedShapeBorderColour(YELLOW);
        p.setHighlightedShapeBorderWidth(4);
        // The first shape in view is "a;x": only its border reaches x 10, which is why that pixel
        // reads yellow below.
        p.addShapeToHighlight(p.getShapesInView().iterator().next());
        // Pass 0 draws straight to the sketch and pass 1 goes through the content and highlight
        // buffers; both must give the same pixels.
        for (int buffered = 0; buffered < 2; buffered++) {
            p.setUseBufferForContentFlag(buffered == 1);
            p.setUseBufferForHighlightedFlag(buffered == 1);
            assertEquals(BLUE, shown(p, 5, 50));
            assertEquals(RED, shown(p, 50, 50));
            assertEquals(GREEN, shown(p, 150, 50));
            assertEquals(YELLOW, shown(p, 10, 50));
            // getImage holds the drawn content, here the fill of "a;y" at x 150.
            assertEquals(GREEN, p.getImage().get(150, 50));
        }
        p.clearSelected();
        // With the highlight cleared, x 10 shows the red fill of "a;x" again.
        assertEquals(RED, shown(p, 10, 50));

        // New palettes keep the highlight, new shapes drop it.
        p.addShapeToHighlight(p.getShapesInView().iterator().next());
        PATransition t = new PATransition(1, TransitionType.INSTANT);
        t.setNewPalettes(palettes);
        // A one-step instant transition takes effect at the next draw, which shown performs.
        p.changeData(t);
        assertEquals(YELLOW, shown(p, 10, 50));
        t = new PATransition(1, TransitionType.INSTANT);
        PAAttribData[] c = { new PAAttribData(), new PAAttribData() };
        t.setNewShapeData(new PAShapeData[] { level(c[0], "a", 0, 200, BLUE), level(c[1], "a;x", 110, 80, RED) });
        p.changeData(t);
        // The new "a;x" starts at x 110, so x 10 shows the parent's blue, and the highlight is
        // gone.
        assertEquals(BLUE, shown(p, 10, 50));
    }

    @Test
    public void eachTransitionReachesTheNewDataAfterItsStepsAndNotBefore() {
        // Every transition type runs the same four-step change.
        for (TransitionType type : TransitionType.values()) {
            PADataPanel p = twoLevels();
            PAAttribData[] c = { new PAAttribData(), new PAAttribData() };
            PATransition t = new PATransition(4, type);
            // "a;x" moves to the right, "a;y" goes.
            t.setNewShapeData(new PAShapeData[] { level(c[0], "a", 0, 200, BLUE), level(c[1], "a;x", 110, 80, RED) });
            t.setNewColourData(c);
            p.changeData(t);
            // Draws 1 to 3 come before the end, so the new "a;x" at 110..190 must not yet show
            // full red at x 180.
            for (int i = 1; i < 4; i++) {
                assertNotEquals(type + " " + i, RED, shown(p, 180, 50));
                assertTrue(p.inTransition());
                // Half way a morph has "a;x" at x 60..140, while a fade shows no full red.
                if (i == 2) assertEquals(type == TransitionType.MORPH, a.get(100, 50) == RED);
            }
            // The fourth draw ends the transition: the new "a;x" covers x 180, and x 50, left
            // behind by the old "a;x", shows the parent's blue.
            assertEquals(RED, shown(p, 180, 50));
            assertEquals(BLUE, a.get(50, 50));
            assertFalse(p.inTransition());
        }
    }

    @Test
    public void finishTransitionAndUnsetOrEmptyParts() {
        PADataPanel p = twoLevels();
        // Ten eased fade steps that change only the palettes; the shapes and depth stay as they
        // were.
        PATransition t = new PATransitionEasing(10, TransitionType.FADE, EaseType.CUBIC_BOTH);
        t.setNewPalettes(new Palette[] { v -> YELLOW, v -> YELLOW });
        p.changeData(t);
        // One step in, finishTransition jumps straight to the end state.
        shown(p, 0, 0);
        p.finishTransition();
        assertFalse(p.inTransition());
        assertEquals(YELLOW, shown(p, 50, 50));
        // Both children remain at level 1 because the transition set no new shapes.
        assertEquals(2, p.getShapesInView().size());
        assertEquals(1, p.getCurLevel());

        t = new PATransition(1, TransitionType.INSTANT);
        // Only the depth changes: level 0 leaves just the parent "a" in view, still drawn with the
        // yellow palettes.
        t.setNewDepth(0);
        p.changeData(t);
        assertEquals(YELLOW, shown(p, 50, 50));
        assertEquals(0, p.getCurLevel());
        assertEquals("a", p.getShapesInView().iterator().next().getId());

        t = new PATransition(1, TransitionType.FADE);
        // Shape data and palettes set explicitly to null, unlike the parts left unset above, are
        // cleared: after the one step drawn below, nothing is in view and there is no current
        // palette.
        t.setNewShapeData(null);
        t.setNewPalettes(null);
        p.changeData(t);
        p.draw();
        assertTrue(p.getShapesInView().isEmpty());
        assertNull(p.getCurPalette());
    }

    @Test
    public void easingCurvesRunFromZeroToOneThroughTheirMiddles() {
        // Progress after 0, 1, 2 and 4 of 4 steps.
        double[][] expected = { { 0, .25, .5, 1 }, { 0, 1 / 64., 1 / 8., 1 }, { 0, 37 / 64., 7 / 8., 1 }, { 0, 1 / 16., .5, 1 },
                { 0, 1 / 1024., 1 / 32., 1 }, { 0, 1 / 64., .5, 1 }, { 0, 781 / 1024., 31 / 32., 1 } };
        // Row e.ordinal() of expected belongs to each EaseType, so the rows must follow the enum
        // order. Progress runs through the curve at t = steps/4: row 1 is t cubed (1/4 gives
        // 1/64), row 2 is 1-(1-t)^3 (1/4 gives 37/64), and row 4 is t to the fifth (1/1024).
        for (EaseType e : EaseType.values()) {
            PATransition t = new PATransitionEasing(4, TransitionType.FADE, e);
            int[] steps = { 0, 1, 2, 4 };
            for (int i = 0; i < 4; i++) {
                assertEquals(e + " " + steps[i], expected[e.ordinal()][i], t.getProgress(steps[i]), 1e-6);
            }
        }
    }

    @Test
    public void dragPansZoomEnlargesAboutThePointerAndPressesStillFindTheirShape() {
        PADataPanel p = twoLevels();
        final List<String> pressed = new ArrayList<String>();
        p.addContentShapeListener(new PAShapeAdapter() {
            public void shapePressed(PAShape s) {
                pressed.add(s.getId());
            }
        });
        p.setPannable(true);
        p.setZoomable(true);
        // The zoom area object is kept and read after each drag; its getters take the panel.
        PAAbstractPanel.ZoomArea z = p.getDrawArea();
        // A button 1 drag by (30, 10) pans the drawing by exactly that much.
        drag(50, 50, 80, 60, MouseEvent.BUTTON1);
        assertEquals(30, z.getX(p), 1e-3);
        assertEquals(10, z.getY(p), 1e-3);
        // A button 3 drag 70 px upward zooms by 1.01 per pixel, so the width becomes 200 times
        // 1.01^70, about 401.
        drag(100, 75, 100, 5, MouseEvent.BUTTON3);
        assertEquals(200 * Math.pow(1.01, 70), z.getWidth(p), 1e-2);
        // The content point under (100, 75) stays there: x 70, y 65.
        assertEquals(70, (100 - z.getX(p)) * 200 / z.getWidth(p), 1e-3);
        assertEquals(65, (75 - z.getY(p)) * 150 / z.getHeight(p), 1e-3);
        // Content (150, 50) lies in "a;y".
        int x = (int) (z.getX(p) + 150 * z.getWidth(p) / 200), y = (int) (z.getY(p) + 50 * z.getHeight(p) / 150);
        pressed.clear();
        // Only shapePressed is overridden, so the list records just the shape the press finds
        // under the zoomed point.
        a.mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1);
        a.mouse(MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1);
        assertEquals("[a;y]", pressed.toString());
        // Panned on until the view starts at content x 110, past "a;x" and its index cells.
        drag(0, 0, -180, 0, MouseEvent.BUTTON1);
        for (int indexed = 0; indexed < 2; indexed++) {
            // The view is queried both by scanning and through the spatial index, and both must
            // leave "a;x" out.
            p.setUseSpatialIndex(indexed == 1);
            assertEquals("a;y", p.getShapesInView().iterator().next().getId());
            assertEquals(1, p.getShapesInView().size());
        }

        // resetZoom returns the drawing to offset 0 and scale 1.
        p.resetZoom();
        assertEquals(0, z.getX(p), 0);
        assertEquals(150, z.getHeight(p), 0);
        p.setPannable(false);
        p.setZoomable(false);
        // With panning and zooming turned off, both drags leave the area as it was after the
        // reset.
        drag(50, 50, 80, 60, MouseEvent.BUTTON1);
        drag(50, 50, 80, 0, MouseEvent.BUTTON3);
        assertEquals(0, z.getY(p), 0);
        assertEquals(200, z.getWidth(p), 0);
    }

    @Test
    public void eachPanOrZoomStepAsksTheStoppedSketchForAFrame() throws InterruptedException {
        PADataPanel p = twoLevels();
        p.setPannable(true);
        p.setZoomable(true);
        // Button 1 pans and button 3 zooms; a single drag step with either button must lead to a
        // new frame.
        for (int button : new int[] { MouseEvent.BUTTON1, MouseEvent.BUTTON3 }) {
            a.mouse(MouseEvent.MOUSE_PRESSED, 50, 50, button);
            int frames = a.frameCount;
            a.mouse(MouseEvent.MOUSE_DRAGGED, 60, 40, button);
            // The frame arrives on its own, so frameCount is polled for up to about 2 seconds (100
            // times 20 ms) before the assertion.
            for (int i = 0; i < 100 && a.frameCount == frames; i++) Thread.sleep(20);
            a.mouse(MouseEvent.MOUSE_RELEASED, 60, 40, button);
            assertTrue(button + "", a.frameCount > frames);
        }
        p.setPannable(false);
        p.setZoomable(false);
    }

    /**
     * One drag event carries the whole offset, so each call makes a single pan or zoom step.
     */
    void drag(int x1, int y1, int x2, int y2, int button) {
        a.mouse(MouseEvent.MOUSE_PRESSED, x1, y1, button);
        a.mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, button);
        a.mouse(MouseEvent.MOUSE_RELEASED, x2, y2, button);
    }

    @Test
    public void palettesTakeEachLevelsOwnRangeAndOrdinalClassesBySortedValue() {
        // Level 0 holds the numbers 5, 8 and 15, level 1 the squares 1..81, and level 2 strings.
        PAAttribData[] d = { new PAAttribData(), new PAAttribData(), new PAAttribData() };
        d[0].put("a", 5);
        d[0].put("b", 15);
        d[0].put("c", 8);
        for (int i = 1; i <= 9; i++) d[1].put("n" + i, i * i);
        d[2].put("x", "b");
        d[2].put("y", "a");
        // Each palette takes its range from its own level, not from all levels together.
        Palette[] seq = PADataPanel.generateSeqPalettesLocallyMinMax(ColourSchemeSeq.BREWER_BLUES_9, Scaling.LIN, d);
        Palette[] div = PADataPanel.generateDivPalettesLocallyMinMax(ColourSchemeDiv.BREWER_RD_BU_11, Scaling.LOG, d);
        for (Palette[] p : new Palette[][] { seq, div }) {
            assertEquals(5, ((PaletteContinuous) p[0]).getMin(), 0);
            assertEquals(15, ((PaletteContinuous) p[0]).getMax(), 0);
            assertEquals(81, ((PaletteContinuous) p[1]).getMax(), 0);
        }
        // The palettes that are built keep the scaling passed in.
        assertEquals(Scaling.LOG, ((PaletteContinuous) div[1]).getScaling());

        ColourSchemeOrdinal scheme = ColourSchemeOrdinal.BREWER_SET2_8;
        // An ordinal scheme gives class palettes: each distinct value gets the colour at its place
        // among the sorted values, wrapping after the scheme's 8 colours.
        Palette[] ord = PADataPanel.generateSeqPalettesLocallyMinMax(scheme, Scaling.LIN, d);
        // Numbers sort as numbers (9 before 16), and the ninth value takes the first class again.
        assertEquals(scheme.getColours()[2].getRGB(), ord[1].getColour(9));
        assertEquals(scheme.getColours()[3].getRGB(), ord[1].getColour(16));
        assertEquals(scheme.getColours()[0].getRGB(), ord[1].getColour(81));
        // "a" sorts before "b", so "b" is class 1; on level 0, 8 sorts between 5 and 15 and is
        // class 1 too.
        assertEquals(scheme.getColours()[1].getRGB(), ord[2].getColour("b"));
        assertEquals(scheme.getColours()[1].getRGB(), ord[0].getColour(8));
    }
}
