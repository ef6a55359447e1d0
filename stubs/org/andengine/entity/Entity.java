/*
 * Stand-in for the engine's scene-graph node (stubs/): a tree of entities, each with its centre,
 * size, scale, alpha and visibility, updated with its children on every engine update, visible or
 * not. Rotation, colour and draw order only matter for drawing, and nothing is drawn.
 */
package org.andengine.entity;

import java.util.ArrayList;

public class Entity {
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private Entity mParent;
	private float mX;
	private float mY;
	protected float mWidth;
	protected float mHeight;
	private float mScaleX = 1;
	private float mScaleY = 1;
	private float mAlpha = 1;
	private boolean mVisible = true;

	public Entity() {
		this(0, 0, 0, 0);
	}

	public Entity(final float pX, final float pY, final float pWidth, final float pHeight) {
		mX = pX;
		mY = pY;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	/**
	 * A child that already has a parent is not checked here and stays in the old parent's list
	 * too; AndEngine throws IllegalStateException instead.
	 */
	public void attachChild(final Entity pEntity) {
		pEntity.mParent = this;
		mChildren.add(pEntity);
	}

	public boolean detachSelf() {
		if (mParent == null) {
			return false;
		}
		mParent.mChildren.remove(this);
		mParent = null;
		return true;
	}

	public final void onUpdate(final float pSecondsElapsed) {
		onManagedUpdate(pSecondsElapsed);
	}

	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (final Entity child : new ArrayList<Entity>(mChildren)) {
			child.onUpdate(pSecondsElapsed);
		}
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public void setPosition(final Entity pOtherEntity) {
		setPosition(pOtherEntity.getX(), pOtherEntity.getY());
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public float getScaleX() {
		return mScaleX;
	}

	public float getScaleY() {
		return mScaleY;
	}

	public void setScale(final float pScale) {
		mScaleX = pScale;
		mScaleY = pScale;
	}

	public void setScaleX(final float pScaleX) {
		mScaleX = pScaleX;
	}

	public void setScaleY(final float pScaleY) {
		mScaleY = pScaleY;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void setAlpha(final float pAlpha) {
		mAlpha = pAlpha;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(final boolean pVisible) {
		mVisible = pVisible;
	}

	/** Whether the point lies inside the scaled bounds around the centre. */
	public boolean contains(final float pX, final float pY) {
		final float halfWidth = 0.5f * mWidth * mScaleX;
		final float halfHeight = 0.5f * mHeight * mScaleY;
		return pX >= mX - halfWidth && pX <= mX + halfWidth && pY >= mY - halfHeight && pY <= mY + halfHeight;
	}

	public void setRotation(final float pRotation) {
	}

	public void setRotationCenterY(final float pRotationCenterY) {
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
	}

	public void setZIndex(final int pZIndex) {
	}
}
