/*
 * Stand-in for the engine's texture filtering options (stubs/): nothing is drawn, so only the
 * default exists.
 */
package org.andengine.opengl.texture;

public final class TextureOptions {
	public static final TextureOptions DEFAULT = new TextureOptions();

	private TextureOptions() {
	}
}
