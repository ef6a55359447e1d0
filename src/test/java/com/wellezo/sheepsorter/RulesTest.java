/*
 * Rule tests on single sprites and on played levels. A gateway built alone with a 152 by 96 region
 * turns to the zone touched. It ignores touches out of reach, touches on a zone's edge and touches
 * while it is locked, and it falls back from a locked side. In a played level, a sheep passing the
 * gateway blocks turning until it leaves or the level is reinitialised. A sheep scores on a line
 * of its own colour and counts a wrong on another line. A bomb follows its timers but stays hidden
 * over a sheep still to pass.
 */
package com.wellezo.sheepsorter;

import static com.wellezo.sheepsorter.SpriteGateway.POS_CENTER;
import static com.wellezo.sheepsorter.SpriteGateway.POS_LEFT;
import static com.wellezo.sheepsorter.SpriteGateway.POS_RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void aGatewayTurnsByTheZoneTouchedUnlessLocked() {
		// The region's 152 width is the unit for the touch offsets below. The gateway sits at 300,
		// 500, and no buffer manager is given.
		SpriteGateway3X gateway = new SpriteGateway3X(300, 500, new TextureRegion(152, 96), null);
		// 1.3 widths to the left, and next 97 above, one more than the region's height, are both
		// out of reach.
		gateway._touch(300 - 1.3f * 152, 500);
		gateway._touch(300 - 0.5f * 152, 500 + 97);
		assertEquals("touches too far away do nothing", POS_CENTER, gateway._getPos());
		// Half a width left of centre selects POS_LEFT, half a width right selects POS_RIGHT, and
		// the centre itself selects POS_CENTER.
		gateway._touch(300 - 0.5f * 152, 500);
		assertEquals(POS_LEFT, gateway._getPos());
		gateway._touch(gateway.getX() + 0.5f * 152, 500);
		assertEquals(POS_RIGHT, gateway._getPos());
		gateway._touch(gateway.getX(), 500);
		assertEquals(POS_CENTER, gateway._getPos());
		// 0.3 widths left lies between the centre and left zones, so the position stays as it was.
		gateway._touch(gateway.getX() - 0.3f * 152, 500);
		assertEquals("a touch on a zone's edge selects nothing", POS_CENTER, gateway._getPos());

		// _lock ignores every touch until _unlock.
		gateway._lock();
		gateway._touch(300 + 0.5f * 152, 500);
		assertEquals(POS_CENTER, gateway._getPos());
		gateway._unlock();
		gateway._touch(300 + 0.5f * 152, 500);
		assertEquals(POS_RIGHT, gateway._getPos());

		// With the left side locked, a left touch turns the gateway to the centre instead. After
		// it turns right and the centre is locked, a left touch leaves it at POS_RIGHT.
		gateway._lockPos(POS_LEFT);
		gateway._touch(gateway.getX() - 0.5f * 152, 500);
		assertEquals("a locked side falls back to the centre", POS_CENTER, gateway._getPos());
		gateway._touch(300 + 0.5f * 152, 500);
		gateway._lockPos(POS_CENTER);
		gateway._touch(gateway.getX() - 0.5f * 152, 500);
		assertEquals(POS_RIGHT, gateway._getPos());
	}

	@Test
	public void aGatewayCannotTurnWhileASheepPassesIt() {
		Player player = new Player();
		player.tap(10, 10);
		SceneGameLevel level = player.level();
		SpriteSheep sheep = level.spritesSheeps.get(0);
		SpriteGateway gateway = level.spritesGateways.get(0);
		// While the sheep is in state S_GATEWAY_IN a turn is ignored; once it is back in S_RUNDOWN
		// the same turn works.
		assertTrue(player.playUntil(20, () -> sheep.sheepState == sheep.S_GATEWAY_IN));
		player.turn(gateway, POS_LEFT);
		assertEquals(POS_CENTER, gateway._getPos());
		assertTrue(player.playUntil(10, () -> sheep.sheepState == sheep.S_RUNDOWN));
		player.turn(gateway, POS_LEFT);
		assertEquals(POS_LEFT, gateway._getPos());

		SpriteSheep next = level.spritesSheeps.get(1);
		assertTrue(player.playUntil(20, () -> next.sheepState == next.S_GATEWAY_IN));
		// reInit is called while the second sheep is inside the gateway, and the gateway must not
		// stay blocked afterwards.
		level.reInit();
		player.turn(gateway, POS_RIGHT);
		assertEquals("a restart frees a gateway that a sheep was passing", POS_RIGHT, gateway._getPos());
	}

	@Test
	public void sheepCrossLinesOfTheirColourAndExplodeOnOthers() {
		Player player = new Player();
		SceneGameLevel level = player.level();
		SpriteColorLine red = level.spritesColorLines.get(0);
		assertEquals(SceneGameLevel.COLOR_RED, red._getColor());
		SpriteSheep redSheep = level.spritesSheeps.get(0);
		SpriteSheep greenSheep = level.spritesSheeps.get(1);
		// Both sheep start on the red line's x, the green one 200 higher. Their colours are set
		// after _start so they override whatever _start drew, and 12 s lets both reach the line.
		redSheep._start(10, red.getX(), 400);
		redSheep.color = SceneGameLevel.COLOR_RED;
		greenSheep._start(10, red.getX(), 600);
		greenSheep.color = SceneGameLevel.COLOR_GREEN;
		player.play(12);
		assertEquals("Score 1", Player.text(level.textScore));
		assertEquals("Wrongs 1", Player.text(level.textWrongs));
		assertFalse(redSheep.isAction || greenSheep.isAction);
	}

	@Test
	public void aBombShowsAndHidesOnItsTimersButNeverOverASheepStillToPass() {
		// A bomb at 300, 500 with a 256 by 271 region, and one sheep at 600, 1024 handed over with
		// setSheeps so the bomb can check sheep before it shows.
		SpriteBomb bomb = new SpriteBomb(true, 300, 500, 0.55f, new TextureRegion(256, 271), null);
		SpriteSheep sheep = new SpriteSheep(null, 600, 1024, new TiledTextureRegion(576, 192, 9, 3), null);
		ArrayList<SpriteSheep> sheepList = new ArrayList<SpriteSheep>();
		sheepList.add(sheep);
		bomb.setSheeps(sheepList);
		// Shown after 9.9 s and hidden after 21 s more, 30.9 s in all, which fits a shown time
		// between 10 and 30 s.
		bomb.onUpdate(9.9f);
		assertTrue("shown for at least 10 s", bomb._isClosed() && bomb.isVisible());
		bomb.onUpdate(21);
		assertFalse("shown for at most 30 s", bomb._isClosed() || bomb.isVisible());

		sheep.isAction = true;
		// A running sheep 50 to the right and 200 above keeps the bomb hidden through a 31 s
		// update, while one 100 to the right is out of reach.
		sheep.setPosition(300 + 50, 700);
		bomb.onUpdate(31);
		assertFalse("a sheep above it in reach keeps it hidden", bomb.isVisible());
		sheep.setPosition(300 + 100, 700);
		bomb.onUpdate(31);
		assertTrue("a sheep beside it does not", bomb.isVisible());
		bomb.onUpdate(31);
		// The sheep is moved below the bomb, at y 450, so it has passed and the bomb may close
		// again.
		sheep.setPosition(300, 450);
		bomb.onUpdate(31);
		assertTrue("nor does one that has passed", bomb._isClosed());
	}
}
