/*
 * Plays level value 10, the first level, through Player. The help must be closed with a tap before
 * sheep run, and the single gateway turns by taps. Player.steer sends sheep to the right or the
 * wrong line. The tests check the score and wrongs labels, that five good sheep win and store
 * level 11, and that the fourth wrong sheep loses, opens the menu as "Restart" and replays the
 * level from zero.
 */
package com.wellezo.sheepsorter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private final Player player = new Player();
	private final SceneGameLevel level = player.level();

	@Test
	public void sheepRunDownAndAreJudgedByTheLineTheGatewaySendsThemTo() {
		player.play(2);
		assertTrue("no sheep runs while the help is up", level.spritesSheeps.stream().noneMatch(s -> s.isAction));
		// A tap anywhere closes the help; 10, 10 is near the bottom left in camera units.
		player.tap(10, 10);
		assertFalse(level.spriteHelp.isVisible());
		player.play(1);
		SpriteSheep first = level.spritesSheeps.get(0);
		assertTrue(first.isAction && first.isVisible());
		float y = first.getY();
		player.play(1);
		assertTrue(first.getY() < y);

		SpriteGateway gateway = level.spritesGateways.get(0);
		// The order left, right, centre makes each tap a change from the gateway's starting centre
		// position, and it ends centred again.
		for (int pos : new int[] {SpriteGateway.POS_LEFT, SpriteGateway.POS_RIGHT, SpriteGateway.POS_CENTER}) {
			player.turn(gateway, pos);
			assertEquals(pos, gateway._getPos());
		}

		assertTrue(player.steer(true, 30, () -> level.score == 1));
		assertEquals("Score 1", Player.text(level.textScore));
		assertEquals(0, level.wrongs);
		assertTrue(player.steer(false, 30, () -> level.wrongs == 1));
		assertEquals("Wrongs 1", Player.text(level.textWrongs));
		assertTrue(level.spriteExplosion.isVisible());
	}

	@Test
	public void oneGoodSheepMoreThanTheLevelNeedsWinsAndOpensTheNextLevel() {
		player.tap(10, 10);
		// Level 10 needs 4 sheep, so the win starts at the fifth good one.
		assertTrue(player.steer(true, 60, () -> level.score == 5));
		assertTrue(level.spriteWin._isStarted());
		assertSame(level, player.shown());
		// The win animation plays on the same scene, and within 5 s the next level replaces it and
		// is stored under "LEVEL".
		assertTrue(player.playUntil(5, () -> player.shown() != level));
		assertEquals(11, player.level().getLevel());
		assertEquals("Level 2", Player.text(player.level().textLevel));
		assertEquals(11, PreferenceManager.getDefaultSharedPreferences(player.activity).getInt("LEVEL", 0));
	}

	@Test
	public void theFourthWrongSheepLosesAndRestartReplaysTheLevelFromZero() {
		player.tap(10, 10);
		// Three wrongs do not lose; only the fourth starts the lose animation.
		assertTrue(player.steer(false, 60, () -> level.wrongs == 3));
		assertFalse(level.spriteLose._isStarted());
		assertTrue(player.steer(false, 30, () -> level.wrongs == 4));
		assertTrue(level.spriteLose._isStarted());
		assertTrue(player.playUntil(5, () -> player.shown() != level));
		SceneGameMenuBack menu = player.menu();
		assertEquals(1, menu.menuType);
		assertEquals("Restart", Player.text(menu.textBack));
		player.back();
		assertSame("the back key does nothing in the failed menu", menu, player.shown());

		player.tap(menu.spriteButtonBack);
		assertSame(level, player.shown());
		// After a restart both labels read single-spaced, which differs from the launch label
		// "Score    0".
		assertEquals("Score 0", Player.text(level.textScore));
		assertEquals("Wrongs 0", Player.text(level.textWrongs));
		assertTrue(player.steer(true, 30, () -> level.score == 1));
		assertEquals(0, level.wrongs);
	}
}
