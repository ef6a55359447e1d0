/*
 * Stand-in for the engine's tiled texture region (stubs/): equal tiles, each the region's width
 * and height.
 */
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	int getTileCount();
}
