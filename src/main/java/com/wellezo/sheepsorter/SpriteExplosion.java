/*
 * A one-shot explosion animation that stays hidden off-screen at (-100, -100) until
 * _startExplosion moves it onto a sprite and plays its tiles from 0, one step per 0.1 seconds.
 * After the last tile it hides and stops; _hide cuts it short, and a null sprite starts nothing.
 */
package com.wellezo.sheepsorter;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteExplosion extends TiledSprite {
	boolean isAction = false;
	float time = 0;
	
	public SpriteExplosion(ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(-100f, -100f, pTiledTextureRegion, pVertexBufferObjectManager);
		this.setVisible(false);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (isAction) {
			time = time + pSecondsElapsed;
			if (time > 0.1f) {
				time = 0;
				int i = this.getCurrentTileIndex() + 1;
				// The last tile stays up for one more 0.1-second step before the sprite hides,
				// e.g. 5 tiles take about 0.5 seconds.
				if (i >= this.getTileCount()) {
					isAction = false;
					this.setVisible(false);
				}
				else
					this.setCurrentTileIndex(i);
			}		
			
		}
	}
	
	public void _startExplosion(Sprite sprite) {
		if (sprite != null) {
			// move to the exploding sprite
			this.setPosition(sprite);
			this.setCurrentTileIndex(0);
			this.setVisible(true);
			isAction = true;
		}
	}
	
	public void _hide() {
		isAction = false;
		this.setVisible(false);
	}
}
