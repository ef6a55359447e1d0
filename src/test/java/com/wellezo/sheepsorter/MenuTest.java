/*
 * Pauses level value 11 with the back key. Time stands still in the menu, and the back key or the
 * menu's Back button returns to the same level. The exit and download buttons act on the activity.
 */
package com.wellezo.sheepsorter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private final Player player = Player.atLevel(11);
	private final SceneGameLevel level = player.level();

	@Test
	public void backKeyPausesTheLevelInTheMenuAndBackReturnsToIt() {
		player.play(3);
		player.back();
		SceneGameMenuBack menu = player.menu();
		// menuType 0 is the pause menu, whose first button reads "Back". PlayTest shows type 1,
		// reading "Restart", after a loss.
		assertEquals(0, menu.menuType);
		assertEquals("Back", Player.text(menu.textBack));
		SpriteSheep sheep = level.spritesSheeps.get(0);
		float y = sheep.getY();
		player.play(2);
		// Two seconds in the menu leave the sheep's y unchanged, so the level is not updated while
		// hidden.
		assertEquals(y, sheep.getY(), 0);

		player.back();
		assertSame(level, player.shown());
		player.play(1);
		assertTrue(sheep.getY() < y);

		player.back();
		player.tap(menu.spriteButtonBack);
		assertSame(level, player.shown());
	}

	@Test
	public void theGameStandsStillWhileTheActivityIsPaused() {
		player.play(1);
		SpriteSheep sheep = level.spritesSheeps.get(0);
		float y = sheep.getY();
		// Pausing the activity through its controller must freeze the game clock as well.
		player.controller.pause();
		player.play(2);
		assertEquals(y, sheep.getY(), 0);
		player.controller.resume();
		player.play(1);
		assertTrue(sheep.getY() < y);
	}

	@Test
	public void exitFinishesTheGame() {
		player.back();
		player.tap(player.menu().spriteButtonExit);
		assertTrue(player.activity.isFinishing());
	}

	@Test
	public void downloadOpensTheLinkInAViewer() {
		player.back();
		player.tap(player.menu().spriteButtonDownload);
		Intent intent = shadowOf(player.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Only the view action and that some URI is set are checked, not which link it is.
		assertNotEquals(null, intent.getData());
	}
}
