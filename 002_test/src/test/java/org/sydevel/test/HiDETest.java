/*
 * Starts the HiDE sketch once in a temporary sketch folder and drives it by calling its key and
 * mouse handlers with synthetic AWT events. The tests then read its fields, the shapes in view and
 * screen pixels. After every event the helpers wait in idle until the sketch has stopped looping
 * and frameCount no longer changes, so each assertion sees a finished frame. The jobs run in name
 * order on the one shared sketch. Each job therefore clears it with key x, directly or through
 * hierarchy, and puts back settings such as colour schemes that later jobs rely on.
 */
package org.sydevel.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import aidan.colour.PaletteDiverging;
import aidan.colour.PaletteSequential.ColourSchemeSeq;
import aidan.colour.PaletteDiverging.ColourSchemeDiv;
import aidan.processing.shapes.PAShape;

import java.awt.Label;
import java.awt.Robot;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import processing.core.PApplet;

/**
 * Drives HiDE, started as the program starts it, through its key and mouse handlers.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HiDETest
	{
	/**
	 * The one sketch that every test shares; whatever state one job leaves behind is what the next
	 * job sees.
	 */
	static HiDE h;
	static Field looping;

	@BeforeClass
	public static void start() throws Exception
		{
		// MouseEvent's class initialiser takes the AWT lock: run it before the window opens, with
		// the pointer parked off the window.
		new MouseEvent(new Label(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
		new Robot().mouseMove(0, 0);
		// PApplet's looping field is read through reflection so that idle can tell when drawing
		// has stopped.
		looping = PApplet.class.getDeclaredField("looping");
		looping.setAccessible(true);
		// The sketch folder's presets, with a blank line at the end, stand before the shipped ones.
		File folder = Files.createTempDirectory("hide").toFile();
		new File(folder, "data").mkdir();
		Files.write(new File(folder, "data/hive_presets.txt").toPath(), (new String(HiDE.class.getResourceAsStream("/data/hive_presets.txt").readAllBytes()) + "\n").getBytes());
		h = new HiDE();
		// runSketch never returns when setup fails, so it runs on its own thread and the wait
		// below gives up.
		new Thread(() -> PApplet.runSketch(new String[] { "--sketch-path=" + folder, HiDE.class.getName() }, h)).start();
		// Polls every 20 ms, up to 1500 times (about 30 seconds), until the legend exists and at
		// least two frames have been drawn.
		for (int i = 0; h.legend == null || h.frameCount < 2; i++)
			{
			assertTrue("HiDE did not start", i < 1500);
			Thread.sleep(20);
			}
		idle();
		}

	/** Waits until the sketch has stopped drawing. */
	static void idle() throws Exception
		{
		// Starting at -1 forces at least one 150 ms sleep. The loop ends only when looping is
		// false and no frame was drawn during the last sleep.
		int frames = -1;
		while (looping.getBoolean(h) || frames != h.frameCount)
			{
			frames = h.frameCount;
			Thread.sleep(150);
			}
		}

	static void key(int code, char c, int modifiers) throws Exception
		{
		// The press and the release carry the same code and character, and idle lets the sketch
		// redraw before the caller asserts anything.
		h.keyPressed(new KeyEvent(h, KeyEvent.KEY_PRESSED, 0, modifiers, code, c));
		h.keyReleased(new KeyEvent(h, KeyEvent.KEY_RELEASED, 0, modifiers, code, c));
		idle();
		}

	static void key(char c) throws Exception
		{
		// Letter key codes equal the upper-case letters, so 'k' is sent as code K with char k.
		key(Character.toUpperCase(c), c, 0);
		}

	/** Holds Control and types the letters, without waiting for them. */
	static void holdCtrl(String letters)
		{
		// While Control is held, a letter arrives as its control character: c - 'a' + 1 turns 'v'
		// into 22. No release and no wait follow, so a caller can inspect state while Control is
		// still down.
		h.keyPressed(new KeyEvent(h, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		for (char c : letters.toCharArray())
			h.keyPressed(new KeyEvent(h, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, Character.toUpperCase(c), (char) (c - 'a' + 1)));
		}

	static void releaseCtrl()
		{
		// The release carries no modifiers, so the sketch sees Control as up.
		h.keyReleased(new KeyEvent(h, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED));
		}

	/** Holds Control, types the letters, releases Control; returns the text shown before the release. */
	static String ctrl(String letters) throws Exception
		{
		holdCtrl(letters);
		idle();
		String shown = h.textToDisplay;
		releaseCtrl();
		return shown;
		}

	static void mouse(int id, float x, float y, int button) throws Exception
		{
		// Only buttons 1 and 3 get a down mask; NOBUTTON, used for moves, gets 0.
		int mask = button == MouseEvent.BUTTON1 ? MouseEvent.BUTTON1_DOWN_MASK : button == MouseEvent.BUTTON3 ? MouseEvent.BUTTON3_DOWN_MASK : 0;
		// Coordinates are truncated to whole pixels, and the click count is always 1.
		MouseEvent e = new MouseEvent(h, id, 0, mask, (int) x, (int) y, 1, false, button);
		// Any other id, MOUSE_MOVED included, goes to mouseMoved.
		if (id == MouseEvent.MOUSE_PRESSED)
			h.mousePressed(e);
		else if (id == MouseEvent.MOUSE_RELEASED)
			h.mouseReleased(e);
		else if (id == MouseEvent.MOUSE_DRAGGED)
			h.mouseDragged(e);
		else if (id == MouseEvent.MOUSE_CLICKED)
			h.mouseClicked(e);
		else
			h.mouseMoved(e);
		idle();
		}

	static void press(float x, float y) throws Exception
		{
		mouse(MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1);
		}

	/** Presses a control, in the controls panel's coordinates, through the window. */
	static void press(PAShape control) throws Exception
		{
		// Aims at the control's centre. Only x is shifted by the panel's left edge; y is used
		// unchanged.
		press(h.controlsPanel.getX() + control.getX() + control.getWidth() / 2, control.getY() + control.getHeight() / 2);
		}

	static void press(String buttonId) throws Exception
		{
		press(buttonFromId(buttonId));
		}

	static PAShape buttonFromId(String id)
		{
		// Button ids take the form kind|value|level, for example layout|SQ|0. The button grids are
		// searched level by level before the group labels, and the first match wins.
		for (PAShape[][] group : new PAShape[][][] { h.hierButtons, h.layoutButtons, h.sizeButtons, h.orderButtons, h.colourButtons })
			for (PAShape[] level : group)
				for (PAShape b : level)
					if (b.getId().equals(id))
						return b;
		// Label ids such as layoutlabel|VT carry no level, and comparing with id.equals tolerates
		// a label whose id is null.
		for (PAShape[] labels : new PAShape[][] { h.layoutLabels, h.sizeLabels, h.orderLabels, h.colourLabels })
			for (PAShape l : labels)
				if (id.equals(l.getId()))
					return l;
		// An unknown id fails the test, with the id as the message.
		throw new AssertionError(id);
		}

	static void hierarchy(String... vars) throws Exception
		{
		// Key x empties the hierarchy, as job10 checks. Then hier|var|i is pressed for each level
		// i, so hierarchy("party", "state") presses hier|party|0 and then hier|state|1.
		key('x');
		for (int i = 0; i < vars.length; i++)
			press("hier|" + vars[i] + "|" + i);
		}

	static String ids(PAShape[] selected)
		{
		ArrayList<String> ids = new ArrayList<String>();
		// Only the first numLevels entries count, and only the middle part of each id is kept:
		// layout|VT|0 and layout|HZ|1 give VT,HZ. The bar is escaped because split takes a regular
		// expression.
		for (int i = 0; i < h.numLevels; i++)
			ids.add(selected[i].getId().split("\\|")[1]);
		return String.join(",", ids);
		}

	static PAShape shown(String id)
		{
		// Also serves as a presence check, as in job02, because a missing id throws.
		for (PAShape s : h.panel.getShapesInView())
			if (s.getId().equals(id))
				return s;
		throw new AssertionError(id);
		}

	static int pixel(float x, float y)
		{
		h.loadPixels();
		return h.get((int) x, (int) y);
		}

	@Test
	public void job01Start() throws Exception
		{
		assertEquals(5, h.hierButtons.length);
		assertEquals("NONE", h.hierButtons[4][0].getId().split("\\|")[1]);
		assertEquals(4, h.hierButtons[0].length);
		assertEquals(6, h.layoutButtons[0].length);
		assertEquals(2, h.sizeButtons[0].length);
		assertEquals(2, h.orderButtons[0].length);
		assertEquals(3, h.colourButtons[0].length);
		assertEquals(5, h.borderSliders.length);
		assertEquals(100, h.logo.width);
		assertEquals(0, h.numLevels);
		assertTrue(h.panel.getShapesInView().isEmpty());
		assertEquals(h.height - h.gapUnderPanel, h.panel.getHeight(), 0);
		assertTrue(h.legend.getY() < h.height);
		PAShape sq = buttonFromId("layout|SQ|0");
		// Six pixels inside the SQ button show the selected colour, so SQ starts as the chosen
		// layout.
		assertEquals(h.buttonSelectedColour, pixel(h.controlsPanel.getX() + sq.getX() + 6, sq.getY() + 6));
		}

	@Test
	public void job02Hierarchy() throws Exception
		{
		hierarchy("party");
		// HiVE levels count from 1 while button levels count from 0, so hier|party|0 applies
		// oInsert(/,1,$party).
		assertEquals("Applied oInsert(/,1,$party);", h.textToDisplay);
		assertEquals(3, h.panel.getShapesInView().size());
		press("hier|state|1");
		assertEquals(2, h.numLevels);
		assertEquals(1, h.panel.getCurLevel());
		assertEquals(12, h.panel.getShapesInView().size());
		assertEquals(h.color(55, 126, 184), pixel(shown("Dem;CA").getX() + 3, shown("Dem;CA").getY() + 3));

		// Control inserts and pushes the rest down; NONE cuts and shifts them up.
		h.ctrlDown = true;
		press("hier|county|0");
		h.ctrlDown = false;
		assertEquals("county,party,state", ids(h.selectedHierButtons));
		assertEquals("Applied oInsert(/,1,$county);", h.textToDisplay);
		assertEquals(36, h.panel.getShapesInView().size());
		press("hier|NONE|0");
		assertEquals("party,state", ids(h.selectedHierButtons));
		assertEquals("Applied oCut(/,1);", h.textToDisplay);

		// the arrows over column 2 swap it with column 1
		float column2 = h.controlsPanel.getX() + h.buttonsLeftEdge + 15;
		// Hovering just right of column2 at y 5 sets showSwapButtonsOnLevel to 1; the click that
		// follows performs the swap.
		mouse(MouseEvent.MOUSE_MOVED, column2 + 4, 5, MouseEvent.NOBUTTON);
		assertEquals(1, h.showSwapButtonsOnLevel);
		mouse(MouseEvent.MOUSE_CLICKED, column2, 5, MouseEvent.BUTTON1);
		assertEquals("state,party", ids(h.selectedHierButtons));
		// Shape ids join the level values with ';' in hierarchy order, so after the swap the
		// Dem;CA shape becomes CA;Dem.
		shown("CA;Dem");
		}

	@Test
	public void job03LevelButtons() throws Exception
		{
		hierarchy("party", "state");
		// This is the area before the size change. The one-pixel tolerance keeps rounding from
		// passing as a change.
		float before = shown("Rep;CA").getWidth() * shown("Rep;CA").getHeight();
		press("size|population|1");
		assertEquals("Applied oSize(/,2,$population);", h.textToDisplay);
		assertNotEquals(before, shown("Rep;CA").getWidth() * shown("Rep;CA").getHeight(), 1);
		press("order|population|1");
		assertEquals("Applied oOrder(/,2,$population);", h.textToDisplay);
		press("layout|HZ|1");
		assertEquals("Applied oLayout(/,2,HZ);", h.textToDisplay);
		// After HZ, the two states share an x to within 0.01.
		assertEquals(shown("Rep;CA").getX(), shown("Rep;TX").getX(), 0.01);
		press("colour|numVotes|1");
		assertEquals("Applied oColor(/,2,$numVotes);", h.textToDisplay);
		assertNotEquals(h.color(228, 26, 28), pixel(shown("Rep;CA").getX() + 3, shown("Rep;CA").getY() + 3));

		// a group's label applies it to every level; VT and HZ alternate
		press("layoutlabel|VT");
		assertEquals("VT,HZ", ids(h.selectedLayoutButtons));
		press("sizelabel|numVotes");
		assertEquals("numVotes,numVotes", ids(h.selectedSizeButtons));
		press("colourlabel|party");
		assertEquals("party,party", ids(h.selectedColourButtons));
		}

	@Test
	public void job04SlidersAndTextButtons() throws Exception
		{
		hierarchy("party", "state");
		press("layoutlabel|SQ");
		float width = shown("Rep;CA").getWidth();
		PAShape slider = h.borderSliders[1];
		// Pressing 3 px from the slider's left end sets border1 to 8, and the shape narrows by
		// about 14 px.
		press(slider.getX() + 3, slider.getY());
		assertEquals("8", h.curBorderProperties.get("border1"));
		assertEquals(width - 14, shown("Rep;CA").getWidth(), 1);

		// the label slider sets opacity, maxTextH or lineWidth, switched by its label
		for (int mode = 0; mode < 3; mode++)
			{
			assertEquals(mode, h.textSliderControlMode);
			press(h.textSliders[0].getX() + 3, h.textSliders[0].getY() + h.textSliders[0].getHeight() - 1);
			press(h.textSliderLabel);
			}
		assertEquals(0, h.textOpacityValues[0], 7);
		assertEquals(20, h.textHeightValues[0], 2);
		assertEquals(0, h.shapeOutlineWidthValues[0]);
		press(h.textSliders[0].getX() + 3, h.textSliders[0].getY());
		assertEquals(255, h.textOpacityValues[0], 0.1);

		// text buttons: italic, bold, serif, allowV, useCaps, then textHue through the picker
		boolean[][] values = { h.textItalicValues, h.textBoldValues, h.textSerifValues, h.textVerticalValues, h.textCapsValues };
		for (boolean[] v : values)
			{
			// Each pass switches the current mode's value on for level 0, then the label advances
			// the mode.
			press(h.textButtons[0]);
			assertTrue(v[0]);
			press(h.textButtonLabel);
			}
		// After the five label presses the mode reads 0 again, and the next button press opens the
		// colour picker.
		assertEquals(0, h.textButtonControlMode);
		press(h.textButtons[0]);
		assertTrue(h.colourPicker.getIsActive());
		press(100 + 70 + 14 * 8 + 7, 20 + 7);
		// Key c closes the picker and applies the chosen colour, as job06 confirms.
		key('c');
		assertEquals(h.colourPicker.getLastColour(), h.textHueValues[0]);
		press(h.textButtonLabel);
		}

	@Test
	public void job05Hover() throws Exception
		{
		hierarchy("party", "state");
		PAShape ca = shown("Rep;CA");
		mouse(MouseEvent.MOUSE_MOVED, ca.getX() + 5, ca.getY() + 5, MouseEvent.NOBUTTON);
		// Hovering shows the path with '/' between the level values and paints the highlight at
		// the shape's corner.
		assertEquals("Rep/CA", h.textToDisplay);
		assertEquals(h.color(255, 255, 0), pixel(ca.getX() + 1, ca.getY() + 1));
		PAShape dem = shown("Dem;CA");
		assertNotEquals(h.color(255, 255, 0), pixel(dem.getX() + 1, dem.getY() + 1));
		// After k, the highlight stays on Rep;CA while the mouse is over Dem;CA. k is pressed
		// again at the end so later jobs see it toggled back.
		key('k');
		mouse(MouseEvent.MOUSE_MOVED, dem.getX() + 5, dem.getY() + 5, MouseEvent.NOBUTTON);
		assertEquals(h.color(255, 255, 0), pixel(ca.getX() + 1, ca.getY() + 1));
		key('k');

		// Control over a diverging palette recentres it on the hovered value
		h.colourSchemes.put("numVotes", ColourSchemeDiv.BREWER_RD_BU_11);
		press("colourlabel|numVotes");
		h.ctrlDown = true;
		mouse(MouseEvent.MOUSE_MOVED, ca.getX() + 5, ca.getY() + 5, MouseEvent.NOBUTTON);
		h.ctrlDown = false;
		float value = ((Number) h.curColourData[1].get("Rep;CA")).floatValue();
		PaletteDiverging palette = (PaletteDiverging) h.panel.getCurPalette();
		// The recentred palette maps the hovered value to the middle colour, index 5, of the
		// eleven diverging colours.
		assertEquals(ColourSchemeDiv.BREWER_RD_BU_11.getColours()[5].getRGB(), palette.getColour(value));
		// The sequential scheme and the party colouring are put back for the jobs that follow.
		h.colourSchemes.put("numVotes", ColourSchemeSeq.BREWER_OR_RD_9);
		press("colourlabel|party");
		}

	@Test
	public void job06Colour() throws Exception
		{
		hierarchy("party", "state");
		press("colourlabel|state");
		// The first c opens the picker, the press picks a scheme, and the second c closes the
		// picker and applies it.
		key('c');
		assertTrue(h.colourPicker.getIsActive());
		press(100 + 70 + 7, 20 + 2 * 14 + 7);
		key('c');
		assertFalse(h.colourPicker.getIsActive());
		assertEquals(ColourSchemeSeq.BREWER_OR_RD_9, h.colourSchemes.get("state"));
		assertEquals("Changed the colour of state to the OrRd ColorBrewer scheme.", h.textToDisplay);

		// for party the hovered value takes the chosen colour
		press("colourlabel|party");
		PAShape rep = shown("Rep;TX");
		mouse(MouseEvent.MOUSE_MOVED, rep.getX() + 5, rep.getY() + 5, MouseEvent.NOBUTTON);
		// With colour by party, the picked colour goes to the hovered value, Rep; it is checked
		// both in the palette and inside the shape.
		key('c');
		press(100 + 70 + 14 * 3 + 7, 20 + 27 * 14 + 7);
		key('c');
		assertEquals(h.colourPicker.getLastColour(), h.panel.getCurPalette().getColour("Rep"));
		assertEquals(h.colourPicker.getLastColour(), pixel(rep.getX() + 20, rep.getY() + 20));

		// Key j cycles the colour scaling: one press shows EXP, and six presses in all end on LIN.
		key('j');
		assertEquals("Colour scaling changed to EXP", h.textToDisplay);
		for (int i = 0; i < 5; i++)
			key('j');
		assertEquals("Colour scaling changed to LIN", h.textToDisplay);
		}

	@Test
	public void job07Hive() throws Exception
		{
		key('x');
		String hive = "sHier(/,$party,$state); sLayout(/,SQ,ST); sSize(/,$numVotes,$population); sOrder(/,$numVotes,$numVotes); sColour(/,$party,$numVotes); ";
		h.clipboard.setContents(new StringSelection(hive), h);
		// Control-V reads the clipboard, and the report repeats the pasted text, trimmed.
		assertEquals("Restored state to " + hive.trim(), ctrl("v"));
		assertEquals(2, h.numLevels);
		// Plain v shows the current state as HiVE, which matches the pasted text exactly, trailing
		// space included.
		key('v');
		assertEquals(hive, h.textToDisplay);
		key('x');
		ctrl("c");
		// With no levels, Control-C copies each statement with an empty list.
		assertEquals("sHier(/,); sLayout(/,); sSize(/,); sOrder(/,); sColour(/,); ", h.clipboard.getData(DataFlavor.stringFlavor));

		h.clipboard.setContents(new StringSelection("sHier(/,$county); sLayout(/,ST);"), h);
		// A rejected paste reports a problem and leaves the hierarchy empty.
		assertEquals("Problem interpreting the HiVE", ctrl("v"));
		assertEquals(0, h.numLevels);

		// a preset, shown by its code and refitted
		holdCtrl("pop");
		Field message = HiDE.class.getDeclaredField("threeLetterCodeMessage");
		message.setAccessible(true);
		while (message.get(h) == null)
			Thread.sleep(10);
		assertEquals("POP", message.get(h));
		idle();
		releaseCtrl();
		assertEquals("party,state,county", ids(h.selectedHierButtons));
		assertEquals("VT,HZ,ST", ids(h.selectedLayoutButtons));
		}

	@Test
	public void job08View() throws Exception
		{
		hierarchy("party");
		// A right-button drag upward zooms in, so the drawn area becomes wider than the panel. The
		// left-button drag that follows pans, and r restores both the width and x 0.
		mouse(MouseEvent.MOUSE_PRESSED, 300, 300, MouseEvent.BUTTON3);
		mouse(MouseEvent.MOUSE_DRAGGED, 300, 250, MouseEvent.BUTTON3);
		mouse(MouseEvent.MOUSE_RELEASED, 300, 250, MouseEvent.BUTTON3);
		assertTrue(h.panel.getDrawArea().getWidth(h.panel) > h.panel.getWidth());
		mouse(MouseEvent.MOUSE_PRESSED, 300, 300, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_DRAGGED, 350, 300, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_RELEASED, 350, 300, MouseEvent.BUTTON1);
		key('r');
		assertEquals(h.panel.getWidth(), h.panel.getDrawArea().getWidth(h.panel), 0);
		assertEquals(0, h.panel.getDrawArea().getX(h.panel), 0);

		// a resize moves the controls, sliders and legend; A refits the layout to the panel
		h.frame.setSize(h.frame.getWidth() + 100, h.frame.getHeight() + 60);
		for (int i = 0; h.width != 1100 && i < 100; i++)
			Thread.sleep(50);
		idle();
		// After the resize, the controls panel sits against the right edge, the sliders line up
		// with its buttons edge, and the legend stays 300 px in from the panel's right.
		assertEquals(h.width - h.controlsPanel.getWidth(), h.controlsPanel.getX(), 0);
		assertEquals(h.controlsPanel.getX() + h.buttonsLeftEdge, h.borderSliders[0].getX(), 0);
		assertEquals(h.panel.getWidth() - 300, h.legend.getX(), 0);
		key('a');
		// a stores the panel width as the aspect width, and the rightmost shape edge then lands
		// within 2 px of it.
		assertEquals("" + h.panel.getWidth(), h.curAspectRatioProperties.get("width"));
		float right = 0;
		for (PAShape s : h.panel.getShapesInView())
			right = Math.max(right, s.getX() + s.getWidth());
		assertEquals(h.panel.getWidth(), right, 2);
		}

	@Test
	public void job09Transitions() throws Exception
		{
		hierarchy("party");
		// t, e and q each step through their own cycle and report the new setting.
		key('t');
		assertEquals("Transitions changed to FADE", h.textToDisplay);
		key('e');
		assertEquals("Easing changed to CUBIC_IN", h.textToDisplay);
		key('q');
		assertEquals("Transitions speed changed to medium.", h.textToDisplay);
		key('q');
		key('q');
		// Pressed without a release or idle so that the transition started by clearing can be
		// caught while it runs.
		h.keyPressed(new KeyEvent(h, KeyEvent.KEY_PRESSED, 0, 0, 'X', 'x'));
		while (!h.panel.inTransition())
			Thread.sleep(5);
		int started = h.frameCount;
		// Space pressed during the transition ends it in under 20 frames.
		h.keyPressed(new KeyEvent(h, KeyEvent.KEY_PRESSED, 0, 0, ' ', ' '));
		while (h.panel.inTransition())
			Thread.sleep(5);
		assertTrue(h.frameCount - started < 20);
		idle();
		key('q');
		assertEquals("Transitions speed changed to fast.", h.textToDisplay);
		key('t');
		key('t');
		assertEquals("Transitions changed to INSTANT", h.textToDisplay);
		// Six more e presses after CUBIC_IN bring the easing to LINEAR.
		for (int i = 0; i < 6; i++)
			key('e');
		assertEquals("Easing changed to LINEAR", h.textToDisplay);
		}

	@Test
	public void job10Keys() throws Exception
		{
		hierarchy("party");
		// l turns labels off and back on. h changes the pixel at (50, 50), and a second h restores
		// it.
		key('l');
		assertFalse(h.panel.showingLabels());
		key('l');
		int treemap = pixel(50, 50);
		key('h');
		assertNotEquals(treemap, pixel(50, 50));
		key('h');
		assertEquals(treemap, pixel(50, 50));
		// The screenshot is deleted first, so its presence after s shows that the key wrote it
		// into the sketch folder.
		File shot = new File(h.sketchPath("screenshot01.png"));
		shot.delete();
		key('s');
		assertTrue(shot.exists());
		shot.delete();
		key('x');
		assertEquals(0, h.numLevels);
		assertTrue(h.panel.getShapesInView().isEmpty());
		}
	}
