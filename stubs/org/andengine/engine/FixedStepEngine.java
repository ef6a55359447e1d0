/*
 * Stand-in for the engine that updates in fixed steps (stubs/): the time that passes is handed to
 * the scene in steps of 1/stepsPerSecond seconds, however the ticks fall.
 */
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class FixedStepEngine extends Engine {
	private final float mStepSeconds;
	private float mSecondsBehind;

	public FixedStepEngine(final EngineOptions pEngineOptions, final int pStepsPerSecond) {
		super(pEngineOptions, 1000 / pStepsPerSecond);
		mStepSeconds = 1f / pStepsPerSecond;
	}

	@Override
	protected void onTick(final float pSecondsElapsed) {
		mSecondsBehind += pSecondsElapsed;
		while (mSecondsBehind >= mStepSeconds) {
			mSecondsBehind -= mStepSeconds;
			onUpdate(mStepSeconds);
		}
	}
}
