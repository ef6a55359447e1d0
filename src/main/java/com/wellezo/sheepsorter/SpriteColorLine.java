/*
 * An animated line tinted green or blue by its color code, with any other code tinted red. It
 * advances one tile after each 0.7 seconds of update time and wraps to tile 0 after the last tile.
 */
package com.wellezo.sheepsorter;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteColorLine extends TiledSprite {
	float time;
	int color;
	
	public SpriteColorLine(int color, float pX, float pY, float scaleX, float scaleY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		this.color = color;
		this.setScaleX(scaleX);
		this.setScaleY(scaleY);
		switch (color) {
			case SceneGameLevel.COLOR_GREEN:
				this.setColor(0.0f, 1.0f, 0.0f);
				break;
			case SceneGameLevel.COLOR_BLUE:
				this.setColor(0.0f, 0.0f, 1.0f);
				break;
			default: // red
				this.setColor(1.0f, 0.0f, 0.0f);
				break;
		}
	}
	
	public int _getColor() {
		return color;
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		time = time + pSecondsElapsed;
		
		if (time > 0.7f) {
			// Time past 0.7 seconds is dropped rather than carried over, so each step takes
			// slightly longer than 0.7 seconds.
			time = 0;
			int i = this.getCurrentTileIndex() + 1;
			if (i >= this.getTileCount())
				i = 0;
			this.setCurrentTileIndex(i);
		}
	}
}
