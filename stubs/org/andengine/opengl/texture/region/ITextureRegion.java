/*
 * Stand-in for the engine's texture region (stubs/): a part of an atlas, by its size.
 */
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();
}
