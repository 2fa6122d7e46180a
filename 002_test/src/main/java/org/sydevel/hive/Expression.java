package org.sydevel.hive;

/**
 * An expression of a HiVE statement.
 */
public interface Expression
{
}
