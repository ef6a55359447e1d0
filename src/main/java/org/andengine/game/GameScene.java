/*
 * Empty game scene: the constructor ignores its arguments, getLevel always returns 0, and
 * unloadScene and reInit do nothing.
 */
package org.andengine.game;

import com.wellezo.sheepsorter.SceneManager;

import org.andengine.entity.scene.Scene;

public class GameScene extends Scene{

    public GameScene(SceneManager sceneManager, int level) {
        super();
    }

    public void unloadScene() {
    }

    public int getLevel() {
        return 0;
    }

    public void reInit() {
    }
}
