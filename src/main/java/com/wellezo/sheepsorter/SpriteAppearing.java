/*
 * A sprite that starts hidden and fully transparent. After _start, it fades in at 0.5 alpha per
 * second to full opacity, then fades back out and hides itself. Source-alpha blending makes the
 * changing alpha visible.
 */
package com.wellezo.sheepsorter;

import android.opengl.GLES20;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteAppearing extends Sprite{
	boolean isStarted = false;
	boolean alphaInc = true;
	
	public SpriteAppearing(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
		this.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		this.setVisible(false);
		this.setAlpha(0.0f);
	}
	public SpriteAppearing(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super (pX, pY, pTextureRegion, pVertexBufferObjectManager);
		this.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		this.setVisible(false);
		this.setAlpha(0.0f);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (isStarted == true) {
			float alpha = this.getAlpha();
			if (alphaInc == true) {
				// From alpha 0, the fade in takes 2 seconds and the fade out another 2, about 4
				// seconds for a whole cycle.
				alpha = alpha + pSecondsElapsed * 0.5f;
				if (alpha >= 1.0f) {
					alpha = 1.0f;
					alphaInc = false;
				}
			}
			else {
				alpha = alpha - pSecondsElapsed * 0.5f;
				if (alpha <= 0.0f) {
					alpha = 0.0f;
					// Stopping here makes _isStarted report false, and a later _start begins a new
					// cycle.
					isStarted = false;
					this.setVisible(false);
				}
			}
			this.setAlpha(alpha);
		}
	}
	
	public boolean _isStarted() {
		return isStarted;
	}

	/**
	 * Restarting in the middle of a fade keeps the current alpha and climbs from there.
	 */
	public void _start() {
		isStarted = true;
		alphaInc = true;
		this.setVisible(true);
	}
}
