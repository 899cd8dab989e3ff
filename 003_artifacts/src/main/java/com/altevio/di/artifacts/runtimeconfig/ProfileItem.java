/*
 * Bit flags that select which items are profiled.
 */
package com.altevio.di.artifacts.runtimeconfig;

/**
 * This class defines the bit flag values of the profile items.
 * 
 *
 *
 */
public class ProfileItem {

	/**
	 * Each flag is one bit, so flags combine with |. For example, LINES | FUNCTION gives 0x0009,
	 * and ALL sets all 32 bits.
	 */
	public static final int LINES = 0x0001;
	public static final int USERFUNCTION = 0x0002;
	public static final int EXTFUNCTION = 0x0004;
	public static final int FUNCTION = 0x0008;
	public static final int PROPREF = 0x0010;
	public static final int PROPSET = 0x0020;
	public static final int JAVACALL = 0x0040;
	public static final int JAVAINIT = 0x0080;
	public static final int OLEPROP = 0x0100;
	public static final int EVENT = 0x0200;
	public static final int EVENTACTION = 0x0400;
	public static final int ALL = 0xFFFFFFFF;
	
}
