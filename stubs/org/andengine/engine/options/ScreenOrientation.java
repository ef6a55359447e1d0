/*
 * Stand-in for the engine's screen orientations (stubs/).
 */
package org.andengine.engine.options;

public enum ScreenOrientation {
	PORTRAIT_FIXED
}
