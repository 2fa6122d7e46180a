package org.sydevel.hive;

/**
 * A path to a node of the hierarchy, as HiVE highlight and zoom statements name it.
 */
public interface Path
{
}
