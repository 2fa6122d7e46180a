/*
 * Loads a CSV table and shows it as a nested treemap that the user reshapes level by level from a
 * grid of buttons on the right: hierarchy, layout, size, order and colour per level, plus border
 * and label settings. The selected*Buttons arrays hold that state as references to the pressed
 * buttons, whose ids read kind|name|level. updateButtonsStates derives numLevels from the first
 * NONE, generateTreemap turns the chosen names into nodes, and the result is queued as a
 * transition that draw applies. draw stops its loop when the panel is idle, so handlers call
 * loop() after a change. The state round-trips as a HiVE statement through the clipboard or
 * three-letter presets.
 */
package org.sydevel.test;

import aidan.colour.ColourScheme;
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
import aidan.processing.datastructures.PADataPackageTreemap;
import aidan.processing.datastructures.TreeMapNodeEx;
import aidan.processing.panels.PADataPanel;
import aidan.processing.panels.PALegend;
import aidan.processing.panels.PAPanel;
import aidan.processing.panels.PAVerticalSlider;
import aidan.processing.shapes.PALabel;
import aidan.processing.shapes.PALabeller;
import aidan.processing.shapes.PARectangle;
import aidan.processing.shapes.PAShape;
import aidan.processing.shapes.PAShapeAdapter;
import aidan.processing.shapes.PATransition;
import aidan.processing.shapes.PATransition.TransitionType;
import aidan.processing.shapes.PATransitionEasing;
import aidan.processing.shapes.PATransitionEasing.EaseType;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import jwo.treemaps.TreeMapProperties;

import org.sydevel.processing.utils.colour.ColourPicker;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;

/**
 * Interactive treemap explorer whose state can be read and restored as HiVE statements.
 */
@SuppressWarnings("serial")
public class HiDE extends PApplet implements ComponentListener, ClipboardOwner
{
	
	/**
	 * Appended to the window title in setup.
	 */
	static String version = "v1.0";
	
	/**
	 * The treemap view; it is built in setup after setupData, and draw moves and resizes it
	 * together with the controls panel when the window changes size.
	 */
	PADataPanel panel;
	/**
	 * Holds every button and label of the controls in its own coordinates; the vertical sliders
	 * are not added to it and are drawn separately by draw.
	 */
	PAPanel controlsPanel;
	
	/**
	 * The eight serif and sans-serif faces cover every italic and bold combination that
	 * updateTextProperties picks from per level; smallF is used for control labels and the legend.
	 */
	PFont regularSerif, italicSerif, boldSerif, italicBoldSerif, regularSansSerif, italicSansSerif, boldSansSerif, italicBoldSansSerif, smallF;

	/**
	 * Id of the last treemap shape the mouse entered; colourChosen uses it to find the nominal
	 * value whose colour is changed.
	 */
	String curId;
	/**
	 * Stays null while no hierarchy level is chosen; draw's fit step and the border slider skip
	 * their work in that case.
	 */
	TreeMapNodeEx rootNode;
	/**
	 * Holds the parsed CSV table; setupData reads it to list the hierarchy, size, order and colour
	 * variables, and generateTreemap builds nodes from it.
	 */
	PATreeMappaData data;
	/**
	 * The system clipboard, read by Ctrl+V and written by Ctrl+C with the HiVE statement; this
	 * class is passed as its owner.
	 */
	Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	/**
	 * Set in keyPressed and cleared in keyReleased; while Control is down, pressing a hierarchy
	 * button inserts a level and hovering over a shape with a diverging palette re-centres that
	 * palette.
	 */
	boolean ctrlDown = false;
	boolean metaDown = false;
	
	/**
	 * Shows the palette and values of the deepest level; it is refreshed by updateTreemap and
	 * receives the hover value from ContentListener.
	 */
	PALegend legend;
	/**
	 * While active, the overlay picker takes over: treemap zoom and pan are off, and both
	 * listeners ignore presses and drags.
	 */
	ColourPicker colourPicker;
	
	PImage logo;
	
	/**
	 * A pending change built by the handlers. draw passes it to panel.changeData on the next frame
	 * and sets it back to null, so if two handlers run before a frame, only the later transition
	 * is applied.
	 */
	PATransition transition = null;

	
	/**
	 * Merged by getCurTreemapProperties into one TreeMapProperties. The three maps hold per-level
	 * layout and align keys, the panel width and height, and the border keys.
	 */
	HashMap<String, String> curLayoutProperties;
	HashMap<String, String> curAspectRatioProperties;
	HashMap<String, String> curBorderProperties;
	
	/**
	 * Each button grid is indexed [level][row] with controlsNumLevels columns. Every id has the
	 * form kind|name|level, and row 0 of hierButtons is always NONE.
	 */
	PARectangle hierButtons[][]; //[level][var]
	PARectangle layoutButtons[][]; //[level][var]
	PARectangle colourButtons[][]; //[level][var]
	PARectangle sizeButtons[][]; //[level][var]
	PARectangle orderButtons[][]; //[level][var]
	
	/**
	 * Row labels drawn only beside the first column, one per variable name.
	 */
	PALabel hierLabels[]; 
	PALabel layoutLabels[]; 
	PALabel colourLabels[]; 
	PALabel sizeLabels[]; 
	PALabel orderLabels[]; 
	
	/**
	 * One selected button per level. These references are the whole selection state: other code
	 * compares them with grid entries through equals and parses their ids to get variable names.
	 */
	PAShape selectedHierButtons[];
	PAShape selectedLayoutButtons[];
	PAShape selectedColourButtons[];
	PAShape selectedSizeButtons[];
	PAShape selectedOrderButtons[];

	
	/**
	 * textSliders adjust one of three label properties, chosen by textSliderControlMode.
	 * borderSliders set the border width per level. Both sets are placed at absolute window
	 * positions, which is why draw moves them itself on resize.
	 */
	PAVerticalSlider textSliders[]; 	
	PAVerticalSlider borderSliders[]; 	

	/**
	 * One toggle per level; what a press changes depends on textButtonControlMode.
	 */
	PAShape textButtons[]; 	

	
	//button appearance
	int buttonColour, buttonBorderColour, buttonSelectedColour, buttonDisabledColour;
	int buttonHighlightedBorderColour;
	float buttonHighlightedBorderWidth;
	float buttonBorderWidth;
	
	int textSliderControlMode = 0; //0 == opacity, 1 == max height, 2 == outline width

	int textButtonControlMode = 1; //0 == label text colour, 1 == italics, 2 == bold, 3 == serif, 4 == allow vertical, 5 == label caps
	
	/**
	 * Per-level label settings, indexed by level, that updateTextProperties copies into the
	 * labellers; the sliders and text buttons write them.
	 */
	float textOpacityValues[];	
	int textHeightValues[];	
	int shapeOutlineWidthValues[];	
	int textHueValues[];	
	boolean textItalicValues[];	
	boolean textBoldValues[];	
	boolean textSerifValues[];	
	boolean textVerticalValues[];	
	boolean textCapsValues[];	
	
	/**
	 * Captions beside the text slider and text button rows; pressing them cycles the control
	 * modes, and updateButtonsStates rewrites their text.
	 */
	PALabel textButtonLabel;
	PALabel textSliderLabel;

	/**
	 * Group headings in the controls panel; they are kept but not changed after setupData creates
	 * them.
	 */
	PALabel layoutLabel;
	PALabel colourLabel;
	PALabel orderLabel;
	PALabel sizeLabel;
	PALabel borderLabel;
	PALabel labelPropertiesLabel;
	
	/**
	 * One labeller per level, registered with the panel in setup under the same level index.
	 */
	PALabeller labellers[]; //[level]
	
	/**
	 * Rebuilt whenever a treemap package is made, with one entry per level; the transitions, the
	 * legend and ContentListener read them.
	 */
	Palette curPalettes[]; //for currently displayed treemap - level-specific	
	PAAttribData curColourData[]; //for currently displayed treemap - level-specific
	
	/**
	 * Only the two columns seeded in setup have schemes at first; colourChosen replaces a
	 * non-nominal scheme or adds value colours to a nominal one.
	 */
	HashMap<String, ColourScheme> colourSchemes; //keyed by column name

	/**
	 * Count of leading hierarchy levels that are not NONE, recomputed by updateButtonsStates; most
	 * per-level loops stop at it.
	 */
	int numLevels = 0;
	
	/**
	 * The size at the last frame; draw compares it with width and height to detect a resize.
	 */
	int oldWindowW, oldWindowH;
	
	/**
	 * Controls geometry: each column is 12 + 3 = 15 px wide, so with 5 levels and a 40 px left
	 * margin the controls panel is 40 + 15 × 5 = 115 px wide.
	 */
	int controlsNumLevels = 5;
	int controlsButtonSize = 12;
	int controlsGapBetweenButtons = 3;
	int controlsGapBetweenButtonGroups = 13;
	int controlsSmallGapBetweenButtonGroups = 5;
	
	
	int buttonsLeftEdge = 40;
	
	/**
	 * The strip under the treemap, 50 px high, that holds the status text and the legend.
	 */
	int gapUnderPanel = 50; //for displaying current text
	
	/**
	 * A request consumed by draw: the layout is rebuilt to the current panel size and the zoom is
	 * reset. It is set by the A key and after a preset has been applied.
	 */
	boolean tempChangeAspectRatioToFit = false;
	
	/**
	 * The level column under the mouse in the 10 px strip above the buttons, or -1 when the mouse
	 * is elsewhere. draw draws swap arrows for it and mouseClicked tests them.
	 */
	int showSwapButtonsOnLevel = -1;

	/**
	 * Toggled by K; when set, hovering highlights every shape in view whose id ends with the
	 * hovered shape's last path element.
	 */
	boolean highlightLikeNodes = false;

	ButtonListener buttonListener;
	
	/**
	 * Passed to the palette generators in setCurPalettes; J cycles it.
	 */
	Scaling curScaling = Scaling.LIN;
	
	/**
	 * Level whose label colour the picker will set, or -1 when the picker is changing the treemap
	 * colours instead.
	 */
	int levelToColourText = -1;
	
	/**
	 * Status line drawn at the bottom left, above the window's bottom edge.
	 */
	String textToDisplay = "";
	
	/**
	 * Cap on transition types: getAppropriateTransitionType lowers any request above it, so at the
	 * start every change is instant. T cycles it.
	 */
	TransitionType maxTransitionType = TransitionType.INSTANT;
	EaseType easeType = EaseType.LINEAR;
	/**
	 * Frames per transition; Q cycles it through 10, 20, 30 and 40.
	 */
	int transitionNumSteps = 10;
	
	/**
	 * When true, each operation writes its HiVE form to the status line and console, and
	 * screenshots get the HiVE statement printed under the image.
	 */
	boolean showHive = true;

	
	/**
	 * The Control+letter code buffer; a slot holding 0 is empty, and the buffer is reset each time
	 * Control goes down.
	 */
	char last3keys[] = new char[3];
	
	/**
	 * Maps an upper-case three-letter code to a HiVE statement; it is filled in setup and read in
	 * keyPressed.
	 */
	HashMap<String, String> hivePresets = new HashMap<String, String>();
	
	/**
	 * Construction order matters here: controlsPanel must exist before setupData fills it,
	 * setupData must run before the data panel is built, and the legend is placed from the data
	 * panel's final size.
	 */
	@Override
	public void setup()
	{	
		// Registered before any shape is constructed below.
		PAShape.registerApplet(this);
		size(1000, 670);
		logo = loadImage("logo.png");
		colourPicker = new ColourPicker(this, 100, 20);
		colourSchemes = new HashMap<String, ColourScheme>();
		// The party column gets fixed colours per value through a nominal mapping, and numVotes
		// gets a sequential scheme. Colour columns without an entry here get no palette in
		// setCurPalettes.
		ColourSchemeNominalWithMapping scheme = new ColourSchemeNominalWithMapping();
		scheme.addColourMapping("Rep", new Color(228,26,28));
		scheme.addColourMapping("Dem", new Color(55,126,184));
		scheme.addColourMapping("Oth", new Color(153,153,153));
		colourSchemes.put("party", scheme);
		colourSchemes.put("numVotes", PaletteSequential.ColourSchemeSeq.BREWER_OR_RD_9);
		
		// frame is checked for null before it is used to make the window resizable and set its
		// title.
		if (frame != null) 
		{
			frame.setResizable(true);
			frame.setTitle("HiDE - " + version);
		}
		// Starting values for draw's resize check, so the first frame does not treat the window as
		// resized.
		oldWindowW = width;
		oldWindowH = height;
		// componentResized calls loop(), which wakes a stopped draw so it can lay everything out
		// again.
		addComponentListener(this);
		
		buttonColour = color(240);
		buttonSelectedColour = color(255, 150, 0);
		buttonDisabledColour = color(255);
		buttonBorderColour = color(100);
		buttonHighlightedBorderColour = color(255, 150, 0);
		buttonHighlightedBorderWidth = 2f;
		buttonBorderWidth = 0.5f;
		
		regularSansSerif = loadFont("ArialMT-50.vlw");
		boldSansSerif = loadFont("Arial-BoldMT-50.vlw");
		italicSansSerif = loadFont("Arial-ItalicMT-50.vlw");
		italicBoldSansSerif = loadFont("Arial-BoldItalicMT-50.vlw");

		regularSerif = loadFont("Times-Roman-50.vlw");
		boldSerif = loadFont("Times-Bold-50.vlw");
		italicSerif = loadFont("Times-Italic-50.vlw");
		italicBoldSerif = loadFont("Times-BoldItalic-50.vlw");
		smallF = loadFont("ArialMT-8.vlw");
				
		// These keys apply only until updateTreemapLayoutProperties first runs: it clears this map
		// and writes per-level keys such as layout0. The border key stays, and the sliders add
		// per-level border keys beside it.
		curLayoutProperties = new HashMap<String, String>();
		curLayoutProperties.put("layout", "squarified");
		curAspectRatioProperties = new HashMap<String, String>();
		curBorderProperties = new HashMap<String, String>();
		curBorderProperties.put("border", "1");
		
		// The help overlay (H): keys in the left column, what each does in the right.
		helpMessageLeft = "C\nL\nJ\nR\nA\nspace\nV\nH\nK\nS\nT\nE\nQ\nX\nCtrl+C\nCtrl+V\nCtrl+three letters\nmouse";
		helpMessageRight = "colour picker: open, then apply the chosen colour\nlabels on/off\ncycle the colour scaling\nreset the zoom\nfit the layout to the window\nfinish the transition\nshow the HiVE state\nthis help\nhighlight like-named nodes\nsave a screenshot\ncycle the transition type\ncycle the easing\ncycle the transition speed\nclear the hierarchy\ncopy the HiVE state\nrestore the HiVE state from the clipboard\napply a preset\ndrag to pan, right drag to zoom, hover to inspect";

		//load HiVE "three-letter code" presets
		try
		{
			// Each preset line is a three-letter code and a HiVE statement separated by a tab, and
			// quotes around the statement are removed. A later line with the same code replaces an
			// earlier one. A line without a tab, such as a blank one, is skipped.
			BufferedReader br = new BufferedReader(createReader("data/hive_presets.txt"));
			// Lines are read until the reader reports no more input; presets read before an
			// IOException stay in the map.
			while (br.ready())
			{
				String[] toks = br.readLine().split("\t");
				if (toks.length > 1)
					hivePresets.put(toks[0], toks[1].replace("\"", ""));
			}
			br.close();
		}
		catch (IOException e)
		{
			System.err.println(e.getStackTrace());
		}
		
		//controls panel
		int controlsPanelWidth = buttonsLeftEdge + (controlsButtonSize + controlsGapBetweenButtons) * controlsNumLevels;
		
		// The controls panel is pinned to the right edge: with a 1000 px window and a 115 px panel
		// width it starts at x = 885. It is 1500 px tall so that long button groups are not
		// clipped.
		controlsPanel = new PAPanel(width - controlsPanelWidth, 0, controlsPanelWidth, 1500, 0);
		controlsPanel.setBorderWidth(0);
		
		// One listener serves both the buttons, through the controls panel, and each slider, which
		// setupData attaches to it one by one.
		buttonListener = new ButtonListener();
		controlsPanel.addContentShapeListener(buttonListener);

		//main panel
		textOpacityValues = new float[controlsNumLevels];
		// Levels 0 and 1 start with alphas 150 and 100 and deeper levels with 50, and
		// textOpacityValues holds the same numbers so the opacity sliders start in step with the
		// labels.
		labellers = new PALabeller[controlsNumLevels];
		labellers[0] = new PALabeller(regularSansSerif);
		labellers[0].setTextColourFull(color(80, 80, 80, 150));
		textOpacityValues[0] = 150f;

		labellers[1] = new PALabeller(regularSansSerif);
		labellers[1].setTextColourFull(color(80, 80, 80, 100));
		textOpacityValues[1] = 100f;

		labellers[2] = new PALabeller(regularSansSerif);
		labellers[2].setTextColourFull(color(80, 80, 80, 50));
		textOpacityValues[2] = 50f;

		labellers[3] = new PALabeller(regularSansSerif);
		labellers[3].setTextColourFull(color(80, 80, 80, 50));
		textOpacityValues[3] = 50f;

		labellers[4] = new PALabeller(regularSansSerif);
		labellers[4].setTextColourFull(color(80, 80, 80, 50));
		textOpacityValues[4] = 50f;
		
		// setupData clears and refills controlsPanel, so it must run after the panel is created;
		// it also leaves rootNode null.
		setupData();

		// The view fills the window apart from the controls and the 50 px strip: 885 × 620 px in a
		// 1000 × 670 window. It uses the 3D renderer named by class.
		panel = new PADataPanel(0, 0, width - controlsPanelWidth, height - gapUnderPanel, null, null, null, "processing.core.PGraphics3D");
		panel.setUseSpatialIndex(false);
		panel.setZoomable(true);
		panel.setPannable(true);
		panel.setUseBufferForContentFlag(false);
		panel.setUseBufferForOverlayFlag(true);
		panel.setUseBufferForHighlightedFlag(false);
		panel.setHighlightedShapeBorderColour(color(255, 255, 0));
		panel.setHighlightedShapeBorderWidth(4f);
		panel.addContentShapeListener(new ContentListener());
		panel.setLabeller(0, labellers[0]);
		panel.setLabeller(1, labellers[1]);
		panel.setLabeller(2, labellers[2]);
		panel.setLabeller(3, labellers[3]);
		panel.setLabeller(4, labellers[4]);
		
		// Initial width and height for the layout; draw's fit step later replaces them with the
		// current panel size.
		curAspectRatioProperties.put("width", "" + panel.getWidth());
		curAspectRatioProperties.put("height", "" + panel.getHeight());

		
		//initialise the legend
		legend = new PALegend((int) (panel.getWidth() - 300f), (int) panel.getHeight() + 10, 300, gapUnderPanel - 10, smallF, PALegend.LegendType.SIMPLE);
		// The legend just created is right-aligned in the strip under the view, for example x =
		// 885 − 300 = 585 and y = 620 + 10 = 630, with a height of 40 px; its values are shown as
		// grouped whole numbers.
		legend.setDecimalFormat(new DecimalFormat("###,###,###,###,##0"));
		legend.addDataPanelListener(panel);

	}

	
	/**
	 * Rebuilds every control from a fresh read of the CSV. Groups are stacked downward using a
	 * running y, buttonsTopEdge, which grows by rows × 15 + 13 per group. For example, 3 hierarchy
	 * variables plus NONE make 4 rows, so the layout group starts at 10 + 60 + 13 = 83.
	 */
	private void setupData()
	{
		controlsPanel.clear();
		
		data = new PATreeMappaData(createReader("data/data2.csv"));
		
		int buttonsTopEdge = 10;

		//hierarchy
		ArrayList<String> buttonNames = new ArrayList<String>();
		// NONE goes first so that row 0 of every hierarchy column means no level;
		// updateButtonsStates and setStateFromHive both rely on that.
		buttonNames.add("NONE");
		buttonNames.addAll(data.getHierVars());
		
		// hierLabels has one entry per row, while the button grid also has one column per level.
		hierButtons = new PARectangle[controlsNumLevels][buttonNames.size()];
		hierLabels = new PALabel[buttonNames.size()];
		selectedHierButtons = new PARectangle[controlsNumLevels];
		
		for (int col = 0; col < controlsNumLevels; col++)
		{
			// Column header showing the 1-based level number above each column.
			PALabel label = new PALabel("" + (col + 1), buttonsLeftEdge + (col * (controlsButtonSize + controlsGapBetweenButtons)) + controlsButtonSize / 2, buttonsTopEdge, smallF, 7);
			label.setTextColour(80);
			controlsPanel.add(label);
			
			int row = 0;
			for (String varName : buttonNames)
			{
				PARectangle button = new PARectangle(buttonsLeftEdge + col * (controlsButtonSize + controlsGapBetweenButtons), buttonsTopEdge + row * (controlsButtonSize + controlsGapBetweenButtons), controlsButtonSize, controlsButtonSize);
				button.setId("hier|" + varName + "|" + col);
				
				// Every level starts on NONE, so numLevels is 0 and no treemap exists until a
				// variable is pressed. Hierarchy buttons are not filled here; updateButtonsStates
				// colours them later.
				if (row == 0) //NONE
					selectedHierButtons[col] = button;
				
				// Row names are created once, for the first column, placed 2 px to the left of it.
				if (col == 0)
				{
					label = new PALabel(varName, buttonsLeftEdge + (col * (controlsButtonSize + controlsGapBetweenButtons)) - 2, buttonsTopEdge + row * (controlsButtonSize + controlsGapBetweenButtons) + controlsButtonSize / 2, smallF, 5);
					label.setTextColour(120);
					controlsPanel.add(label);
					hierLabels[row] = label;
				}
				controlsPanel.add(button);
				hierButtons[col][row] = button;
				row++;
			}
		}
		
		// Moves the running y past the hierarchy rows and a 13 px gap, ready for the layout group.
		buttonsTopEdge += buttonNames.size() * (controlsButtonSize + controlsGapBetweenButtons) + controlsGapBetweenButtonGroups;

				
		//layout 
		ArrayList<String> layoutButtonNames = new ArrayList<String>();
		// Short codes that updateTreemapLayoutProperties turns into layout names; SQ is row 0 and
		// so is the default.
		layoutButtonNames.add("SQ");
		layoutButtonNames.add("OS");
		layoutButtonNames.add("ST");
		layoutButtonNames.add("VT");
		layoutButtonNames.add("HZ");
		layoutButtonNames.add("SP");
		
		layoutLabels = new PALabel[layoutButtonNames.size()];
		// In the layout, size, order and colour groups, the first row starts selected and filled
		// at every level.
		int defaultRowIdx = 0;
		layoutButtons = new PARectangle[controlsNumLevels][layoutButtonNames.size()];
		selectedLayoutButtons = new PARectangle[controlsNumLevels];

		PALabel label = new PALabel("Layout", buttonsLeftEdge, buttonsTopEdge, smallF, 6);
		label.setTextColour(80);
		controlsPanel.add(label);
		layoutLabel = label;

		for (int col = 0; col < controlsNumLevels; col++)
		{
			int row = 0;
			for (String varName : layoutButtonNames)
			{
				PARectangle button = new PARectangle(buttonsLeftEdge + col * (controlsButtonSize + controlsGapBetweenButtons), buttonsTopEdge + row * (controlsButtonSize + controlsGapBetweenButtons), controlsButtonSize, controlsButtonSize);
				button.setId("layout|" + varName + "|" + col);
				if (row == defaultRowIdx)
				{
					selectedLayoutButtons[col] = button;
					button.setFillColour(buttonSelectedColour);
				}
				if (col == 0)
				{
					label = new PALabel(varName, buttonsLeftEdge + (col * (controlsButtonSize + controlsGapBetweenButtons)) - 2, buttonsTopEdge + row* (controlsButtonSize + controlsGapBetweenButtons) + controlsButtonSize / 2, smallF, 5);
					label.setTextColour(120);
					// Giving the label an id makes it pressable: ButtonListener applies that
					// layout to every active level when it is pressed. The size, order and colour
					// labels work the same way.
					label.setId("layoutlabel|" + varName);
					controlsPanel.add(label);
					layoutLabels[row] = label;
				}
				controlsPanel.add(button);
				layoutButtons[col][row] = button;
				row++;
			}
		}

		buttonsTopEdge += layoutButtonNames.size() * (controlsButtonSize + controlsGapBetweenButtons) + controlsGapBetweenButtonGroups;


		
		//size
		ArrayList<String> sizeButtonNames = new ArrayList<String>();
		// Size rows come directly from the data; row 0 becomes each level's starting size
		// variable.
		sizeButtonNames.addAll(data.getSizeVars());
		
		sizeLabels = new PALabel[sizeButtonNames.size()];
		sizeButtons = new PARectangle[controlsNumLevels][sizeButtonNames.size()];
		selectedSizeButtons = new PARectangle[controlsNumLevels];

		label = new PALabel("Size", buttonsLeftEdge, buttonsTopEdge, smallF, 6);
		label.setTextColour(80);
		controlsPanel.add(label);
		sizeLabel = label;

		for (int col = 0; col < controlsNumLevels; col++)
		{
			int row = 0;
			for (String varName : sizeButtonNames)
			{
				PARectangle button = new PARectangle(buttonsLeftEdge + col * (controlsButtonSize + controlsGapBetweenButtons), buttonsTopEdge + row * (controlsButtonSize + controlsGapBetweenButtons), controlsButtonSize, controlsButtonSize);
				button.setId("size|" + varName + "|" + col);
				if (row == defaultRowIdx)
				{
					selectedSizeButtons[col] = button;
					button.setFillColour(buttonSelectedColour);
				}
				if (col == 0)
				{
					label = new PALabel(varName, buttonsLeftEdge + (col * (controlsButtonSize + controlsGapBetweenButtons)) - 2, buttonsTopEdge + row* (controlsButtonSize + controlsGapBetweenButtons) + controlsButtonSize / 2, smallF, 5);
					label.setTextColour(120);
					label.setId("sizelabel|" + varName);
					controlsPanel.add(label);
					sizeLabels[row] = label;
				}
				controlsPanel.add(button);
				sizeButtons[col][row] = button;
				row++;
			}
		}
		
		buttonsTopEdge += sizeButtonNames.size() * (controlsButtonSize + controlsGapBetweenButtons) + controlsGapBetweenButtonGroups;


		
		//order
		orderLabels = new PALabel[data.getOrderVars().size()];
		// Order rows come from the data; generateTreemap turns a DEFAULT name into an empty order
		// variable.
		orderButtons = new PARectangle[controlsNumLevels][data.getOrderVars().size()];
		selectedOrderButtons = new PARectangle[controlsNumLevels];

		label = new PALabel("Order", buttonsLeftEdge, buttonsTopEdge, smallF, 6);
		label.setTextColour(80);
		controlsPanel.add(label);
		orderLabel = label;

		for (int col = 0; col < controlsNumLevels; col++)
		{
			int row = 0;
			for (String varName : data.getOrderVars())
			{
				PARectangle button = new PARectangle(buttonsLeftEdge + col * (controlsButtonSize + controlsGapBetweenButtons), buttonsTopEdge + row * (controlsButtonSize + controlsGapBetweenButtons), controlsButtonSize, controlsButtonSize);
				button.setId("order|" + varName + "|" + col);
				if (row == defaultRowIdx)
				{
					selectedOrderButtons[col] = button;
					button.setFillColour(buttonSelectedColour);
				}
				if (col == 0)
				{
					label = new PALabel(varName, buttonsLeftEdge + (col * (controlsButtonSize + controlsGapBetweenButtons)) - 2, buttonsTopEdge + row * (controlsButtonSize + controlsGapBetweenButtons) + controlsButtonSize / 2, smallF, 5);
					label.setTextColour(120);
					label.setId("orderlabel|" + varName);
					controlsPanel.add(label);
					orderLabels[row] = label;
				}
				controlsPanel.add(button);
				orderButtons[col][row] = button;
				row++;
			}
		}
		
		buttonsTopEdge += data.getOrderVars().size() * (controlsButtonSize + controlsGapBetweenButtons) + controlsGapBetweenButtonGroups;


		
		//colour
		ArrayList<String> colourButtonNames = new ArrayList<String>();
		// Colour rows are the data's colour variables; setCurPalettes expects each of them to have
		// a scheme in colourSchemes.
		colourButtonNames.addAll(data.getColourVars());
		
		colourLabels = new PALabel[colourButtonNames.size()];
		colourButtons = new PARectangle[controlsNumLevels][colourButtonNames.size()];
		selectedColourButtons = new PARectangle[controlsNumLevels];

		label = new PALabel("Colour", buttonsLeftEdge, buttonsTopEdge, smallF, 6);
		label.setTextColour(80);
		controlsPanel.add(label);
		colourLabel = label;

		
		for (int col = 0; col < controlsNumLevels; col++)
		{
			int row = 0;
			for (String varName : colourButtonNames)
			{
				PARectangle button = new PARectangle(buttonsLeftEdge + col * (controlsButtonSize + controlsGapBetweenButtons), buttonsTopEdge + row * (controlsButtonSize + controlsGapBetweenButtons), controlsButtonSize, controlsButtonSize);
				button.setId("colour|" + varName + "|" + col);
				if (row == defaultRowIdx)
				{
					selectedColourButtons[col] = button;
					button.setFillColour(buttonSelectedColour);
				}
				if (col == 0)
				{
					label = new PALabel(varName, buttonsLeftEdge + (col * (controlsButtonSize + controlsGapBetweenButtons)) - 2, buttonsTopEdge + row * (controlsButtonSize + controlsGapBetweenButtons) + controlsButtonSize / 2, smallF, 5);
					label.setId("colourlabel|" + varName);
					label.setTextColour(120);
					controlsPanel.add(label);
					colourLabels[row] = label;
				}
				controlsPanel.add(button);
				colourButtons[col][row] = button;
				row++;
			}
		}
		
		buttonsTopEdge += colourButtonNames.size() * (controlsButtonSize + controlsGapBetweenButtons) + controlsGapBetweenButtonGroups;


		
		//border
		buttonsTopEdge += 15;
		
		// A further 15 px was added above, before the border sliders.
		borderSliders = new PAVerticalSlider[controlsNumLevels];
		label = new PALabel("Border width", buttonsLeftEdge, buttonsTopEdge, smallF, 6);
		label.setTextColour(80);
		controlsPanel.add(label);
		borderLabel = label;

		for (int col = 0; col < controlsNumLevels; col++)
		{
			// The sliders are given absolute x positions, adding controlsPanel.getX(), because
			// they are not placed inside controlsPanel; draw moves them by the same rule when the
			// window is resized.
			PAVerticalSlider slider = new PAVerticalSlider((int) controlsPanel.getX() + buttonsLeftEdge + (col * (controlsButtonSize + controlsGapBetweenButtons)), buttonsTopEdge, 20, 0, 8, controlsButtonSize);
			// Starts at 1, matching the initial border of 1 in curBorderProperties.
			slider.setValue(1f);
			// The level in this id becomes the key border0, border1 and so on in
			// curBorderProperties when the slider is dragged.
			slider.setId("border|" + col);
			slider.addShapeListener(buttonListener);
			borderSliders[col] = slider;
		}
		
		// The border sliders take 20 px of height, followed by a group gap.
		buttonsTopEdge += 20 + controlsGapBetweenButtonGroups;

		
		//label text properties
		textSliders = new PAVerticalSlider[controlsNumLevels];
		label = new PALabel("Label properties", buttonsLeftEdge, buttonsTopEdge, smallF, 6);
		label.setTextColour(80);
		controlsPanel.add(label);
		labelPropertiesLabel = label;

		for (int col = 0; col < controlsNumLevels; col++)
		{
			// Shared by three properties; updateButtonsStates loads the values of the current mode
			// into these sliders.
			PAVerticalSlider slider = new PAVerticalSlider((int) controlsPanel.getX() + buttonsLeftEdge + (col * (controlsButtonSize + controlsGapBetweenButtons)), buttonsTopEdge, 40, 0, 255, controlsButtonSize);
			slider.setId("textslider|" + col);
			slider.addShapeListener(buttonListener);
			textSliders[col] = slider;
		}
		
		// Pressing this caption cycles textSliderControlMode, and updateButtonsStates rewrites its
		// text to match.
		label = new PALabel("opacity", buttonsLeftEdge - 2, buttonsTopEdge + 3 + 20, smallF, 5);
		label.setTextColour(120);
		label.setId("textsliderlabel");
		textSliderLabel = label;
		controlsPanel.add(label);
		buttonsTopEdge += 40;
		
		// 70 is the top of the maxTextH slider range used in updateButtonsStates (20 to 70), and
		// outlines start at width 0.
		textHeightValues = new int[controlsNumLevels];
		Arrays.fill(textHeightValues, 70);
		shapeOutlineWidthValues = new int[controlsNumLevels];
		Arrays.fill(shapeOutlineWidthValues, 0);
		
		// One toggle per level, sitting 3 px below the slider row.
		textButtons = new PARectangle[controlsNumLevels];
		for (int col = 0; col < controlsNumLevels; col++)
		{
			PARectangle button = new PARectangle(buttonsLeftEdge + col * (controlsButtonSize + controlsGapBetweenButtons), buttonsTopEdge + 3, controlsButtonSize, controlsButtonSize);
			button.setId("textbutton|" + col);
			controlsPanel.add(button);
			textButtons[col] = button;
		}
		
		// Starts as textHue, but textButtonControlMode starts at 1, so the first run of
		// updateButtonsStates relabels it italic.
		label = new PALabel("textHue", buttonsLeftEdge - 2, buttonsTopEdge + 3 + controlsButtonSize / 2, smallF, 5);
		label.setTextColour(120);
		label.setId("textbuttonlabel");
		textButtonLabel = label;
		controlsPanel.add(label);
		
		// Text colours start as grey 80, which matches the RGB part of the labellers' initial
		// colour.
		textHueValues = new int[controlsNumLevels];
		Arrays.fill(textHueValues, color(80));
		textItalicValues = new boolean[controlsNumLevels];
		Arrays.fill(textItalicValues, false);
		textBoldValues = new boolean[controlsNumLevels];
		Arrays.fill(textBoldValues, false);
		textSerifValues = new boolean[controlsNumLevels];
		Arrays.fill(textSerifValues, false);
		textVerticalValues = new boolean[controlsNumLevels];
		Arrays.fill(textVerticalValues, false);
		textCapsValues = new boolean[controlsNumLevels];
		Arrays.fill(textCapsValues, false);

		buttonsTopEdge += controlsButtonSize + controlsGapBetweenButtons + controlsGapBetweenButtonGroups;

		// Cleared so that no treemap from previous data survives until the next updateTreemap.
		rootNode = null; 
	}

	/**
	 * Picks one palette per level from the colour column selected at that level. Each column's
	 * palettes are built only once per call, as an array holding one entry per level, and level i
	 * takes entry i. A nominal scheme shares a single palette across all five entries; sequential,
	 * ordinal and diverging schemes are generated from that column's attribute data in the
	 * treemap, using curScaling.
	 */
	private void setCurPalettes(PADataPackageTreemap treemap)
	{
		curPalettes = new Palette[treemap.getNumLevels()];
		
		HashMap<String, Palette[]> cachedPalettes = new HashMap<String, Palette[]>();
		
		for (int i = 0; i < treemap.getNumLevels(); i++)
		{
			// The button id has the form colour|name|level, so token 1 is the column name.
			String[] toks = selectedColourButtons[i].getId().split("\\|");
			String colourColumnName = toks[1];
			if (!cachedPalettes.containsKey(colourColumnName))
			{
				ColourScheme colourScheme = colourSchemes.get(colourColumnName);
				
				// The instanceof tests are checked in order; a scheme of any other type, or a
				// missing one, adds nothing to the cache for that column.
				if (colourScheme instanceof ColourSchemeNominalWithMapping)
				{
					Palette palette = new PaletteNominal((ColourSchemeNominalWithMapping) colourScheme);
					cachedPalettes.put(colourColumnName, new Palette[]{palette, palette, palette, palette, palette});
				}
				else if (colourScheme instanceof PaletteSequential.ColourSchemeSeq)
					cachedPalettes.put(colourColumnName, PADataPanel.generateSeqPalettesLocallyMinMax((ColourSchemeSeq) colourScheme, curScaling, treemap.getAttribData("" + data.getColumnIndex(colourColumnName))));
				else if (colourScheme instanceof PaletteNominal.ColourSchemeOrdinal)
					cachedPalettes.put(colourColumnName, PADataPanel.generateSeqPalettesLocallyMinMax((ColourSchemeOrdinal) colourScheme, curScaling, treemap.getAttribData("" + data.getColumnIndex(colourColumnName))));
				else if (colourScheme instanceof PaletteDiverging.ColourSchemeDiv)
					cachedPalettes.put(colourColumnName, PADataPanel.generateDivPalettesLocallyMinMax((ColourSchemeDiv) colourScheme, curScaling, treemap.getAttribData("" + data.getColumnIndex(colourColumnName))));
			}
			
			// When nothing was cached for the column, the lookup throws on the null array; the
			// exception is caught and this level's palette stays null.
			try
			{
				curPalettes[i] = cachedPalettes.get(colourColumnName)[i];
			}
			catch (NullPointerException e)
			{
				println();
			}
		}
	}

	/**
	 * Takes, for each level i, the i-th entry of the treemap's attribute data for that level's
	 * colour column; the column is addressed by its index in the table, written as a string.
	 */
	private void setCurColourData(PADataPackageTreemap treemap)
	{
		curColourData = new PAAttribData[treemap.getNumLevels()];
		
		for (int i = 0; i < treemap.getNumLevels(); i++)
		{
			String[] toks = selectedColourButtons[i].getId().split("\\|");
			int colourColumnIndex = data.getColumnIndex(toks[1]);
			curColourData[i] = treemap.getAttribData("" + colourColumnIndex)[i];
		}
	}


	/**
	 * Parses the kind and level from the id and searches only that level's column. An id without
	 * exactly three tokens, or with an unknown kind, returns null, so does a name with no button;
	 * for example, layout|HZ|2 returns layoutButtons[2][4].
	 */
	private PAShape getButtonFromId(String id)
	{
		String[] toks = id.split("\\|");
		if (toks.length == 3) 
		{
			int level = Integer.parseInt(toks[2]);
			if (toks[0].equals("hier"))
			{
				for (int i = 0; i < hierButtons[level].length; i++)
				{
					if (hierButtons[level][i].getId().equals(id))
						return hierButtons[level][i];
				}
			}
			else if (toks[0].equals("layout"))
			{
				for (int i = 0; i < layoutButtons[level].length; i++)
				{
					if (layoutButtons[level][i].getId().equals(id))
						return layoutButtons[level][i];
				}
				
			}
			else if (toks[0].equals("colour"))
			{
				for (int i = 0; i < colourButtons[level].length; i++)
				{
					if (colourButtons[level][i].getId().equals(id))
						return colourButtons[level][i];
				}
				
			}
			else if (toks[0].equals("size"))
			{
				for (int i = 0; i < sizeButtons[level].length; i++)
				{
					if (sizeButtons[level][i].getId().equals(id))
						return sizeButtons[level][i];
				}
				
			}
			else if (toks[0].equals("order"))
			{
				for (int i = 0; i < orderButtons[level].length; i++)
				{
					if (orderButtons[level][i].getId().equals(id))
						return orderButtons[level][i];
				}
				
			}
		}
		return null;
	}

	/**
	 * Merges the three property maps into a new object, layout keys first, then size, then border.
	 * Their key sets do not overlap (layoutN and alignN, width and height, border and borderN), so
	 * the order does not decide any value.
	 */
	private TreeMapProperties getCurTreemapProperties()
	{
		TreeMapProperties treemapProperties = new TreeMapProperties();
		Iterator<Entry<String, String>> it = curLayoutProperties.entrySet().iterator();
		while (it.hasNext())
		{
			Entry<String, String> entry = it.next();
			treemapProperties.setParameter(entry.getKey(), entry.getValue());
		}
		
		it = curAspectRatioProperties.entrySet().iterator();
		while (it.hasNext())
		{
			Entry<String, String> entry = it.next();
			treemapProperties.setParameter(entry.getKey(), entry.getValue());
		}
		
		it = curBorderProperties.entrySet().iterator();
		while (it.hasNext())
		{
			Entry<String, String> entry = it.next();
			treemapProperties.setParameter(entry.getKey(), entry.getValue());
		}
		return treemapProperties;
	}

	/**
	 * Names that are already all upper case (NONE, layout codes) are written bare, and
	 * any other name gets a "$" prefix, e.g. "numVotes" becomes "$numVotes". setStateFromHive
	 * removes the "$" again.
	 */
	private String getVarNameForHive(String varName)
	{
		if (varName.toUpperCase().equals(varName))
			return varName;
		return "$" + varName;
	}

	/**
	 * Resets only the hierarchy to NONE at every level. Size, order, colour and layout selections
	 * stay and reappear when levels are added again. Public because it overrides PApplet.clear().
	 */
	public void clear()
	{
		// Resetting only the hierarchy is enough: updateButtonsStates then computes numLevels as
		// 0, and updateTreemap shows an empty panel.
		for (int i = 0; i < controlsNumLevels; i++)
		{
			selectedHierButtons[i] = getButtonFromId("hier|NONE|" + i);
		}
		
		updateButtonsStates();
		updateTreemap(PATransition.TransitionType.FADE);
	}

	/**
	 * Builds per-level arrays of hierarchy, order and size names, each of length numLevels, from
	 * the selected button ids, then asks the data for the node tree; with no levels it leaves
	 * rootNode null and returns.
	 */
	private void generateTreemap()
	{
		if (numLevels == 0)
		{
			rootNode = null;
			return;
		}
		
		String hierVars[] = new String[numLevels];
		for (int i = 0; i < numLevels; i++)
		{
			String[] toks1 = selectedHierButtons[i].getId().split("\\|");
			hierVars[i] = toks1[1];
		}
			
		String orderVars[] = new String[numLevels];
		for (int i = 0; i < numLevels; i++)
		{
			String[] toks1 = selectedLayoutButtons[i].getId().split("\\|");
			// A squarified level orders by size anyway, so it gets no order variable (""),
			// whatever its order button says. Otherwise "DEFAULT" is passed as an empty string
			// and any other name as given.
			if (toks1[1].equals("SQ"))
				orderVars[i] = "";
			else
			{
				toks1 = selectedOrderButtons[i].getId().split("\\|");
				if (toks1[1].equals("DEFAULT"))
					orderVars[i] = "";
				else
					orderVars[i] = toks1[1];
			}
		}
		
		String sizeVars[] = new String[numLevels];
		for (int i = 0; i < numLevels; i++)
		{
			String[] toks1 = selectedSizeButtons[i].getId().split("\\|");
			sizeVars[i] = toks1[1];
		}
		
		// rootNode is replaced only here and in setupData; draw and the slider handler wrap it in
		// a new treemap package whenever only the geometry changes.
		rootNode = data.generateTreemapNodes(hierVars, orderVars, sizeVars, true);
		rootNode.sortDescendants();
	}

	/**
	 * Caps a requested type at maxTransitionType, comparing their positions in the enum. For
	 * example, with the cap at INSTANT, any type declared after INSTANT comes back as INSTANT.
	 */
	private TransitionType getAppropriateTransitionType(TransitionType transitionType)
	{
		if (transitionType.ordinal() > maxTransitionType.ordinal())
			return maxTransitionType;
		else
			return transitionType;
	}
	
	@Override
	public void draw()
	{
		// A queued transition is handed over once and cleared, and the legend is refreshed to
		// match the new palettes.
		if (transition != null)
		{
			panel.changeData(transition);
			legend.update();
			transition = null;
		}
		
		// The loop stops only once the panel has no transition running. This test comes after
		// changeData, so a transition that was just handed over keeps frames coming; this frame is
		// still drawn in full.
		if (!panel.inTransition())
			noLoop();
		
		//resizing 
		if (oldWindowH != height || oldWindowW != width)
		{
			// move takes an offset, so the controls panel is shifted by the difference between its
			// new x (width − panel width) and its current x. For example, widening the window from
			// 1000 to 1200 px moves it from 885 to 1085.
			oldWindowH = height;
			oldWindowW = width;
			controlsPanel.move(width - controlsPanel.getWidth() - controlsPanel.getX(), 0);
			panel.resize(width - (int) controlsPanel.getWidth(), height - gapUnderPanel);
			
			// Each slider is first moved back to x = 0 by its own negative x, then out to its
			// column; the same two-step move puts the legend back under the right end of the view.
			for (int i = 0; i < textSliders.length; i++)
			{
				textSliders[i].move(textSliders[i].getX() * -1, 0);
				textSliders[i].move(width - (int) controlsPanel.getWidth() + buttonsLeftEdge + (i * (controlsButtonSize + controlsGapBetweenButtons)), 0);
			}
			for (int i = 0; i < borderSliders.length; i++)
			{
				borderSliders[i].move(borderSliders[i].getX() * -1, 0);
				borderSliders[i].move(width - (int) controlsPanel.getWidth() + buttonsLeftEdge + (i * (controlsButtonSize + controlsGapBetweenButtons)), 0);
			}
			legend.move(legend.getX() * -1, legend.getY() * -1);
			legend.move(panel.getWidth() - 300, panel.getHeight());
		}
		
		// Fits the current layout to the panel: the width and height properties are reset, the
		// layout is rebuilt with 1 MORPH step and the zoom goes back to the whole panel. The
		// existing colour data and palettes are reused because only the geometry changes; the
		// transition is picked up on the next frame.
		if (tempChangeAspectRatioToFit && rootNode != null)
		{
			tempChangeAspectRatioToFit = false;
			curAspectRatioProperties.put("width", "" + panel.getWidth());
			curAspectRatioProperties.put("height", "" + panel.getHeight());
			PADataPackageTreemap t = new PADataPackageTreemap(rootNode, getCurTreemapProperties());
			transition = new PATransition(1, TransitionType.MORPH);
			transition.setNewShapeData(t.getShapeData());
			transition.setNewColourData(curColourData);
			transition.setNewPalettes(curPalettes);
			transition.setNewZoomExtent(panel, new Rectangle2D.Float(0, 0, panel.getWidth(), panel.getHeight()));
			transition.setNewDepth(numLevels - 1);
			loop();
		}
		
		// Drawing order: panel, controls, sliders, logo, status text, legend, swap arrows, then
		// the preset, help and picker overlays last, so that they cover everything below them.
		background(color(255));
		panel.draw();
		controlsPanel.draw();
		
		for (int i = 0; i < textSliders.length; i++)
		{
			textSliders[i].draw();
			borderSliders[i].draw();
		}

		//draw logo
		image(logo, width - 110, height - 38);
		
		textSize(10);
		textFont(regularSansSerif);

		//draw display text
		textSize(15);
		textAlign(LEFT, BOTTOM);
		fill(80);
		// The text box spans from 1000 px above the bottom edge down to the bottom, with bottom
		// alignment and a width up to the legend's left edge, so long text wraps and grows upward.
		text(textToDisplay, 0, height - 1000, legend.getX(), 1000);
		
		legend.draw();
		
		//draw swap buttons
		if (showSwapButtonsOnLevel > -1)
		{
			// Swap arrows sit in the 0 to 8 px strip above the level column under the mouse. The
			// left arrow is drawn only from level 1 on, and the right arrow only before the last
			// active level.
			stroke(color(80));
			strokeWeight(0.5f);
			fill(color(230));

			if (showSwapButtonsOnLevel > 0)
			{
				// The left arrow spans 8 px starting 2 px left of the column. For level 2: x runs
				// from panelX + 40 − 2 + 30 = panelX + 68 to panelX + 76, with its tip at the
				// left.
				float xs[] = new float[4];
				xs[0] = controlsPanel.getX() + buttonsLeftEdge - 2 + showSwapButtonsOnLevel * (controlsButtonSize + controlsGapBetweenButtons);
				xs[1] = controlsPanel.getX() + buttonsLeftEdge - 2 + showSwapButtonsOnLevel * (controlsButtonSize + controlsGapBetweenButtons) + 8 ;
				xs[2] = controlsPanel.getX() + buttonsLeftEdge - 2 + showSwapButtonsOnLevel * (controlsButtonSize + controlsGapBetweenButtons) + 8 ;
				xs[3] = controlsPanel.getX() + buttonsLeftEdge - 2 + showSwapButtonsOnLevel * (controlsButtonSize + controlsGapBetweenButtons);
				
				float ys[] = new float[4];
				ys[0] = 4;
				ys[1] = 0;
				ys[2] = 8;
				ys[3] = 4;
				
				beginShape();
				vertex(xs[0], ys[0]);
				vertex(xs[1], ys[1]);
				vertex(xs[2], ys[2]);
				vertex(xs[3], ys[3]);
				endShape();
			}

			if (showSwapButtonsOnLevel < numLevels - 1)
			{
				float xs[] = new float[4];
				// The right arrow mirrors the left one, starting 2 px right of the column's right
				// edge and pointing right.
				xs[0] = controlsPanel.getX() + buttonsLeftEdge + 2 + showSwapButtonsOnLevel * (controlsButtonSize + controlsGapBetweenButtons) + controlsButtonSize;
				xs[1] = controlsPanel.getX() + buttonsLeftEdge + 2 + showSwapButtonsOnLevel * (controlsButtonSize + controlsGapBetweenButtons) + controlsButtonSize - 8;
				xs[2] = controlsPanel.getX() + buttonsLeftEdge + 2 + showSwapButtonsOnLevel * (controlsButtonSize + controlsGapBetweenButtons) + controlsButtonSize - 8;
				xs[3] = controlsPanel.getX() + buttonsLeftEdge + 2 + showSwapButtonsOnLevel * (controlsButtonSize + controlsGapBetweenButtons) + controlsButtonSize;
				
				float ys[] = new float[4];
				ys[0] = 4;
				ys[1] = 0;
				ys[2] = 8;
				ys[3] = 4;

				beginShape();
				vertex(xs[0], ys[0]);
				vertex(xs[1], ys[1]);
				vertex(xs[2], ys[2]);
				vertex(xs[3], ys[3]);
				endShape();
			}
		}
		
		
		// A successful preset code is shown over everything for 2000 ms after secs; loop() keeps
		// frames coming until that time has passed, and then the message is cleared.
		if (threeLetterCodeMessage != null)
		{
			if (secs + 2000 > Calendar.getInstance().getTimeInMillis())
			{
				textFont(regularSansSerif);
				fill(255, 180f);
				noStroke();
				rect(0, 0, width, height);
				fill(80);
				textAlign(CENTER, CENTER);
				text(threeLetterCodeMessage, width/2, height/2);
				loop();
			}
			else
			{
				threeLetterCodeMessage = null;
			}
		}
		
		if (showHelp)
		{
			textFont(regularSansSerif);
			textSize(24);
			fill(255, 180f);
			noStroke();
			rect(0, 0, width, height);
			fill(80);
			textAlign(RIGHT, CENTER);
			// The help keys are right-aligned in the left 40% of the window and the descriptions
			// left-aligned to the right of it, so matching lines of helpMessageLeft and
			// helpMessageRight face each other.
			text(helpMessageLeft, 0, 0, width * 0.4f - 10, height);
			textAlign(LEFT, CENTER);
			fill(100);
			text(helpMessageRight, width * 0.4f + 10, 0, width, height);
		}
		
		// The picker draws on a translucent white veil that dims the rest of the window.
		if (colourPicker.getIsActive())
		{
			fill(255, 180f);
			noStroke();
			rect(0, 0, width, height);
			
			colourPicker.draw();			
		}
		
		// A screenshot request from the S key is carried out here, so the image holds the panel as
		// drawn this frame. With showHive on, the image is 50 px taller and the HiVE statement is
		// printed in the extra strip.
		if (tempSaveImage)
		{
			PGraphics image = null;
			if (showHive)
				image = createGraphics((int) panel.getWidth(), (int) panel.getHeight() + 50, "processing.core.PGraphicsJava2D");
			else
				image = createGraphics((int) panel.getWidth(), (int) panel.getHeight(), "processing.core.PGraphicsJava2D");
			image.smooth();
			image.fill(color(255));
			image.rect(0, 0, image.width, image.height);
			image.image(panel.getImage(), 0, 0);
			if (showHive)
			{
				image.fill(color(80,80,80));
				image.textAlign(LEFT, TOP);
				image.textFont(regularSerif);
				image.textSize(15);
				image.textLeading(20);
		
				image.text(getHiveState(), 0, panel.getHeight(), width, 50);
			}

			// Picks the first free file name, counting from 1 with at least two digits:
			// screenshot01.png, then screenshot02.png, and 100 becomes screenshot100.png.
			int c = 1;
			while ((new File("screenshot" + String.format("%02d", c) + ".png")).exists())
			{
				c++;
			}
			
			image.save("screenshot" + String.format("%02d", c) + ".png");
			tempSaveImage = false;
		}
	}
	/**
	 * secs and threeLetterCodeMessage are set when a preset succeeds and read by draw;
	 * tempSaveImage is set by the S key and cleared by draw.
	 */
	private long secs;
	private String threeLetterCodeMessage;
	private boolean tempSaveImage;

	public void mouseClicked()
	{
		// Only x is compared, against the two 8 px arrow bands of the column under the mouse.
		// Requests for levels out of range, including those made while showSwapButtonsOnLevel is
		// -1, are dropped by swapLevels.
		if (mouseX > controlsPanel.getX() + buttonsLeftEdge - 2 + showSwapButtonsOnLevel * (controlsButtonSize + controlsGapBetweenButtons) && mouseX < controlsPanel.getX() + buttonsLeftEdge - 2 + showSwapButtonsOnLevel * (controlsButtonSize + controlsGapBetweenButtons) + 8)
		{
			swapLevels(showSwapButtonsOnLevel - 1, showSwapButtonsOnLevel);
		}
		if (mouseX > controlsPanel.getX() + buttonsLeftEdge + 2 + showSwapButtonsOnLevel * (controlsButtonSize + controlsGapBetweenButtons) + controlsButtonSize - 8  && mouseX < controlsPanel.getX() + buttonsLeftEdge + 2 + showSwapButtonsOnLevel * (controlsButtonSize + controlsGapBetweenButtons) + controlsButtonSize)
		{
			swapLevels(showSwapButtonsOnLevel, showSwapButtonsOnLevel + 1);
		}
		loop();
	}

	/**
	 * Exchanges the hierarchy, size, order, colour and layout choices of two levels. For each
	 * group it reads both selected names, builds the other level's id with this level's index, and
	 * searches that level's column for the button. Both levels must be below numLevels, with
	 * levelA at least 0 and levelB at least 1.
	 */
	private void swapLevels(int levelA, int levelB)
	{
		if (levelA < 0 || levelA >= numLevels || levelB <= 0 || levelB >= numLevels)
			return;
		
		//Hierarchy
		String selectedLevelA =  (selectedHierButtons[levelA].getId().split("\\|")[1]);
		String selectedLevelB =  (selectedHierButtons[levelB].getId().split("\\|")[1]);
		String newSelectedLevelAButtonID = "hier|" + selectedLevelB + "|" + levelA;
		String newSelectedLevelBButtonID = "hier|" + selectedLevelA + "|" + levelB;
		
		for (int i = 0; i < hierButtons[levelA].length; i++)
		{
			if (hierButtons[levelA][i].getId().equals(newSelectedLevelAButtonID))
			{
				selectedHierButtons[levelA] = hierButtons[levelA][i];
			}
		}
		for (int i = 0; i < hierButtons[levelB].length; i++)
		{
			if (hierButtons[levelB][i].getId().equals(newSelectedLevelBButtonID))
			{
				selectedHierButtons[levelB] = hierButtons[levelB][i];
			}
		}
		
		//Size
		selectedLevelA =  (selectedSizeButtons[levelA].getId().split("\\|")[1]);
		selectedLevelB =  (selectedSizeButtons[levelB].getId().split("\\|")[1]);
		newSelectedLevelAButtonID = "size|" + selectedLevelB + "|" + levelA;
		newSelectedLevelBButtonID = "size|" + selectedLevelA + "|" + levelB;
		
		for (int i = 0; i < sizeButtons[levelA].length; i++)
		{
			if (sizeButtons[levelA][i].getId().equals(newSelectedLevelAButtonID))
			{
				selectedSizeButtons[levelA] = sizeButtons[levelA][i];
			}
		}
		for (int i = 0; i < sizeButtons[levelB].length; i++)
		{
			if (sizeButtons[levelB][i].getId().equals(newSelectedLevelBButtonID))
			{
				selectedSizeButtons[levelB] = sizeButtons[levelB][i];
			}
		}
		
		//Order
		selectedLevelA =  (selectedOrderButtons[levelA].getId().split("\\|")[1]);
		selectedLevelB =  (selectedOrderButtons[levelB].getId().split("\\|")[1]);
		newSelectedLevelAButtonID = "order|" + selectedLevelB + "|" + levelA;
		newSelectedLevelBButtonID = "order|" + selectedLevelA + "|" + levelB;
		
		for (int i = 0; i < orderButtons[levelA].length; i++)
		{
			if (orderButtons[levelA][i].getId().equals(newSelectedLevelAButtonID))
			{
				selectedOrderButtons[levelA] = orderButtons[levelA][i];
			}
		}
		for (int i = 0; i < orderButtons[levelB].length; i++)
		{
			if (orderButtons[levelB][i].getId().equals(newSelectedLevelBButtonID))
			{
				selectedOrderButtons[levelB] = orderButtons[levelB][i];
			}
		}
		
		//Colour
		selectedLevelA =  (selectedColourButtons[levelA].getId().split("\\|")[1]);
		selectedLevelB =  (selectedColourButtons[levelB].getId().split("\\|")[1]);
		newSelectedLevelAButtonID = "colour|" + selectedLevelB + "|" + levelA;
		newSelectedLevelBButtonID = "colour|" + selectedLevelA + "|" + levelB;
		
		for (int i = 0; i < colourButtons[levelA].length; i++)
		{
			if (colourButtons[levelA][i].getId().equals(newSelectedLevelAButtonID))
			{
				selectedColourButtons[levelA] = colourButtons[levelA][i];
			}
		}
		for (int i = 0; i < colourButtons[levelB].length; i++)
		{
			if (colourButtons[levelB][i].getId().equals(newSelectedLevelBButtonID))
			{
				selectedColourButtons[levelB] = colourButtons[levelB][i];
			}
		}
		
		//Layout
		selectedLevelA =  (selectedLayoutButtons[levelA].getId().split("\\|")[1]);
		selectedLevelB =  (selectedLayoutButtons[levelB].getId().split("\\|")[1]);
		newSelectedLevelAButtonID = "layout|" + selectedLevelB + "|" + levelA;
		newSelectedLevelBButtonID = "layout|" + selectedLevelA + "|" + levelB;
		
		for (int i = 0; i < layoutButtons[levelA].length; i++)
		{
			if (layoutButtons[levelA][i].getId().equals(newSelectedLevelAButtonID))
			{
				selectedLayoutButtons[levelA] = layoutButtons[levelA][i];
			}
		}
		for (int i = 0; i < layoutButtons[levelB].length; i++)
		{
			if (layoutButtons[levelB][i].getId().equals(newSelectedLevelBButtonID))
			{
				selectedLayoutButtons[levelB] = layoutButtons[levelB][i];
			}
		}
		
		// The swap is applied through a MORPH request, which the transition cap may lower.
		updateTreemap(TransitionType.MORPH);
		
		if (showHive)
		{
			textToDisplay = "Applied oSwap(/," + levelA + "," + levelB + ");";
			println(textToDisplay);
		}
		
		loop();
	}

	/**
	 * Steps run in order: clamp the transition type, recompute numLevels and button colours,
	 * rebuild the layout properties, then the nodes. updateButtonsStates must come before
	 * generateTreemap, because that is where numLevels is set. With no levels, an empty transition
	 * is queued and the panel is cleared.
	 */
	private void updateTreemap(TransitionType transitionType)
	{
		transitionType = getAppropriateTransitionType(transitionType);
		
		updateButtonsStates();
		updateTreemapLayoutProperties();
					
		generateTreemap();
					
		if (rootNode != null)
		{
			// A fresh package from the current properties; the colour data and palettes are
			// derived from it before the transition takes them.
			PADataPackageTreemap t = new PADataPackageTreemap(rootNode, getCurTreemapProperties());			
			setCurColourData(t);
			setCurPalettes(t);
			transition = new PATransitionEasing(transitionNumSteps, transitionType, easeType);
			transition.setNewShapeData(t.getShapeData());
			transition.setNewColourData(curColourData);
			transition.setNewPalettes(curPalettes);
			transition.setNewDepth(numLevels - 1);

			// The legend always describes the deepest level, index numLevels − 1: numeric data is
			// passed as numbers together with 50, other data as strings.
			legend.setPalette(curPalettes[numLevels - 1]);
			
			if (curColourData[numLevels - 1].isNumeric())
				legend.setData(curColourData[numLevels - 1].getValuesAsNumbers(), 50);
			else
				legend.setData(curColourData[numLevels - 1].getValuesAsStrings());
			
			// For a continuous palette, the legend's displayed range is set to that of the
			// palette.
			if (legend.isPaletteContinuous())
				legend.setDisplayMinMaxToPalette();
			legend.update();
		}
		else
		{
			transition = new PATransitionEasing(transitionNumSteps, transitionType, easeType);
			transition.setNewShapeData(null);
			transition.setNewColourData(null);
			transition.setNewPalettes(null);
			transition.setNewDepth(0);
			panel.clear();
		}
	}

	public void mouseMoved()
	{
		// Only the top 10 px strip, right of the 40 px margin, selects a column: (mouseX − panelX
		// − 40) / 15 rounded down. For example, 70 px in gives column 2; columns at or beyond
		// numLevels give -1.
		if (mouseX > controlsPanel.getX() + buttonsLeftEdge && mouseY < 10)
		{
			showSwapButtonsOnLevel = (int) ((mouseX - controlsPanel.getX() - buttonsLeftEdge) / (controlsButtonSize + controlsGapBetweenButtons));
		}
		else
			showSwapButtonsOnLevel = -1;
		if (showSwapButtonsOnLevel >= numLevels)
			showSwapButtonsOnLevel = -1;
		loop();
	}
	
	@Override 
	public void keyReleased()
	{		
		// Releasing Meta or Control clears the modifier flag. Releasing Control also clears the
		// typed code from the display.
		if (key == CODED && keyCode == KeyEvent.VK_META)
			metaDown = false;
		if (key == CODED && keyCode == CONTROL)
		{
			ctrlDown = false;
			textToDisplay = "";
		}
	}
	
	@Override 
	public void keyPressed()
	{		
		// In Processing, ESC ends the sketch unless key is cleared in keyPressed, so zeroing it
		// here keeps the window open.
		if (key == ESC || keyCode == ESC) 
		{
			key = 0;
			keyCode = 0;
			return;
		}
		// The !ctrlDown test stops auto-repeat of a held Control from clearing the three-letter
		// buffer again.
		if (key == CODED && keyCode == CONTROL && !ctrlDown)
		{
			ctrlDown = true;
			
			Arrays.fill(last3keys, (char) 0); //"three-letter code" reset
		}
		
		// Meta is the Command key on a Mac.
		if (key == CODED && keyCode == KeyEvent.VK_META) //mac specific. 
			metaDown = true;

		if (ctrlDown || metaDown)
		{
			char key = this.key;
			// Under Control the typed character is derived from the key code: adding 32 maps a
			// letter's code to its lower-case character, for example 67 becomes 'c'. With Meta
			// alone, the typed key is used as it is.
			if (ctrlDown)
				key = (char) (keyCode + 32);
			
			if (key == 'c' || key == 'C')
			{
				//copy HiVE to the clipboard
				clipboard.setContents(new StringSelection(getHiveState()), this);
				loop();
				return;
			}
			else if (key == 'v' || key == 'V')
			{
				//Set state from HiVE
				try
				{
					// The clipboard text is parsed as a HiVE statement; a statement that cannot be
					// read leaves the state unchanged and writes a message to the status line.
					setStateFromHive((String) clipboard.getContents(this).getTransferData(DataFlavor.stringFlavor));					
				} catch (UnsupportedFlavorException e)
				{
					println(e.getStackTrace());
				} catch (IOException e)
				{
					println(e.getStackTrace());
				}
				loop();
				return;
			}
		}
		
		// Letters typed while Control is held fill the buffer in order. Because the modifier
		// branch above returns for c and v, those two letters never reach the buffer. Letters
		// after the third are ignored until Control is pressed again.
		if (ctrlDown && this.key != CODED)
		{
			char key = (char) (keyCode + 32);
			if (last3keys[0] == 0)
				last3keys[0] = key;
			else if (last3keys[1] == 0)
				last3keys[1] = key;
			else if (last3keys[2] == 0)
			{
				last3keys[2] = key;
				// The three letters are upper-cased to match the preset keys, so for example a, b,
				// d looks up "ABD".
				String code = new String(last3keys);
				code = code.toUpperCase();
				String hive = hivePresets.get(code);
				threeLetterCodeMessage = null;
				if (hive != null)
				{
					if (setStateFromHive(hive))
						threeLetterCodeMessage = code;
				}
				// Only a preset that was found and restored starts the two-second message and
				// queues a fit to the window.
				if (threeLetterCodeMessage != null)
				{
					secs = Calendar.getInstance().getTimeInMillis();
					tempChangeAspectRatioToFit = true;
				}
			}
			
			// The partial code is shown while it is typed; empty slots are zero characters.
			textToDisplay = new String(last3keys);
		}
		else
		{
			//function keys
			if (key == 'c' || key == 'C')
			{
				// Pressing C while the picker is open applies the choice, restoring zoom and pan;
				// pressing it while closed opens the picker with zoom and pan turned off.
				if (colourPicker.getIsActive())
				{
					panel.setZoomable(true);
					panel.setPannable(true);
					
					colourChosen();
				}
				else
				{
					panel.setZoomable(false);
					panel.setPannable(false);
				}
				colourPicker.setIsActive(!colourPicker.getIsActive());
			}
			if (key == 'l')
			{
				panel.showLabels(!panel.showingLabels());
			}
			if (key == 'j' || key == 'J')
			{
				// Scaling cycles LIN, EXP, SQ, CUB, LOG, SQRT and back; palettes are regenerated
				// through updateTreemap.
				if (curScaling == Scaling.LIN) curScaling = Scaling.EXP;
				else if (curScaling == Scaling.EXP) curScaling = Scaling.SQ;
				else if (curScaling == Scaling.SQ) curScaling = Scaling.CUB;
				else if (curScaling == Scaling.CUB) curScaling = Scaling.LOG;
				else if (curScaling == Scaling.LOG) curScaling = Scaling.SQRT;
				else if (curScaling == Scaling.SQRT) curScaling = Scaling.LIN;
				
				textToDisplay = "Colour scaling changed to " + curScaling;
				println(textToDisplay);
				
				updateTreemap(TransitionType.FADE);
			}
			if (key == 'r' || key == 'R')
			{
				panel.resetZoom();
			}
			if (key == 'a' || key == 'A')
			{
				tempChangeAspectRatioToFit = true;
			}
			if (key == ' ')
			{
				// Jumps the running transition to its end.
				panel.finishTransition();
			}
			if ((key == 'v' || key == 'V') && showHive)
			{
				textToDisplay = getHiveState();
				println(textToDisplay);
			}
			if (key == 'h' || key == 'H')
			{
				showHelp = !showHelp;
			}
			if (key == 'k' || key == 'K')
			{
				highlightLikeNodes = !highlightLikeNodes;
				panel.clearSelected();
			}
			if (key == 's' || key == 'S')
			{
				// The highlight is cleared before the image is taken in the next draw.
				panel.clearSelected();
				tempSaveImage = true;
			}
			if (key == 't' || key == 'T')
			{
				// The cap cycles INSTANT, FADE, MORPH; it only limits later changes and does not
				// touch a transition already running.
				if (maxTransitionType == TransitionType.INSTANT)
					maxTransitionType = TransitionType.FADE;
				else if (maxTransitionType == TransitionType.FADE)
					maxTransitionType = TransitionType.MORPH;
				else if (maxTransitionType == TransitionType.MORPH)
					maxTransitionType = TransitionType.INSTANT;
				
				textToDisplay = "Transitions changed to " + maxTransitionType;
				println(textToDisplay);
			}
			if (key == 'e' || key == 'E')
			{
				if (easeType == EaseType.LINEAR)
					easeType = EaseType.CUBIC_IN;
				else if (easeType == EaseType.CUBIC_IN)
					easeType = EaseType.CUBIC_OUT;
				else if (easeType == EaseType.CUBIC_OUT)
					easeType = EaseType.CUBIC_BOTH;
				else if (easeType == EaseType.CUBIC_BOTH)
					easeType = EaseType.QUINTIC_IN;
				else if (easeType == EaseType.QUINTIC_IN)
					easeType = EaseType.QUINTIC_BOTH;
				else if (easeType == EaseType.QUINTIC_BOTH)
					easeType = EaseType.QUINTIC_OUT;
				else if (easeType == EaseType.QUINTIC_OUT)
					easeType = EaseType.LINEAR;
				
				textToDisplay = "Easing changed to " + easeType;
				println(textToDisplay);
			}
			if (key == 'q' || key == 'Q')
			{
				// The step count cycles 10, 20, 30, 40; any other value would be left unchanged.
				if (transitionNumSteps == 10)
				{
					transitionNumSteps = 20;			
					textToDisplay = "Transitions speed changed to medium.";
					println(textToDisplay);
				}
				else if (transitionNumSteps == 20)
				{
					transitionNumSteps = 30;			
					textToDisplay = "Transitions speed changed to slow.";
					println(textToDisplay);
				}
				else if (transitionNumSteps == 30)
				{
					transitionNumSteps = 40;			
					textToDisplay = "Transitions speed changed to very slow.";
					println(textToDisplay);
				}
				else if (transitionNumSteps == 40)
				{
					transitionNumSteps = 10;			
					textToDisplay = "Transitions speed changed to fast.";
					println(textToDisplay);
				}
			}
			if (key == 'x')
			{
				clear();
			}
		}


		// Every key that is not ESC, Ctrl+C or Ctrl+V ends here with a redraw.
		loop();
	}
	
	/**
	 * Applies a statement such as sHier(/,$a,$b); sLayout(/,SQ,HZ); … and so on. Each of the five
	 * parts fills a whole column set, starting every level at row 0 and then matching names after
	 * the root "/", with "$" removed; names that do not match leave row 0. Results are built in
	 * locals and assigned only when all five parts are present, so a failed parse changes nothing.
	 * Returns whether it was applied.
	 */
	private boolean setStateFromHive(String hiveState)
	{
		// split drops trailing empty tokens, so only a string made entirely of semicolons gives
		// zero tokens; an empty string gives one empty token and then fails the five-part check
		// below.
		String[] toks = hiveState.split(";");
		if (toks.length == 0)
		{
			System.err.println("Problem interpreting the HiVE");
			textToDisplay = "Problem interpreting the HiVE statement";
			return false;
		}
		
		// These locals shadow the fields on purpose: parsing writes only into them.
		PARectangle[] selectedHierButtons = null;
		PARectangle[] selectedLayoutButtons = null;
		PARectangle[] selectedOrderButtons = null;
		PARectangle[] selectedSizeButtons = null;
		PARectangle[] selectedColourButtons = null;

		try
		{
			for (int i = 0; i < toks.length; i++)
			{
				// Trimming lets statements carry the spaces that getHiveState puts after each
				// semicolon.
				toks[i] = toks[i].trim();
				if (toks[i].startsWith("sHier"))
				{
					selectedHierButtons = new PARectangle[controlsNumLevels];
					for (int j = 0; j < selectedHierButtons.length; j++)
					{
						selectedHierButtons[j] = hierButtons[j][0];
					}
					// Parentheses are removed and the arguments split on commas. For example,
					// sHier(/,$party) gives ["/", "$party"], so token j goes to level j − 1.
					toks[i] = toks[i].substring("sHier".length()).replace("(", "").replace(")", "");
					String[] toks1 = toks[i].split(",");
					for (int j = 1; j < toks1.length; j++) //skip root
					{
						String var = toks1[j].replace("$", "");
						// More arguments than controlsNumLevels index past the grid; the exception
						// is caught below and the statement is rejected.
						for (int k = 0; k < hierButtons[j - 1].length; k++)
						{
							String[] toks2 = hierButtons[j - 1][k].getId().split("\\|");
							if (toks2[1].equals(var))
								selectedHierButtons[j - 1] = hierButtons[j - 1][k];
						}
					}
				}
				if (toks[i].startsWith("sLayout"))
				{
					selectedLayoutButtons = new PARectangle[controlsNumLevels];
					for (int j = 0; j < selectedLayoutButtons.length; j++)
					{
						selectedLayoutButtons[j] = layoutButtons[j][0];
					}
					toks[i] = toks[i].substring("sLayout".length()).replace("(", "").replace(")", "");
					String[] toks1 = toks[i].split(",");
					for (int j = 1; j < toks1.length; j++) //skip root
					{
						String var = toks1[j].replace("$", "");
						for (int k = 0; k < layoutButtons[j - 1].length; k++)
						{
							String[] toks2 = layoutButtons[j - 1][k].getId().split("\\|");
							if (toks2[1].equals(var))
								selectedLayoutButtons[j - 1] = layoutButtons[j - 1][k];
						}
					}
				}
				if (toks[i].startsWith("sSize"))
				{
					selectedSizeButtons = new PARectangle[controlsNumLevels];
					for (int j = 0; j < selectedSizeButtons.length; j++)
					{
						selectedSizeButtons[j] = sizeButtons[j][0];
					}
					toks[i] = toks[i].substring("sSize".length()).replace("(", "").replace(")", "");
					String[] toks1 = toks[i].split(",");
					for (int j = 1; j < toks1.length; j++) //skip root
					{
						String var = toks1[j].replace("$", "");
						for (int k = 0; k < sizeButtons[j - 1].length; k++)
						{
							String[] toks2 = sizeButtons[j - 1][k].getId().split("\\|");
							if (toks2[1].equals(var))
								selectedSizeButtons[j - 1] = sizeButtons[j - 1][k];
						}
					}
				}
				if (toks[i].startsWith("sOrder"))
				{
					selectedOrderButtons = new PARectangle[controlsNumLevels];
					for (int j = 0; j < selectedOrderButtons.length; j++)
					{
						selectedOrderButtons[j] = orderButtons[j][0];
					}
					toks[i] = toks[i].substring("sOrder".length()).replace("(", "").replace(")", "");
					String[] toks1 = toks[i].split(",");
					for (int j = 1; j < toks1.length; j++) //skip root
					{
						String var = toks1[j].replace("$", "");
						for (int k = 0; k < orderButtons[j - 1].length; k++)
						{
							String[] toks2 = orderButtons[j - 1][k].getId().split("\\|");
							if (toks2[1].equals(var))
								selectedOrderButtons[j - 1] = orderButtons[j - 1][k];
						}
					}
				}
				if (toks[i].startsWith("sColour"))
				{
					selectedColourButtons = new PARectangle[controlsNumLevels];
					for (int j = 0; j < selectedColourButtons.length; j++)
					{
						selectedColourButtons[j] = colourButtons[j][0];
					}
					toks[i] = toks[i].substring("sColour".length()).replace("(", "").replace(")", "");
					String[] toks1 = toks[i].split(",");
					for (int j = 1; j < toks1.length; j++) //skip root
					{
						String var = toks1[j].replace("$", "");
						for (int k = 0; k < colourButtons[j - 1].length; k++)
						{
							String[] toks2 = colourButtons[j - 1][k].getId().split("\\|");
							if (toks2[1].equals(var))
								selectedColourButtons[j - 1] = colourButtons[j - 1][k];
						}
					}
				}
			}
				
		}
		catch (Exception e)
		{
			System.err.println("Problem interpreting the HiVE");
			textToDisplay = "Problem interpreting the HiVE statement";
			return false;
		}
		
		// A statement missing any of the five parts is rejected as a whole.
		if (selectedHierButtons == null || selectedOrderButtons == null || selectedSizeButtons == null || selectedLayoutButtons == null || selectedColourButtons == null)
		{
			System.err.println("Problem interpreting the HiVE");
			textToDisplay = "Problem interpreting the HiVE";
			return false;
		}
		
		
		//HiVE has been read ok
		this.selectedHierButtons = selectedHierButtons;
		// The selections are committed together, and updateTreemap then recomputes numLevels from
		// the new hierarchy.
		this.selectedOrderButtons = selectedOrderButtons;
		this.selectedSizeButtons = selectedSizeButtons;
		this.selectedLayoutButtons = selectedLayoutButtons;
		this.selectedColourButtons = selectedColourButtons;
		
		updateButtonsStates();
		
		updateTreemapLayoutProperties();
		
		updateTreemap(TransitionType.MORPH);
		
		loop();
		
		if (showHive)
		{
			textToDisplay = "Restored state to " + hiveState.trim();
			println(textToDisplay);
		}
		
		return true;
	}

	/**
	 * Writes the five statements for the active levels only. Hierarchy, size, order and colour
	 * names pass through getVarNameForHive, while layout codes are written bare. With 0 levels it
	 * gives sHier(/,); sLayout(/,); and so on; reading that back yields ["/"] for each part, so
	 * every level returns to row 0.
	 */
	private String getHiveState()
	{
		String hiveState = "";
		hiveState += "sHier(/,";
		for (int i = 0; i < numLevels; i++)
		{
			String[] toks = selectedHierButtons[i].getId().split("\\|");
			hiveState += getVarNameForHive(toks[1]);
			if (i < numLevels - 1)
				hiveState += ",";
		}
		hiveState += "); ";
		hiveState += "sLayout(/,";
		for (int i = 0; i < numLevels; i++)
		{
			String[] toks = selectedLayoutButtons[i].getId().split("\\|");
			hiveState += toks[1];
			if (i < numLevels - 1)
				hiveState += ",";
		}
		hiveState += "); ";
		hiveState += "sSize(/,";
		for (int i = 0; i < numLevels; i++)
		{
			String[] toks = selectedSizeButtons[i].getId().split("\\|");
			String varName = getVarNameForHive(toks[1]);
			hiveState += varName;
			if (i < numLevels - 1)
				hiveState += ",";
		}
		hiveState += "); ";
		hiveState += "sOrder(/,";
		for (int i = 0; i < numLevels; i++)
		{
			String[] toks = selectedOrderButtons[i].getId().split("\\|");
			String varName = getVarNameForHive(toks[1]);
			hiveState += varName;
			if (i < numLevels - 1)
				hiveState += ",";
		}
		hiveState += "); ";
		hiveState += "sColour(/,";
		for (int i = 0; i < numLevels; i++)
		{
			String[] toks = selectedColourButtons[i].getId().split("\\|");
			hiveState += getVarNameForHive(toks[1]);
			if (i < numLevels - 1)
				hiveState += ",";
		}
		hiveState += "); ";
		
		return hiveState;
	}

	/**
	 * Handles pointer events on the treemap shapes: hovering highlights the shape, shows its path,
	 * feeds the legend, and optionally re-centres a diverging palette or highlights matching
	 * shapes.
	 */
	class ContentListener extends PAShapeAdapter
	{
		@Override
		public void shapeEntered(PAShape shape)
		{			
			if (colourPicker.getIsActive())
				return;
			
			// Entering the shape that is already current does nothing, which avoids repeated work
			// while the pointer stays on it.
			if (curSelSh != null && curSelSh.equals(shape))
				return;
			
			if (legend.isPaletteContinuous())
			{
				// The hovered shape's value is looked up by its id at the panel's current level
				// and read as a number for the continuous legend.
				float curValue = ((Number) curColourData[panel.getCurLevel()].get(shape.getId())).floatValue();
				legend.setCurValue(curValue);
			}
			
			// With Control held over a diverging palette, the divergence point moves to the
			// hovered value and the range becomes symmetric around it by the largest deviation.
			// For example, values 2, 5 and 11 with 5 hovered give maxDev 6 and a range of −1 to
			// 11.
			if (panel.getCurPalette() instanceof PaletteDiverging && ctrlDown)
			{
				float curValue = ((Number) curColourData[panel.getCurLevel()].get(shape.getId())).floatValue();
				Palette palette = panel.getCurPalette();
				double maxDev = 0;
				double[] values = curColourData[panel.getCurLevel()].getValuesAsNumbers();
				for (int i=0; i<values.length; i++)
				{
					double dev = Math.abs(values[i] - curValue);
					if (dev > maxDev)
						maxDev = dev;
				}
				
				((PaletteDiverging) palette).setPointOfDivergence(curValue);
				((PaletteDiverging) palette).setMinMax(curValue - maxDev, curValue + maxDev);
				
				// The palette was changed in place and belongs to curPalettes, so passing the same
				// array carries the change into the fade.
				transition = new PATransitionEasing(transitionNumSteps, getAppropriateTransitionType(TransitionType.FADE), easeType);
				transition.setNewPalettes(curPalettes);
				
				legend.setPalette(palette);
				
				textToDisplay = "Scaled the palette to the data range and set the point of divergence to that of the data value (" + legend.getDecimalFormat().format(curValue) + ").";
				println(textToDisplay);
				loop();
			}

			
			
			// Shape ids are ;-separated paths, shown with slashes instead.
			textToDisplay = shape.getId().replace(";", "/");
			curId = shape.getId();
			curSelSh = shape;
			panel.clearSelected();
			panel.addShapeToHighlight(shape);
			
			// The last path element is compared as a suffix of every shape in view, so for example
			// hovering a/Dem also highlights b/Dem.
			if (highlightLikeNodes)
			{
				panel.clearSelected();
				String[] toks = split(shape.getId(), ";");
				String endKey = toks[toks.length - 1];
				Iterator<PAShape> it = panel.getShapesInView().iterator();
				while (it.hasNext())
				{
					PAShape s = it.next();
					if (s.getId().endsWith(endKey))
					{
						panel.addShapeToHighlight(s);
					}
					
				}
			}
			loop();
		}
		
		@Override
		public void shapePressed(PAShape shape)
		{
			if (colourPicker.getIsActive())
				return;
		}
	}

	/**
	 * Rebuilds the per-level keys from the selected layout codes, using the level from each button
	 * id. For example, HZ at level 1 gives layout1=sliceAndDice and align1=vertical; levels at or
	 * beyond numLevels get no keys.
	 */
	private void updateTreemapLayoutProperties()
	{
		curLayoutProperties.clear();
		
		for (int i = 0; i < numLevels; i++)
		{
			String[] toks1 = selectedLayoutButtons[i].getId().split("\\|");
			if (toks1[1].equals("SQ"))
				curLayoutProperties.put("layout" + toks1[2], "squarified");
			if (toks1[1].equals("ST"))
				curLayoutProperties.put("layout" + toks1[2], "strip");
			if (toks1[1].equals("OS"))
				curLayoutProperties.put("layout" + toks1[2], "orderedSquarified");
			if (toks1[1].equals("VT")) //vertical chop  
			{
				curLayoutProperties.put("layout" + toks1[2], "sliceAndDice");
				curLayoutProperties.put("align" + toks1[2], "horizontal");
			}
			if (toks1[1].equals("HZ")) //horizontal chop  
			{
				curLayoutProperties.put("layout" + toks1[2], "sliceAndDice");
				curLayoutProperties.put("align" + toks1[2], "vertical");
			}
			if (toks1[1].equals("SP"))
				curLayoutProperties.put("layout" + toks1[2], "spatial");
		}
	}

	/**
	 * Handles presses on the controls and drags on the sliders, choosing the action from the first
	 * token of the shape id.
	 */
	private class ButtonListener extends PAShapeAdapter
	{
		@Override
		public void shapePressed(PAShape shape)
		{
			if (colourPicker.getIsActive())
				return;
			
			String id = shape.getId();
			
			if (id != null)
			{
				String[] toks = id.split("\\|");
				if (toks[0].equals("hier"))
				{
					int level = Integer.parseInt(toks[2]);
					
					// Ctrl+press inserts a level. Choices from this level down move one level
					// deeper, working upward from the bottom so nothing is overwritten, and the
					// deepest choice is dropped. The pressed variable goes into the hierarchy,
					// while size, layout, colour and order copy the level above. For example,
					// hierarchy [a, b, NONE, NONE, NONE] with c pressed at level 1 becomes [a, c,
					// b, NONE, NONE].
					if (ctrlDown && level != controlsNumLevels) //'insert' operation
					{												
						//push down buttons
						for (int i = controlsNumLevels - 2; i >= level; i--)
						{
							String[] toks1 = selectedHierButtons[i].getId().split("\\|");
							String newId = "hier|" + toks1[1] + "|" + (i + 1);
							for (int j = 0; j < hierButtons[level].length; j++)
							{
								if (hierButtons[i + 1][j].getId().equals(newId))
									selectedHierButtons[i + 1] = hierButtons[i + 1][j];
							}
						}
						
						//insert the pressed variable at this level
						selectedHierButtons[level] = shape;
											
						//push down buttons
						for (int i = controlsNumLevels - 2; i >= level; i--)
						{
							String[] toks1 = selectedSizeButtons[i].getId().split("\\|");
							String newId = "size|" + toks1[1] + "|" + (i + 1);
							for (int j = 0; j < sizeButtons[level].length; j++)
							{
								if (sizeButtons[i + 1][j].getId().equals(newId))
									selectedSizeButtons[i + 1] = sizeButtons[i + 1][j];
							}
						}
						
						if (level > 0) //copy level above into the inserted level
						{
							String[] toks1 = selectedSizeButtons[level - 1].getId().split("\\|");
							String newId = "size|" + toks1[1] + "|" + level;
							for (int j = 0; j < sizeButtons[level].length; j++)
							{
								if (sizeButtons[level][j].getId().equals(newId))
									selectedSizeButtons[level] = sizeButtons[level][j];
							}
						}
						
						//push down buttons
						for (int i = controlsNumLevels - 2; i >= level; i--)
						{
							String[] toks1 = selectedLayoutButtons[i].getId().split("\\|");
							String newId = "layout|" + toks1[1] + "|" + (i + 1);
							for (int j = 0; j < layoutButtons[level].length; j++)
							{
								if (layoutButtons[i + 1][j].getId().equals(newId))
									selectedLayoutButtons[i + 1] = layoutButtons[i + 1][j];
							}
						}
						
						if (level > 0) //copy level above into the inserted level
						{
							String[] toks1 = selectedLayoutButtons[level - 1].getId().split("\\|");
							String newId = "layout|" + toks1[1] + "|" + level;
							for (int j = 0; j < layoutButtons[level].length; j++)
							{
								if (layoutButtons[level][j].getId().equals(newId))
									selectedLayoutButtons[level] = layoutButtons[level][j];
							}
						}
						
						//push down buttons
						for (int i = controlsNumLevels - 2; i >= level; i--)
						{
							String[] toks1 = selectedColourButtons[i].getId().split("\\|");
							String newId = "colour|" + toks1[1] + "|" + (i + 1);
							for (int j = 0; j < colourButtons[level].length; j++)
							{
								if (colourButtons[i + 1][j].getId().equals(newId))
									selectedColourButtons[i + 1] = colourButtons[i + 1][j];
							}
						}
						
						if (level > 0) //copy level above into the inserted level
						{
							String[] toks1 = selectedColourButtons[level - 1].getId().split("\\|");
							String newId = "colour|" + toks1[1] + "|" + level;
							for (int j = 0; j < colourButtons[level].length; j++)
							{
								if (colourButtons[level][j].getId().equals(newId))
									selectedColourButtons[level] = colourButtons[level][j];
							}
						}

						//push down buttons
						for (int i = controlsNumLevels - 2; i >= level; i--)
						{
							String[] toks1 = selectedOrderButtons[i].getId().split("\\|");
							String newId = "order|" + toks1[1] + "|" + (i + 1);
							for (int j = 0; j < orderButtons[level].length; j++)
							{
								if (orderButtons[i + 1][j].getId().equals(newId))
									selectedOrderButtons[i + 1] = orderButtons[i + 1][j];
							}
						}
						
						if (level > 0) //copy level above into the inserted level
						{
							String[] toks1 = selectedOrderButtons[level - 1].getId().split("\\|");
							String newId = "order|" + toks1[1] + "|" + level;
							for (int j = 0; j < orderButtons[level].length; j++)
							{
								if (orderButtons[level][j].getId().equals(newId))
									selectedOrderButtons[level] = orderButtons[level][j];
							}
						}
						
						if (showHive)
						{
							textToDisplay = "Applied oInsert(/," + (level + 1) + "," + getVarNameForHive(toks[1]) + ");";
							println(textToDisplay);
						}
						
					}
					else
					{
						// A plain press acts only when it picks a different button at that level.
						// NONE removes the level and moves deeper levels up, so [a, b, c] with
						// NONE pressed at level 0 becomes [b, c, NONE, …]. Any other press adds or
						// replaces a level.
						if (!selectedHierButtons[level].equals(shape))
						{
							selectedHierButtons[level] = shape;
							if (toks[1].equals("NONE")) //'cut' operation
							{
								//push up buttons
								for (int i = level; i < controlsNumLevels - 1; i++)
								{
									String[] toks1 = selectedHierButtons[i + 1].getId().split("\\|");
									String newId = "hier|" + toks1[1] + "|" + (i);
									for (int j = 0; j < hierButtons[level].length; j++)
									{
										if (hierButtons[i][j].getId().equals(newId))
											selectedHierButtons[i] = hierButtons[i][j];
									}
								}
								// After moving up, the deepest level is set back to NONE so that
								// it does not keep a copy of the level above it.
								String noneId = "hier|NONE|" + (controlsNumLevels - 1);
								for (int j = 0; j < hierButtons[controlsNumLevels - 1].length; j++)
								{
									if (hierButtons[controlsNumLevels - 1][j].getId().equals(noneId))
										selectedHierButtons[controlsNumLevels - 1] = hierButtons[controlsNumLevels - 1][j];
								}
								
								//push up buttons
								for (int i = level; i < controlsNumLevels - 1; i++)
								{
									String[] toks1 = selectedSizeButtons[i + 1].getId().split("\\|");
									String newId = "size|" + toks1[1] + "|" + (i);
									for (int j = 0; j < sizeButtons[level].length; j++)
									{
										if (sizeButtons[i][j].getId().equals(newId))
											selectedSizeButtons[i] = sizeButtons[i][j];
									}
								}
								
								//push up buttons
								for (int i = level; i < controlsNumLevels - 1; i++)
								{
									String[] toks1 = selectedLayoutButtons[i + 1].getId().split("\\|");
									String newId = "layout|" + toks1[1] + "|" + (i);
									for (int j = 0; j < layoutButtons[level].length; j++)
									{
										if (layoutButtons[i][j].getId().equals(newId))
											selectedLayoutButtons[i] = layoutButtons[i][j];
									}
								}

								//push up buttons
								for (int i = level; i < controlsNumLevels - 1; i++)
								{
									String[] toks1 = selectedColourButtons[i + 1].getId().split("\\|");
									String newId = "colour|" + toks1[1] + "|" + (i);
									for (int j = 0; j < colourButtons[level].length; j++)
									{
										if (colourButtons[i][j].getId().equals(newId))
											selectedColourButtons[i] = colourButtons[i][j];
									}
								}

								//push up buttons
								for (int i = level; i < controlsNumLevels - 1; i++)
								{
									String[] toks1 = selectedOrderButtons[i + 1].getId().split("\\|");
									String newId = "order|" + toks1[1] + "|" + (i);
									for (int j = 0; j < orderButtons[level].length; j++)
									{
										if (orderButtons[i][j].getId().equals(newId))
											selectedOrderButtons[i] = orderButtons[i][j];
									}
								}

								if (showHive)
								{
									textToDisplay = "Applied oCut(/," + (level + 1) + ");";
									println(textToDisplay);
								}

							}
							else if (level == numLevels) //adding a new level
							{
								if (showHive)
								{
									textToDisplay = "Applied oInsert(/," + (level + 1) + "," + getVarNameForHive(toks[1]) + ");";
									println(textToDisplay);
								}
							}
							else
							{
								if (showHive)
								{
									textToDisplay = "Applied oCut(/," + (level + 1) + "); oInsert(/," + (level + 1) + "," + getVarNameForHive(toks[1]) + ");";
									println(textToDisplay);
								}
							}
						}
					}
					// Every hierarchy press, including one on the button already selected,
					// rebuilds the treemap. A choice below the first NONE is reset to NONE by
					// updateButtonsStates.
					updateTreemap(TransitionType.FADE);
				}
				else if (toks[0].equals("size") && numLevels > 0)
				{
					// Size and order changes rebuild the nodes and queue new shape data and depth
					// only; colour data and palettes are recomputed from the same package, ready
					// for later steps.
					int level = Integer.parseInt(toks[2]);
					if (!selectedSizeButtons[level].equals(shape))
					{
						selectedSizeButtons[level] = shape;
						
						updateButtonsStates();
						
						String varName = getVarNameForHive(toks[1]);
						
						if (showHive)
						{
							textToDisplay = "Applied oSize(/," + (level + 1) + "," + varName + ");";
							println(textToDisplay);
						}
					
						generateTreemap();
						
						PADataPackageTreemap t = new PADataPackageTreemap(rootNode, getCurTreemapProperties());
						setCurColourData(t);
						setCurPalettes(t);
						transition = new PATransitionEasing(transitionNumSteps, getAppropriateTransitionType(TransitionType.MORPH), easeType);
						transition.setNewShapeData(t.getShapeData());
						transition.setNewDepth(numLevels - 1);
					}
				}
				else if (toks[0].equals("order") && numLevels > 0)
				{
					int level = Integer.parseInt(toks[2]);
					if (!selectedOrderButtons[level].equals(shape))
					{
						selectedOrderButtons[level] = shape;
						
						updateButtonsStates();
						
						String varName = getVarNameForHive(toks[1]);
						
						if (showHive)
						{
							textToDisplay = "Applied oOrder(/," + (level + 1) + "," + varName + ");";
							println(textToDisplay);
						}
					
						generateTreemap();
						
						PADataPackageTreemap t = new PADataPackageTreemap(rootNode, getCurTreemapProperties());
						setCurColourData(t);
						setCurPalettes(t);
						transition = new PATransitionEasing(transitionNumSteps, getAppropriateTransitionType(TransitionType.MORPH), easeType);
						transition.setNewShapeData(t.getShapeData());
						transition.setNewDepth(numLevels - 1);
					}
				}
				else if (toks[0].equals("layout") && numLevels > 0)
				{
					int level = Integer.parseInt(toks[2]);
					if (!selectedLayoutButtons[level].equals(shape))
					{
						selectedLayoutButtons[level] = shape;
						
						updateButtonsStates();
						
						String varName = toks[1];
						
						if (showHive)
						{
							textToDisplay = "Applied oLayout(/," + (level + 1) + "," + varName + ");";
							println(textToDisplay);
						}
					
						// Must run before getCurTreemapProperties, which reads the layout keys it
						// writes.
						updateTreemapLayoutProperties();
						
						generateTreemap();
						
						PADataPackageTreemap t = new PADataPackageTreemap(rootNode, getCurTreemapProperties());
						setCurColourData(t);
						setCurPalettes(t);
						transition = new PATransitionEasing(transitionNumSteps, getAppropriateTransitionType(TransitionType.MORPH), easeType);
						transition.setNewShapeData(t.getShapeData());
					}
				}
				else if (toks[0].equals("colour") && numLevels > 0)
				{
					int level = Integer.parseInt(toks[2]);
					// The comparison is written with shape first, so a null selection at this
					// level would also count as a change.
					if (!shape.equals(selectedColourButtons[level]))
					{
						selectedColourButtons[level] = shape;
						updateButtonsStates();
						
						if (showHive)
						{
							textToDisplay = "Applied oColor(/," + (level + 1) + "," + getVarNameForHive(toks[1]) + ");";
							println(textToDisplay);
						}

						updateTreemap(TransitionType.FADE);
					}
				}
				else if (toks[0].equals("textbutton") && textButtonControlMode == 0)
				{
					// In colour mode the id's level token picks the level whose label colour the
					// picker will set; colourChosen applies the result and resets
					// levelToColourText.
					levelToColourText = Integer.parseInt(toks[1]);
					colourPicker.setIsActive(true);
					panel.setPannable(false);
					panel.setZoomable(false);
				}
				else if (toks[0].equals("textbutton") && textButtonControlMode == 1)
				{
					// Each flag toggles only for the pressed level; updateButtonsStates repaints
					// the toggles and updateTextProperties pushes the change into the labeller.
					textItalicValues[Integer.parseInt(toks[1])] = !textItalicValues[Integer.parseInt(toks[1])];
					updateButtonsStates();
					updateTextProperties();
				}
				else if (toks[0].equals("textbutton") && textButtonControlMode == 2)
				{
					textBoldValues[Integer.parseInt(toks[1])] = !textBoldValues[Integer.parseInt(toks[1])];
					updateButtonsStates();
					updateTextProperties();
				}
				else if (toks[0].equals("textbutton") && textButtonControlMode == 3)
				{
					textSerifValues[Integer.parseInt(toks[1])] = !textSerifValues[Integer.parseInt(toks[1])];
					updateButtonsStates();
					updateTextProperties();
				}
				else if (toks[0].equals("textbutton") && textButtonControlMode == 4)
				{
					textVerticalValues[Integer.parseInt(toks[1])] = !textVerticalValues[Integer.parseInt(toks[1])];
					updateButtonsStates();
					updateTextProperties();
				}
				else if (toks[0].equals("textbutton") && textButtonControlMode == 5)
				{
					textCapsValues[Integer.parseInt(toks[1])] = !textCapsValues[Integer.parseInt(toks[1])];
					updateButtonsStates();
					updateTextProperties();
				}
				else if (toks[0].equals("layoutlabel"))
				{
					String lastHiveOperator = "";
					
					String layout = toks[1];
					// VT and HZ alternate with depth, starting from the one pressed: with 3
					// levels, pressing VT gives VT, HZ, VT. Other codes are applied to every
					// level.
					if (layout.equals("VT")) //alternate VT and HZ across levels
					{
						for (int i = 0; i < numLevels; i++)
						{
							if (i % 2 == 0)
							{
								String newId = "layout|VT|" + (i);
								selectedLayoutButtons[i] = getButtonFromId(newId);
								lastHiveOperator += "oLayout(/," + (i + 1) + ",VT); ";
							}
							else
							{
								String newId = "layout|HZ|" + (i);
								selectedLayoutButtons[i] = getButtonFromId(newId);
								lastHiveOperator += "oLayout(/," + (i + 1) + ",HZ); ";
							}
						}
					}
					else if (layout.equals("HZ")) //alternate HZ and VT across levels
					{
						for (int i = 0; i < numLevels; i++)
						{
							if (i % 2 == 0)
							{
								String newId = "layout|HZ|" + (i);
								selectedLayoutButtons[i] = getButtonFromId(newId);
								lastHiveOperator += "oLayout(/," + (i + 1) + ",HZ); ";
							}
							else
							{
								String newId = "layout|VT|" + (i);
								selectedLayoutButtons[i] = getButtonFromId(newId);
								lastHiveOperator += "oLayout(/," + (i + 1) + ",VT); ";
							}
						}
					}
					else
					{
						for (int i = 0; i < numLevels; i++)
						{
							String newId = "layout|" + toks[1] + "|" + (i);
							selectedLayoutButtons[i] = getButtonFromId(newId);
							lastHiveOperator += "oLayout(/," + (i + 1) + "," + getVarNameForHive(toks[1]) + "); ";
						}
					}
					if (showHive)
					{
						textToDisplay = "Applied " + lastHiveOperator;
						println(textToDisplay);
					}
					// Layout keys are rebuilt before updateTreemap, and updateTreemap rebuilds
					// them again itself.
					updateTreemapLayoutProperties();
					updateTreemap(TransitionType.MORPH);
				}
				else if (toks[0].equals("sizelabel"))
				{
					// Applies one size variable to every active level and reports it as one oSize
					// per level.
					String lastHiveOperator = "";
					for (int i = 0; i < numLevels; i++)
					{
						String newId = "size|" + toks[1] + "|" + (i);
						selectedSizeButtons[i] = getButtonFromId(newId);
						lastHiveOperator += "oSize(/," + (i + 1) + "," + getVarNameForHive(toks[1]) + "); ";
					}
					if (showHive)
					{
						textToDisplay = "Applied " + lastHiveOperator;
						println(textToDisplay);
					}
					updateTreemap(TransitionType.MORPH);
				}
				else if (toks[0].equals("orderlabel"))
				{
					String lastHiveOperator = "";
					for (int i = 0; i < numLevels; i++)
					{
						String newId = "order|" + toks[1] + "|" + (i);
						selectedOrderButtons[i] = getButtonFromId(newId);
						lastHiveOperator += "oOrder(/," + (i + 1) + "," + getVarNameForHive(toks[1]) + "); ";
					}
					if (showHive)
					{
						textToDisplay = "Applied " + lastHiveOperator;
						println(textToDisplay);
					}
					updateTreemap(TransitionType.MORPH);
				}
				else if (toks[0].equals("colourlabel"))
				{
					String lastHiveOperator = "";
					for (int i = 0; i < numLevels; i++)
					{
						String newId = "colour|" + toks[1] + "|" + (i);
						selectedColourButtons[i] = getButtonFromId(newId);
						lastHiveOperator += "oColor(/," + (i + 1) + "," + getVarNameForHive(toks[1]) + "); ";
					}
					if (showHive)
					{
						textToDisplay = "Applied " + lastHiveOperator;
						println(textToDisplay);
					}
					updateTreemap(TransitionType.FADE);
				}
				else if (toks[0].equals("textsliderlabel"))
				{
					// Modes cycle 0, 1, 2 for the sliders and 0 to 5 for the toggles;
					// updateButtonsStates then loads the new mode's values and caption.
					textSliderControlMode++;
					if (textSliderControlMode > 2) //cycle modes
						textSliderControlMode = 0;
					updateButtonsStates();
				}
				else if (toks[0].equals("textbuttonlabel"))
				{
					textButtonControlMode++;
					if (textButtonControlMode > 5) //cycle modes
						textButtonControlMode = 0;
					updateButtonsStates();
				}
			}
			loop();
		}

		@Override
		public void shapeDragged(PAShape shape, float dx, float dy)
		{
			if (colourPicker.getIsActive())
				return;
			
			// Drags matter only for sliders; the slider's current value is read after the drag.
			if (shape  instanceof PAVerticalSlider)
			{
				String id = shape.getId();
				if (id != null)
				{
					String[] toks = id.split("\\|");

					if (toks[0].equals("textslider"))
					{
						// The meaning follows textSliderControlMode: opacity stays a float, while
						// text height and outline width are truncated to whole numbers.
						if (textSliderControlMode == 0) //opacity
						{
							float alpha = ((PAVerticalSlider) shape).getValue();
							int level = Integer.parseInt(toks[1]);
							textOpacityValues[level] = alpha;
						}
						else if (textSliderControlMode == 1) //text height
						{
							int textHeight = (int) ((PAVerticalSlider) shape).getValue();
							int level = Integer.parseInt(toks[1]);
							textHeightValues[level] = textHeight;
						}
						else //outline
						{
							int outlineWidth = (int) ((PAVerticalSlider) shape).getValue();
							int level = Integer.parseInt(toks[1]);
							shapeOutlineWidthValues[level] = outlineWidth;
						}
						updateTextProperties();
					}
					// A border drag rebuilds the geometry with an INSTANT request and the
					// per-level key borderN; it is skipped while no treemap exists.
					if (toks[0].equals("border") && rootNode != null)
					{
						curBorderProperties.put("border" + toks[1], "" + (int) ((PAVerticalSlider) shape).getValue());
						PADataPackageTreemap t = new PADataPackageTreemap(rootNode, getCurTreemapProperties());
						setCurColourData(t);
						setCurPalettes(t);
						transition = new PATransitionEasing(transitionNumSteps, getAppropriateTransitionType(TransitionType.INSTANT), easeType);
						transition.setNewShapeData(t.getShapeData());
						transition.setNewPalettes(curPalettes);
					}
				}
				loop();
			}
		}
	}

	/**
	 * Sets numLevels to the index of the first level showing NONE, or 5 when none does. Example:
	 * [a, b, NONE, c, NONE] gives 2, and level 3 is reset to NONE. The first empty column keeps
	 * normal fills so a level can be added there; columns beyond it are disabled white. Other
	 * groups are normal up to numLevels and disabled after it. Slider values and toggle fills
	 * follow the current modes.
	 */
	private void updateButtonsStates()
	{
		int firstNone = -1;
		for (int i = 0; i < hierButtons.length; i++)
		{
			if (firstNone == -1 && hierButtons[i][0].equals(selectedHierButtons[i]))
			{
				firstNone = i;
			}
		}
		
		if (firstNone == -1)
			numLevels = hierButtons.length;
		else
			numLevels = firstNone;
		
		for (int col = 0; col < numLevels; col++)
		{
			for (int row = 0; row < hierButtons[col].length; row++)
			{
				if (selectedHierButtons[col].equals(hierButtons[col][row]))
					hierButtons[col][row].setFillColour(buttonSelectedColour);
				else
					hierButtons[col][row].setFillColour(buttonColour);
			}
		}
		
		// Levels from numLevels down are forced back to NONE, so a choice made beyond the first
		// NONE does not survive.
		for (int col = numLevels; col < hierButtons.length; col++)
		{
			selectedHierButtons[col] = hierButtons[col][0];
			for (int row = 0; row < hierButtons[col].length; row++)
			{
				if (col == numLevels)
				{
				if (selectedHierButtons[col].equals(hierButtons[col][row]))
					hierButtons[col][row].setFillColour(buttonSelectedColour);
				else
					hierButtons[col][row].setFillColour(buttonColour);
				}
				else
				{
					if (selectedHierButtons[col].equals(hierButtons[col][row]))
						hierButtons[col][row].setFillColour(buttonSelectedColour);
					else
						hierButtons[col][row].setFillColour(buttonDisabledColour);	
				}
			}
		}

		for (int col = 0; col < layoutButtons.length; col++)
		{
			for (int row = 0; row < layoutButtons[col].length; row++)
			{
				if (col < numLevels)
				{
					if (selectedLayoutButtons[col].equals(layoutButtons[col][row]))
						layoutButtons[col][row].setFillColour(buttonSelectedColour);
					else
						layoutButtons[col][row].setFillColour(buttonColour);
				}
				else
					layoutButtons[col][row].setFillColour(buttonDisabledColour);	
			}
		}

		for (int col = 0; col < orderButtons.length; col++)
		{
			for (int row = 0; row < orderButtons[col].length; row++)
			{
				if (col < numLevels)
				{
					if (selectedOrderButtons[col].equals(orderButtons[col][row]))
						orderButtons[col][row].setFillColour(buttonSelectedColour);
					else
						orderButtons[col][row].setFillColour(buttonColour);
				}
				else
					orderButtons[col][row].setFillColour(buttonDisabledColour);	
			}
		}
		
		for (int col = 0; col < colourButtons.length; col++)
		{
			for (int row = 0; row < colourButtons[col].length; row++)
			{
				if (col < numLevels)
				{
					if (selectedColourButtons[col].equals(colourButtons[col][row]))
						colourButtons[col][row].setFillColour(buttonSelectedColour);
					else
						colourButtons[col][row].setFillColour(buttonColour);
				}
				else
					colourButtons[col][row].setFillColour(buttonDisabledColour);	
			}
		}
		
		for (int col = 0; col < sizeButtons.length; col++)
		{
			for (int row = 0; row < sizeButtons[col].length; row++)
			{
				if (col < numLevels)
				{
					if (selectedSizeButtons[col].equals(sizeButtons[col][row]))
						sizeButtons[col][row].setFillColour(buttonSelectedColour);
					else
						sizeButtons[col][row].setFillColour(buttonColour);
				}
				else
					sizeButtons[col][row].setFillColour(buttonDisabledColour);	
			}
		}

		//text slider labels
		if (textSliderControlMode == 0)
		{
			// Each mode reloads all sliders: opacity in the range 0–255, maxTextH 20–70 and
			// lineWidth 0–15, each with that mode's stored per-level value.
			textSliderLabel.setText("opacity");
			for (int i = 0; i < controlsNumLevels; i++)
			{
				textSliders[i].setValues(255f, 0f, textOpacityValues[i]);
			}
		}
		else if (textSliderControlMode == 1)
		{
			textSliderLabel.setText("maxTextH");
			for (int i = 0; i < controlsNumLevels; i++)
			{
				textSliders[i].setValues(70f, 20f, textHeightValues[i]);
			}
		}
		else if (textSliderControlMode == 2)
		{
			textSliderLabel.setText("lineWidth");
			for (int i = 0; i < controlsNumLevels; i++)
			{
				textSliders[i].setValues(15f, 0f, shapeOutlineWidthValues[i]);
			}
		}
		
		//text button labels
		if (textButtonControlMode == 0)
		{
			// In colour mode each toggle is filled with its level's label colour instead of the
			// selected and normal fills.
			textButtonLabel.setText("textHue");
			for (int i = 0; i < controlsNumLevels; i++)
			{
				textButtons[i].setFillColour(color(textHueValues[i]));

			}
		}
		else if (textButtonControlMode == 1)
		{
			textButtonLabel.setText("italic");
			for (int i = 0; i < controlsNumLevels; i++)
			{
				if (textItalicValues[i])
					textButtons[i].setFillColour(buttonSelectedColour);
				else
					textButtons[i].setFillColour(buttonColour);
			}
		}
		else if (textButtonControlMode == 2)
		{
			textButtonLabel.setText("bold");
			for (int i = 0; i < controlsNumLevels; i++)
			{
				if (textBoldValues[i])
					textButtons[i].setFillColour(buttonSelectedColour);
				else
					textButtons[i].setFillColour(buttonColour);
			}
		}
		else if (textButtonControlMode == 3)
		{
			textButtonLabel.setText("serif");
			for (int i = 0; i < controlsNumLevels; i++)
			{
				if (textSerifValues[i])
					textButtons[i].setFillColour(buttonSelectedColour);
				else
					textButtons[i].setFillColour(buttonColour);
			}
		}
		else if (textButtonControlMode == 4)
		{
			textButtonLabel.setText("allowV");
			for (int i = 0; i < controlsNumLevels; i++)
			{
				if (textVerticalValues[i])
					textButtons[i].setFillColour(buttonSelectedColour);
				else
					textButtons[i].setFillColour(buttonColour);
			}
		}
		else if (textButtonControlMode == 5)
		{
			textButtonLabel.setText("useCaps");
			for (int i = 0; i < controlsNumLevels; i++)
			{
				if (textCapsValues[i])
					textButtons[i].setFillColour(buttonSelectedColour);
				else
					textButtons[i].setFillColour(buttonColour);
			}
		}
		
		
		// Controls shapes are only marked here; the panel redraws on the next draw.
		controlsPanel.flagToRedraw();
	}

	/**
	 * Chooses each level's font from its serif, italic and bold flags, covering all eight
	 * combinations, and then copies the other label settings into its labeller.
	 */
	private void updateTextProperties()
	{		
		for (int i = 0; i < controlsNumLevels; i++)
		{
			if (textSerifValues[i] && !textItalicValues[i] && !textBoldValues[i])
				labellers[i].setFont(regularSerif);
			
			else if (textSerifValues[i] && textItalicValues[i] && !textBoldValues[i])
				labellers[i].setFont(italicSerif);
			
			else if (textSerifValues[i] && !textItalicValues[i] && textBoldValues[i])
				labellers[i].setFont(boldSerif);
			
			else if (textSerifValues[i] && textItalicValues[i] && textBoldValues[i])
				labellers[i].setFont(italicBoldSerif);

			else if (!textSerifValues[i] && !textItalicValues[i] && !textBoldValues[i])
				labellers[i].setFont(regularSansSerif);
			
			else if (!textSerifValues[i] && textItalicValues[i] && !textBoldValues[i])
				labellers[i].setFont(italicSansSerif);
			
			else if (!textSerifValues[i] && !textItalicValues[i] && textBoldValues[i])
				labellers[i].setFont(boldSansSerif);
			
			else if (!textSerifValues[i] && textItalicValues[i] && textBoldValues[i])
				labellers[i].setFont(italicBoldSansSerif);
			
			// The colour joins the RGB of the chosen hue with the opacity value as alpha; for
			// example, grey 80 with opacity 150 gives (80, 80, 80, 150), the same as in setup.
			labellers[i].setTextColourFull(color(red(textHueValues[i]), green(textHueValues[i]), blue(textHueValues[i]), textOpacityValues[i]));
			labellers[i].setHeightMaxPix(textHeightValues[i]);
			labellers[i].setAllowVertical(textVerticalValues[i]);
			labellers[i].setShapeBorderWidth(shapeOutlineWidthValues[i]);
			labellers[i].setUseCaps(textCapsValues[i]);
		}
		// Asks the panel to redraw its overlay so the new label settings show.
		panel.flagToRedrawOverlay();
	}
	@Override
	public void componentHidden(ComponentEvent e)
	{
		
	}
	@Override
	public void componentMoved(ComponentEvent e)
	{
		
	}
	@Override
	public void componentResized(ComponentEvent e)
	{
		// Wakes a draw loop stopped by noLoop so that draw can see the new size and lay things out
		// again.
		loop();
	}
	@Override
	public void componentShown(ComponentEvent e)
	{
		
	}

	public static void main(String[] args)
	{
		// Starts the sketch by its fully qualified class name.
		PApplet.main(new String[] { "org.sydevel.test.HiDE" });
	}

	/**
	 * Required by ClipboardOwner; losing the clipboard needs no action here.
	 */
	@Override
	public void lostOwnership(Clipboard owner, Transferable contents)
	{
		
	}

	/**
	 * Applies the picker's result in one of three ways. A label colour request sets that level's
	 * text colour. A colour column without a nominal mapping gets the scheme matching the picked
	 * table's name. A nominal column gets the picked colour for the value under the pointer. The
	 * last two act on the deepest level's colour column and end by regenerating palettes through
	 * updateTreemap.
	 */
	public void colourChosen()
	{
		// This check comes first, so the label colour path also needs a table to have been set.
		if (colourPicker.getLastColourTable() == null)
			return;
		
		if (levelToColourText != -1) //label text colour for one level
		{
			textHueValues[levelToColourText] = colourPicker.getLastColour();
			levelToColourText = -1;
			updateButtonsStates();
			updateTextProperties();
			textToDisplay = "Changed text colour to " + (int) red(color(colourPicker.getLastColour())) + "," + (int) green(color(colourPicker.getLastColour())) + "," + (int) blue(color(colourPicker.getLastColour())) + " (RGB)";
			println(textToDisplay);
			loop();
			return;
		}
		
		if (numLevels > 0)
		{
			String[] toks = selectedColourButtons[numLevels - 1].getId().split("\\|");
			String colourVariable = toks[1];
			// Only schemes that are not nominal mappings are swapped by table name; a name not
			// listed leaves colourScheme null, and null is then stored.
			if (!(colourSchemes.get(colourVariable) instanceof ColourSchemeNominalWithMapping))
			{
				//map the chosen ColorBrewer table onto a colour scheme
				String jwoBrewerName = colourPicker.getLastColourTable().getName();
				ColourScheme colourScheme = null;
				if (jwoBrewerName.equals("oranges"))
					colourScheme = ColourSchemeSeq.BREWER_ORANGES_9;
				else if (jwoBrewerName.equals("purples"))
					colourScheme = ColourSchemeSeq.BREWER_PURPLES_9;
				else if (jwoBrewerName.equals("OrRd"))
					colourScheme = ColourSchemeSeq.BREWER_OR_RD_9;
				else if (jwoBrewerName.equals("YlGn"))
					colourScheme = ColourSchemeSeq.BREWER_YL_GN_9;
				else if (jwoBrewerName.equals("GnBu"))
					colourScheme = ColourSchemeSeq.BREWER_GN_BU_9;
				else if (jwoBrewerName.equals("reds"))
					colourScheme = ColourSchemeSeq.BREWER_REDS_9;
				else if (jwoBrewerName.equals("greens"))
					colourScheme = ColourSchemeSeq.BREWER_GREENS_9;
				else if (jwoBrewerName.equals("YlOrBr"))
					colourScheme = ColourSchemeSeq.BREWER_YL_OR_BR_9;
				else if (jwoBrewerName.equals("RdPu"))
					colourScheme = ColourSchemeSeq.BREWER_RD_PU_9;
				else if (jwoBrewerName.equals("BuGn"))
					colourScheme = ColourSchemeSeq.BREWER_BU_GN_9;
				else if (jwoBrewerName.equals("BuPu"))
					colourScheme = ColourSchemeSeq.BREWER_BU_PU_9;
				else if (jwoBrewerName.equals("YlGnBu"))
					colourScheme = ColourSchemeSeq.BREWER_YL_GN_BU_9;
				else if (jwoBrewerName.equals("PuBuGn"))
					colourScheme = ColourSchemeSeq.BREWER_PU_BU_GN_9;
				else if (jwoBrewerName.equals("PuBu"))
					colourScheme = ColourSchemeSeq.BREWER_PU_BU_9;
				else if (jwoBrewerName.equals("PuRd"))
					colourScheme = ColourSchemeSeq.BREWER_PU_RD_9;
				else if (jwoBrewerName.equals("YlOrRd"))
					colourScheme = ColourSchemeSeq.BREWER_YL_OR_RD_9;
				else if (jwoBrewerName.equals("blues"))
					colourScheme = ColourSchemeSeq.BREWER_BLUES_9;
				else if (jwoBrewerName.equals("greys"))
					colourScheme = ColourSchemeSeq.BREWER_GREYS_9;
				else if (jwoBrewerName.equals("RdBu"))
					colourScheme = ColourSchemeDiv.BREWER_RD_BU_11;
				else if (jwoBrewerName.equals("PuOr"))
					colourScheme = ColourSchemeDiv.BREWER_PU_OR_11;
				else if (jwoBrewerName.equals("RdYlGn"))
					colourScheme = ColourSchemeDiv.BREWER_RD_YL_GN_11;
				else if (jwoBrewerName.equals("BrBG"))
					colourScheme = ColourSchemeDiv.BREWER_BR_B_G_11;
				else if (jwoBrewerName.equals("PRGn"))
					colourScheme = ColourSchemeDiv.BREWER_P_R_GN_11;
				else if (jwoBrewerName.equals("PiYG"))
					colourScheme = ColourSchemeDiv.BREWER_PI_Y_G_11;
				else if (jwoBrewerName.equals("RdGy"))
					colourScheme = ColourSchemeDiv.BREWER_RD_GY_11;
				else if (jwoBrewerName.equals("RdYlBu"))
					colourScheme = ColourSchemeDiv.BREWER_RD_YL_BU_11;
				else if (jwoBrewerName.equals("spectral"))
					colourScheme = ColourSchemeDiv.BREWER_SPECTRAL_11;
				else if (jwoBrewerName.equals("Set1_9"))
					colourScheme = ColourSchemeOrdinal.BREWER_SET1_9;
				else if (jwoBrewerName.equals("Set2_8"))
					colourScheme = ColourSchemeOrdinal.BREWER_SET2_8;
				else if (jwoBrewerName.equals("Set3_12"))
					colourScheme = ColourSchemeOrdinal.BREWER_SET3_12;
				else if (jwoBrewerName.equals("Pastel1_9"))
					colourScheme = ColourSchemeOrdinal.BREWER_PASTEL1_9;
				else if (jwoBrewerName.equals("Pastel2_8"))
					colourScheme = ColourSchemeOrdinal.BREWER_PASTEL2_8;
				else if (jwoBrewerName.equals("Dark2_8"))
					colourScheme = ColourSchemeOrdinal.BREWER_DARK2_8;
				else if (jwoBrewerName.equals("Paired_12"))
					colourScheme = ColourSchemeOrdinal.BREWER_PAIRED_12;
				else if (jwoBrewerName.equals("Accent_8"))
					colourScheme = ColourSchemeOrdinal.BREWER_ACCENT_8;
				
				colourSchemes.put(colourVariable, colourScheme);
				textToDisplay = "Changed the colour of " + colourVariable + " to the " + jwoBrewerName + " ColorBrewer scheme.";
				println(textToDisplay);
			}
			else if (curId != null) //nominal mapping: recolour the value under the cursor
			{
				Color colour = new Color(colourPicker.getLastColour());
				// The value is read from the panel's current level using the id of the last
				// hovered shape, and is cast to String because nominal mappings are keyed by text.
				String value = (String) curColourData[panel.getCurLevel()].get(curId);
				ColourSchemeNominalWithMapping scheme = (ColourSchemeNominalWithMapping) colourSchemes.get(colourVariable);
				scheme.addColourMapping(value, colour);
				textToDisplay = "Changed the colour of " + value + " to " + (int) red(color(colourPicker.getLastColour())) + "," + (int) green(color(colourPicker.getLastColour())) + "," + (int) blue(color(colourPicker.getLastColour())) + " (RGB).";
				println(textToDisplay);
			}
		}
		// Also reached when numLevels is 0; the call then clears the panel.
		updateTreemap(TransitionType.FADE);
		loop();
	}
	
	/**
	 * The last shape entered, used by ContentListener to skip repeated entry of the same shape.
	 */
	PAShape curSelSh = null;
	
	/**
	 * Filled in setup and drawn side by side by draw while showHelp is set; H toggles it.
	 */
	String helpMessageLeft;
	String helpMessageRight;
	boolean showHelp = false;


}
