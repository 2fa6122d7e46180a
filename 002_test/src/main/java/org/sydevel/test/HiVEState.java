/*
 * Holds no state; only a no-argument constructor.
 */
package org.sydevel.test;

public class HiVEState
	{public HiVEState()
	{
	}
	}
