/*
 * Abstract sprite base for gates, with default no-op or fixed-value hooks so a subclass overrides
 * only what it uses. A sheep locks a gate and reads its position and offset when it enters, then
 * unlocks the gate when it leaves.
 */
package com.wellezo.sheepsorter;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class SpriteGateway extends Sprite {

	public SpriteGateway(float pX, float pY, float pWidth, float pHeight, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);
	}

	public SpriteGateway(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	}

	/**
	 * Gate positions returned by _getPos and compared by the sheep's movement code.
	 */
	public final static int POS_LEFT = 0;
	public final static int POS_CENTER = 1;
	public final static int POS_RIGHT = 2;
	
	public void _lock(){
	};
	public void _switch(float pSecondsElapsed) {
	};
	public int _getPos() {
		return POS_LEFT;
	};

	/**
	 * By default a gate is open, so a sheep entering it is never stopped here.
	 */
	public boolean _isClosed() {
		return false;
	}
	public float _getOffset() {
		return 0;
	}
	public void _setOffset(float o) {
		return;
	}

	public void _unlock() {
	}

	public void _touch(float pX, float pY) {
	}

	public void explosion() {
	}
}
