/*
 * Stand-in for the engine's colours (stubs/): colours packed as ABGR ints.
 */
package org.andengine.util.adt.color;

public final class Color {
	public static final int RED_ABGR_PACKED_INT = 0xFF0000FF;
	public static final int WHITE_ABGR_PACKED_INT = 0xFFFFFFFF;

	private Color() {
	}
}
