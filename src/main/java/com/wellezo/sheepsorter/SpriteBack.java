package com.wellezo.sheepsorter;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.utils.SpriteDither;

/**
 * Background of a game level: the same full-screen background sprite as the menu's.
 */
public class SpriteBack extends SpriteDither {

	/**
	 * Only hands its place, size and region on to SpriteDither; the level tests expect it at full
	 * screen width and height.
	 */
	public SpriteBack(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
	}
}
