package org.sydevel.processing.utils.colour;

import static java.awt.event.MouseEvent.BUTTON1;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import aidan.colour.PaletteNominal.ColourSchemeOrdinal;
import aidan.colour.PaletteSequential.ColourSchemeSeq;
import aidan.processing.TestApplet;

import org.junit.Test;

public class ColourPickerTest
{
	@Test
	public void pressOnSwatchChoosesWhileActive()
	{
		TestApplet a = TestApplet.running();
		ColourPicker picker = new ColourPicker(a, 10, 5);
		// Rows are 14 px high from y 5, swatches 14 px wide from x 80: OrRd is row 2, Set1_9 row 27.
		a.mouse(MOUSE_PRESSED, 143, 40, BUTTON1);
		assertNull(picker.getLastColourTable());

		picker.setIsActive(true);
		a.mouse(MOUSE_PRESSED, 143, 40, BUTTON1);
		assertEquals("OrRd", picker.getLastColourTable().getName());
		assertEquals(ColourSchemeSeq.BREWER_OR_RD_9.getColours()[4].getRGB(), picker.getLastColour());
		a.background(255);
		picker.draw();
		a.loadPixels();
		assertEquals(picker.getLastColour(), a.get(143, 40));

		a.mouse(MOUSE_PRESSED, 101, 390, BUTTON1);
		assertEquals("Set1_9", picker.getLastColourTable().getName());
		assertEquals(ColourSchemeOrdinal.BREWER_SET1_9.getColours()[1].getRGB(), picker.getLastColour());
		// Beside the swatches: on a name, and past the 9th swatch of Set1_9.
		a.mouse(MOUSE_PRESSED, 60, 40, BUTTON1);
		a.mouse(MOUSE_PRESSED, 220, 390, BUTTON1);
		assertEquals(ColourSchemeOrdinal.BREWER_SET1_9.getColours()[1].getRGB(), picker.getLastColour());
	}
}
