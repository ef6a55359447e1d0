/*
 * Checks each level's settings and two level behaviours. The first test loads every level value
 * from 10 to 25 in turn on one activity and compares the sheep needed, the spawn interval, the
 * line, gateway and bomb counts, the side locks and the sheep speed with the tables. The other
 * tests play level 19 to collect spawn columns and colours, and level 22 to run a sheep into a
 * bomb.
 */
package com.wellezo.sheepsorter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {
	// Per level value 10 to 25: sheep needed, seconds between sheep, gateways, bombs, colour lines,
	// gateways locked on one side, and the sheep's speed in heights per second.
	private static final int[] NEED = {4, 7, 15, 15, 17, 20, 20, 22, 25, 25, 27, 30, 32, 35, 37, 32};
	private static final int[] BETWEEN = {7, 6, 5, 6, 5, 4, 6, 5, 4, 6, 5, 4, 6, 5, 4, 6};
	private static final int[] GATEWAYS = {1, 1, 1, 3, 3, 3, 5, 5, 5, 3, 3, 3, 4, 4, 4, 4};
	private static final int[] LINES = {3, 3, 3, 3, 3, 3, 8, 8, 8, 3, 3, 3, 3, 3, 3, 3};
	private static final float[] SPEED = {1, 1.5f, 2, 1, 1.5f, 2, 1, 1.2f, 1.4f, 1.1f, 1.5f, 1.9f, 1, 1.2f, 1.4f, 1.4f};

	@Test
	public void everyLevelBuildsItsOwnLayoutAndPace() {
		Player player = new Player();
		for (int i = 0; i < NEED.length; i++) {
			// The scene is loaded by level value, and the tables are indexed by value minus 10.
			player.activity.sceneManager.loadScene(10 + i, true);
			SceneGameLevel level = player.level();
			String name = "level " + (10 + i);
			assertEquals(name, 10 + i, level.getLevel());
			assertEquals(name, NEED[i], level.needCorrectSheeps);
			assertEquals(name, BETWEEN[i], level.betweenSheepRunTime, 0);
			assertEquals(name, LINES[i], level.spritesColorLines.size());
			int gateways = 0, bombs = 0, lockedLeft = 0, lockedRight = 0;
			for (SpriteGateway gateway : level.spritesGateways) {
				if (gateway instanceof SpriteBomb) {
					bombs++;
				} else {
					SpriteGateway3X gateway3X = (SpriteGateway3X) gateway;
					gateways++;
					// A left lock counts only on a gateway in the left half of the screen and a
					// right lock only in the right half, so on levels with locks there must be
					// exactly one of each.
					lockedLeft += gateway3X.lockedLeft && gateway.getX() < 0.5f * player.activity.scrWidth ? 1 : 0;
					lockedRight += gateway3X.lockedRight && gateway.getX() > 0.5f * player.activity.scrWidth ? 1 : 0;
					assertFalse(name, gateway3X.lockedCenter);
				}
			}
			assertEquals(name, GATEWAYS[i], gateways);
			// Bombs sit in the gateway list: indexes 12 and up, level values 22 to 25, have three,
			// and earlier levels have none.
			assertEquals(name, i >= 12 ? 3 : 0, bombs);
			// Side locks are on indexes 3 to 5 and from 9 on, that is level values 13 to 15 and 19
			// to 25.
			int sideLocks = (i >= 3 && i <= 5) || i >= 9 ? 1 : 0;
			assertEquals(name, sideLocks, lockedLeft);
			assertEquals(name, sideLocks, lockedRight);
			assertEquals(name, player.activity.scrHeight, level.spriteBack.getHeight(), 0);
			SpriteSheep sheep = level.spritesSheeps.get(0);
			// _start takes the level value and sets the speed from the sheep's height: on value
			// 11, index 1, it is 1.5 heights per second.
			sheep._start(10 + i, 0, 0);
			assertEquals(name, sheep.getHeight() * SPEED[i], sheep.speed, 0.001);
		}
	}

	@Test
	public void fromLevelTenOnSheepComeInAllColoursFromThreeColumns() {
		SceneGameLevel level = Player.atLevel(19).level();
		Set<Integer> columns = new HashSet<Integer>();
		Set<Integer> colours = new HashSet<Integer>();
		for (int i = 0; i < 60; i++) {
			// Each step runs 0.1 s past the spawn interval. Every running sheep found is recorded
			// and stopped with _setNoAction, so it is not counted again in later steps.
			level.onUpdate(level.betweenSheepRunTime + 0.1f);
			for (SpriteSheep sheep : level.spritesSheeps) {
				if (sheep.isAction) {
					// The x is taken as a rounded percentage of scrWidth, so columns at 15, 50 and
					// 85 per cent compare exactly.
					columns.add(Math.round(100 * sheep.getX() / level.sceneManager.activity.scrWidth));
					colours.add(sheep.color);
					sheep._setNoAction();
				}
			}
		}
		assertEquals("per cent of the width", Set.of(15, 50, 85), columns);
		assertEquals(Set.of(0, 1, 2), colours);
	}

	@Test
	public void aSheepRunningIntoAShownBombExplodesWithItAndCountsAWrong() {
		Player player = Player.atLevel(22);
		SceneGameLevel level = player.level();
		// On level 22 the bomb is at index 4, after the four gateways. If it starts hidden, a 31 s
		// update of its own makes it show, as RulesTest also relies on.
		SpriteBomb bomb = (SpriteBomb) level.spritesGateways.get(4);
		if (!bomb.isVisible()) {
			bomb.onUpdate(31);
		}
		assertTrue(bomb._isClosed());
		SpriteSheep sheep = level.spritesSheeps.get(6);
		// The sheep starts 60 above the bomb, and sheep run downward (y falls), so half a second
		// brings it onto the bomb.
		sheep._start(22, bomb.getX(), bomb.getY() + 60);
		player.play(0.5);
		assertFalse(sheep.isAction);
		assertFalse(bomb.isVisible() || bomb._isClosed());
		assertEquals(1, level.wrongs);
		assertTrue(level.spriteExplosion.isVisible());
		assertEquals(sheep.getX(), level.spriteExplosion.getX(), 0);
		// A single wrong does not end the level, so the level scene stays shown.
		assertSame(level, player.shown());
	}
}
