package org.sydevel.processing.utils.colour;

import aidan.colour.ColourTable;
import aidan.colour.PaletteDiverging.ColourSchemeDiv;
import aidan.colour.PaletteNominal.ColourSchemeOrdinal;
import aidan.colour.PaletteSequential.ColourSchemeSeq;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import processing.core.PApplet;

/**
 * Shows the ColorBrewer schemes, one row of swatches per scheme after its name, and keeps the
 * swatch last pressed while it is active as the chosen colour and scheme.
 */
public class ColourPicker
{
	private static final int ROW_HEIGHT = 14;
	private static final int SWATCH_WIDTH = 14;
	private static final int NAME_WIDTH = 70;

	private PApplet applet;
	private int x, y;
	private ArrayList<ColourTable> tables = new ArrayList<ColourTable>();
	private boolean isActive = false;
	private ColourTable lastColourTable = null;
	private int lastIndex;
	private int lastColour;

	/**
	 * The picker takes the applet's mouse events from now on, but chooses only while active.
	 * 
	 * @param x left edge of the rows, in pixels
	 * @param y top edge of the first row, in pixels
	 */
	public ColourPicker(PApplet applet, int x, int y)
	{
		this.applet = applet;
		this.x = x;
		this.y = y;
		tables.addAll(Arrays.asList(ColourSchemeSeq.values()));
		tables.addAll(Arrays.asList(ColourSchemeDiv.values()));
		tables.addAll(Arrays.asList(ColourSchemeOrdinal.values()));
		applet.registerMouseEvent(this);
	}

	/**
	 * Draws every scheme's name and swatches, the chosen swatch outlined.
	 */
	public void draw()
	{
		applet.pushStyle();
		applet.rectMode(PApplet.CORNER);
		applet.textAlign(PApplet.LEFT, PApplet.CENTER);
		applet.textSize(ROW_HEIGHT - 4);
		for (int row = 0; row < tables.size(); row++)
		{
			ColourTable table = tables.get(row);
			int top = y + row * ROW_HEIGHT;
			applet.fill(80);
			applet.text(table.getName(), x, top + ROW_HEIGHT / 2f);
			Color[] colours = table.getColours();
			for (int i = 0; i < colours.length; i++)
			{
				if (table == lastColourTable && i == lastIndex)
					applet.stroke(0);
				else
					applet.noStroke();
				applet.fill(colours[i].getRGB());
				applet.rect(x + NAME_WIDTH + i * SWATCH_WIDTH, top, SWATCH_WIDTH, ROW_HEIGHT);
			}
		}
		applet.popStyle();
	}

	/**
	 * While active, a press on a swatch makes it the choice.
	 */
	public void mouseEvent(MouseEvent e)
	{
		if (!isActive || e.getID() != MouseEvent.MOUSE_PRESSED || e.getX() < x + NAME_WIDTH || e.getY() < y)
			return;
		int row = (e.getY() - y) / ROW_HEIGHT;
		int col = (e.getX() - x - NAME_WIDTH) / SWATCH_WIDTH;
		if (row < tables.size() && col < tables.get(row).getColours().length)
		{
			lastColourTable = tables.get(row);
			lastIndex = col;
			lastColour = lastColourTable.getColours()[col].getRGB();
		}
	}

	public boolean getIsActive()
	{
		return isActive;
	}

	public void setIsActive(boolean isActive)
	{
		this.isActive = isActive;
	}

	/**
	 * @return the colour of the last chosen swatch, as a Processing colour (unset before the
	 *         first choice)
	 */
	public int getLastColour()
	{
		return lastColour;
	}

	/**
	 * @return the scheme of the last chosen swatch, or null before the first choice
	 */
	public ColourTable getLastColourTable()
	{
		return lastColourTable;
	}
}
