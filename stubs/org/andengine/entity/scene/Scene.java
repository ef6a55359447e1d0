/*
 * Stand-in for the engine's scene (stubs/): the root of what the engine shows. The engine hands
 * it every touch on the screen; this base ignores them, and it has no touch areas to bind.
 */
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {

	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		return false;
	}

	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
	}

	public void setTouchAreaBindingOnActionMoveEnabled(final boolean pEnabled) {
	}
}
