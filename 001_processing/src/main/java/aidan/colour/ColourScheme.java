package aidan.colour;

/**
 * The common type of the colour schemes that a column can be coloured by: a value mapping or
 * one of the ColorBrewer tables.
 * 
 */
public interface ColourScheme {
}
