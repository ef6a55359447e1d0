/*
 * Empty menu scene: the constructor ignores its manager, and unloadScene and reInit do nothing.
 */
package org.andengine.game;

import com.wellezo.sheepsorter.SceneManager;

import org.andengine.entity.scene.Scene;

public class GameMenu extends Scene{

    public int menuType;
    public GameMenu(SceneManager sceneManager) {
        super();
    }

    public void unloadScene() {
    }

    public void reInit(int menuType) {
    }
}
