/*
 * Stand-in for the game engine (stubs/): it keeps the current scene, runs it on a clock that ticks
 * on the main looper while started, and turns touches on the game's view into scene touches in
 * camera units. It draws nothing.
 */
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine implements View.OnTouchListener {
	/**
	 * Ticks, queued runnables and touches all run on the main looper here, whereas AndEngine
	 * updates on its own update thread and draws each frame.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final Camera mCamera;
	private final long mTickMillis;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private Scene mScene;
	private boolean mRunning;
	private long mLastTickMillis;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			onTick((now - mLastTickMillis) / 1000f);
			mLastTickMillis = now;
			if (mRunning) {
				mHandler.postDelayed(this, mTickMillis);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this(pEngineOptions, 16);
	}

	protected Engine(final EngineOptions pEngineOptions, final long pTickMillis) {
		mCamera = pEngineOptions.getCamera();
		mTickMillis = pTickMillis;
	}

	public void start() {
		if (!mRunning) {
			mRunning = true;
			mLastTickMillis = SystemClock.uptimeMillis();
			mHandler.postDelayed(mTick, mTickMillis);
		}
	}

	public void stop() {
		mRunning = false;
		mHandler.removeCallbacks(mTick);
	}

	/** Called on each tick with the seconds since the last one. */
	protected void onTick(final float pSecondsElapsed) {
		onUpdate(pSecondsElapsed);
	}

	/** Runs what was queued for the update thread, then updates the current scene. */
	protected void onUpdate(final float pSecondsElapsed) {
		final ArrayList<Runnable> queued = new ArrayList<Runnable>(mUpdateThreadRunnables);
		mUpdateThreadRunnables.clear();
		for (final Runnable runnable : queued) {
			runnable.run();
		}
		if (mScene != null) {
			mScene.onUpdate(pSecondsElapsed);
		}
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		mUpdateThreadRunnables.add(pRunnable);
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(final Scene pScene) {
		mScene = pScene;
	}

	/** The view's pixels become camera units: origin bottom left, y up. */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pEvent) {
		if (mScene != null && pView.getWidth() > 0 && pView.getHeight() > 0) {
			final float x = mCamera.getXMin() + pEvent.getX() * mCamera.getWidth() / pView.getWidth();
			final float y = mCamera.getYMin() + (pView.getHeight() - pEvent.getY()) * mCamera.getHeight() / pView.getHeight();
			mScene.onSceneTouchEvent(new TouchEvent(pEvent.getActionMasked(), x, y));
		}
		return true;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}
}
