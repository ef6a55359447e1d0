/*
 * Stand-in for the engine's texture manager (stubs/): nothing is uploaded, so it holds nothing.
 */
package org.andengine.opengl.texture;

public class TextureManager {
}
