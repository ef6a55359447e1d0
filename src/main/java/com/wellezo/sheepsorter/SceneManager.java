package com.wellezo.sheepsorter;

import org.andengine.entity.scene.Scene;
import org.andengine.game.GameMenu;
import org.andengine.game.GameScene;

/**
 * Owns the one current menu and one current game level and switches the engine between them.
 */
public class SceneManager {
	
	public static final int S_MENU_BACK = 0;
	public static final int S_MENU_FAILED = 1;
	/**
	 * Level numbers begin here; any value that is not a menu constant is treated as a level.
	 */
	public static final int S_LEVEL1 = 10;
	
	public MainActivity activity;
	
	GameScene curScene = null;
	GameMenu curMenu = null;
	
	boolean isMenuSceneShowing = false;
	
	public SceneManager(MainActivity activity) {
		this.activity = activity;
	}

	public Scene loadScene(int level, boolean setScene) {
		Scene newScene;		
		
		switch (level) {
			case S_MENU_BACK:
			case S_MENU_FAILED:
				if (curMenu == null) {// first load menu back
					curMenu = new SceneGameMenuBack(this);
				}
				else {
					if (curMenu.getClass() == SceneGameMenuBack.class) {
						// Reuses the existing menu and only switches its mode between back and
						// failed.
						curMenu.reInit(level);
					}
					else {
						curMenu.unloadScene();
						curMenu = new SceneGameMenuBack(this);
					}
				}
				newScene = curMenu;
				curMenu.reInit(level);
				isMenuSceneShowing = true;
				break;
			default:
				if (curScene == null) {// first enter to game
					curScene = new SceneGameLevel(this, level);
				}
				else {
					// Asking for the level already loaded resets it in place rather than
					// rebuilding it.
					if (curScene.getLevel() == level) {// just reload scene
						curScene.reInit();
					}
					else {// unload cur scene and load new
						curScene.unloadScene();
						curScene = new SceneGameLevel(this, level);
					}
				}
				newScene = curScene;
				isMenuSceneShowing = false;
				break;
		}
		
        if (setScene)
        	activity.getEngine().setScene(newScene);
        
        return newScene;
	}
	
	public void onBackPressed() {
		if (activity != null) {
			// From the pause menu, back returns to the game; from the failed menu, back does
			// nothing.
			if (isMenuSceneShowing == true && curMenu.menuType == S_MENU_BACK){ // if menu scene now showing than go to game
				isMenuSceneShowing = false;
				if (curScene != null) { // small check. Game must start
					activity.getEngine().setScene(curScene);
				}
			}
			else {	
				if (isMenuSceneShowing == false){ // if game scene showing than go to menu
					isMenuSceneShowing = true;
					if (curMenu == null) { // never should happen
						curMenu = new SceneGameMenuBack(this);
					}
					curMenu.reInit(S_MENU_BACK);
					activity.getEngine().setScene(curMenu);
				}	
			}
		}
	}
}
