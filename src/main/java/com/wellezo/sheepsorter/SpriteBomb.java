/*
 * A bomb that switches between shown and hidden on random timers, with each phase lasting 10 to 30
 * seconds and both times redrawn at every switch. Reappearing is delayed while any active sheep
 * from the list given by setSheeps is within its horizontal reach at or above its y. It reports
 * itself closed while visible, and an explosion hides it and restarts the hidden phase.
 */
package com.wellezo.sheepsorter;

import java.util.ArrayList;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.utils.Utils;

public class SpriteBomb extends SpriteGateway {
	float time;
	float invisibleTime;
	float visibleTime;
	boolean isVisible;
	ArrayList<SpriteSheep> spritesSheeps = null;
	
	public SpriteBomb(boolean isVisible, float pX, float pY, float scale, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		this.isVisible = isVisible;
		this.setVisible(isVisible);
		this.setScale(scale);
		init();
	}
	
	@Override
	public int _getPos() {
		return POS_CENTER;
	}
	
	@Override
	public void explosion() {
		this.setVisible(false);
		isVisible = false;
		// Only the timer is reset, so the hidden phase after an explosion reuses the current
		// invisibleTime.
		time = 0;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {	
		super.onManagedUpdate(pSecondsElapsed);
		time = time + pSecondsElapsed;
		if (isVisible) {
			if (time > visibleTime) {
				isVisible = false;
				init();
				time = 0;
				this.setVisible(false);
			}
		}
		else {
			if (time > invisibleTime) {
				if (canVisibleOn()) {
					isVisible = true;
					init();
					time = 0;
					this.setVisible(true);
				}
				else {
					// When the bomb is blocked, the timer restarts, so the check runs again only
					// after another full invisibleTime.
					time = 0;
				}
			}
		}
	}

	// нельзя включить, если в радиусе действия есть объект
	private boolean canVisibleOn() {
		boolean result = true;
		if (spritesSheeps != null) {
			// The reach is 0.6 of the scaled width on each side, e.g. width 100, scale 1 and x 200
			// give the range 140 to 260.
			float left = this.getX() - this.getWidth() * this.getScaleX() * 0.6f;
			float right = this.getX() + this.getWidth() * this.getScaleX() * 0.6f;
			for (int i = 0; i < spritesSheeps.size(); i++) {
				SpriteSheep sprite = spritesSheeps.get(i);
				if (sprite.isAction == true && !(sprite.getY() < this.getY())) {
					if (sprite.getX() >= left && sprite.getX() <= right) {
						result = false;
					}
				}
			}
		}		
		return result;
	}

	void init() {
		visibleTime = Utils.RandomFromToF(10.0f, 30.0f);
		invisibleTime = Utils.RandomFromToF(10.0f, 30.0f);
	}
	
	@Override
	public boolean _isClosed() {
		return this.isVisible;
	}
	
	public void setSheeps(ArrayList<SpriteSheep> spritesSheeps) {
		this.spritesSheeps = spritesSheeps;
	}
}
