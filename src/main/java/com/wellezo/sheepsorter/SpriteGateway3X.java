/*
 * Three-way gate sprite that tilts left, right or back to centre when touched, shifting a quarter
 * of its scaled width sideways from its home point. Touches are ignored while it is locked.
 * Per-position bans turn a blocked side move into a move to centre and cancel a blocked centre
 * move.
 */
package com.wellezo.sheepsorter;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteGateway3X extends SpriteGateway {
	/**
	 * Per-position bans set by _lockPos; nothing in this class clears them.
	 */
	boolean lockedLeft = false;
	boolean lockedCenter = false;
	boolean lockedRight = false;
	
	int position = POS_CENTER;
	boolean isLocked = false;
	/**
	 * Home point from construction; every pose is placed relative to it, not to the current
	 * location.
	 */
	float pX, pY;
	float offset;
	public SpriteGateway3X(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		

		this.pX = pX;
		this.pY = pY;
		setRotationCenterY(1.0f);
		// Default sideways distance a sheep travels inside the gate: one scaled width.
		offset = getWidth() * getScaleX();
	}


	public void _setOffset(float o) {
		offset = o;
	}

	public float _getOffset() {
		return  offset;
	}

	private void _setPosition(int destPos) {
		if (isLocked)
			return;

		// A banned side falls back to centre, which the centre ban below can then cancel, leaving
		// the gate where it was.
		if(lockedLeft && destPos == POS_LEFT) 
			destPos = POS_CENTER;
		
		if(lockedRight && destPos == POS_RIGHT) 
			destPos = POS_CENTER;

		if(lockedCenter && destPos == POS_CENTER) 
			return;		
			

				
		position = destPos;
		switch (position) {

		case POS_LEFT:
			
			setRotation(45);
			// With width 100, scale 1 and home x 200, the left pose sits at x 175, tilted 45
			// degrees.
			setPosition(pX - 0.25f * getWidth() * getScaleX(), pY);

			break;

		case POS_RIGHT:

			setRotation(-45);
			setPosition(pX + 0.25f * getWidth() * getScaleX(), pY);
			break;

		case POS_CENTER:

			setRotation(0);
			setPosition(pX, pY);
			break;

		default:
			position = POS_LEFT;
			setRotation(0);

		}

	}

	@Override
	public void _lock() {
		isLocked = true;
	}

	@Override
	public int _getPos(){
		return position;
	}
	@Override
	public void _unlock() {
		isLocked = false;
	}

	@Override
	public void _touch(float pX, float pY) {
		boolean isGood = false;
		if (!isLocked) {
			// The hit box reaches 1.2 scaled widths either side and one scaled height above and
			// below the current, possibly shifted, position.
			if ((pX > getX() - 1.2f * getWidth() * getScaleX())
					&& (pX < getX() + 1.2f * getWidth() * getScaleX())
					&& (pY < getY() + 1f * getHeight() * getScaleY())
					&& (pY > getY() - 1f * getHeight() * getScaleY()))
				isGood = true;
			if (isGood) {
				// The outer parts of the box pick a side and the middle band picks centre; a touch
				// exactly on a 0.3-width boundary matches no branch and changes nothing.
				if (pX < (getX() - 0.3f * getWidth() * getScaleX())) {
					_setPosition(POS_LEFT);
				}
				else if (pX > (getX() + 0.3f * getWidth() * getScaleX())) {
					_setPosition(POS_RIGHT);
				}
				else if (pX < (getX() + 0.3f * getWidth() * getScaleX())
						&& pX > (getX() - 0.3f * getWidth() * getScaleX())) {
					_setPosition(POS_CENTER);
				}

			}

		}
	}

	public void _lockPos(int _pos) {
		switch (_pos) {
		case POS_LEFT:
			lockedLeft = true;
			break;
		case POS_CENTER:
			lockedCenter = true;
			break;
		case POS_RIGHT:
			lockedRight = true;
			break;

		}
	}

}
