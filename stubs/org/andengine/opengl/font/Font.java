/*
 * Stand-in for the engine's font (stubs/): it keeps the size that texts are measured by; there
 * is no glyph texture to load.
 */
package org.andengine.opengl.font;

public class Font {
	private final float mSize;

	public Font(final float pSize) {
		mSize = pSize;
	}

	public float getSize() {
		return mSize;
	}

	public void load() {
	}
}
