/*
 * Stand-in for the engine's font manager (stubs/): there are no glyph textures to manage.
 */
package org.andengine.opengl.font;

public class FontManager {
}
