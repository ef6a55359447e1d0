/*
 * Starts MainActivity through Player under Robolectric. A fresh start must open level value 10
 * with its help shown and its sprites built. A stored level value must reopen directly, with no
 * help, so sheep run at once.
 */
package com.wellezo.sheepsorter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.andengine.engine.FixedStepEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchShowsTheFirstLevelWithItsHelpOnACameraOfTheScreensAspect() {
		Player player = new Player();
		// Robolectric's screen is 320x470 pixels.
		assertEquals(1024f, player.activity.mCamera.getHeight(), 0);
		// The camera height is fixed at 1024 and the width follows the screen's aspect: 1024 * 320
		// / 470 is about 697.19, hence the 0.01 tolerance.
		assertEquals(1024f * 320 / 470, player.activity.mCamera.getWidth(), 0.01);
		assertTrue(player.activity.getEngine() instanceof FixedStepEngine);

		SceneGameLevel level = player.level();
		// Levels are held as values from 10 up and labelled value minus 9, so 10 shows "Level 1"
		// and 13 shows "Level 4".
		assertEquals(10, level.getLevel());
		assertEquals("Level 1", Player.text(level.textLevel));
		assertEquals("Score    0", Player.text(level.textScore));
		assertEquals("Wrongs 0", Player.text(level.textWrongs));
		assertTrue(level.spriteHelp.isVisible());
		assertEquals(player.activity.scrWidth, level.spriteHelp.getWidth(), 0);
		// The help keeps its 512 by 445 region's proportion at full width: scrWidth * 445 / 512.
		assertEquals(player.activity.scrWidth * 445 / 512, level.spriteHelp.getHeight(), 0.01);
		assertEquals(3, level.spritesColorLines.size());
		assertEquals(1, level.spritesGateways.size());
		assertEquals(7, level.spritesSheeps.size());
		assertTrue(level.spritesSheeps.stream().noneMatch(sheep -> sheep.isAction || sheep.isVisible()));
		assertEquals(player.activity.scrWidth, level.spriteBack.getWidth(), 0);
	}

	@Test
	public void startingAgainOpensTheStoredLevel() {
		Player player = Player.atLevel(13);
		SceneGameLevel level = player.level();
		assertEquals(13, level.getLevel());
		assertEquals("Level 4", Player.text(level.textLevel));
		assertFalse(level.isHelpShowing);
		// No tap is needed to start here, because the help is not shown for a stored level.
		player.play(1);
		assertTrue(level.spritesSheeps.get(0).isAction);
	}
}
