package com.wellezo.sheepsorter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import scoreserver.ScoreServer;

/**
 * The README's start, not a test: MainActivity on Robolectric, which stands in for the phone,
 * with the score-server stand-in running. It plays the first seconds and prints what the screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * A JUnit test only so Robolectric can build the activity; it asserts nothing.
	 */
	@Test
	public void start() throws Exception {
		ScoreServer server = Player.startScoreServer();
		try {
			Player player = new Player();
			describe("Launched", player.level());
			player.tap(10, 10);
			// Ten seconds after the help closes gives the first sheep time to start and run.
			player.play(10);
			describe("After a tap and 10 seconds", player.level());
		} finally {
			// Stopped in finally so the port is freed even when the game throws.
			server.stop();
		}
	}

	private static void describe(String when, SceneGameLevel level) {
		List<String> running = new ArrayList<String>();
		for (SpriteSheep sheep : level.spritesSheeps) {
			if (sheep.isAction) {
				// Positions in camera units, rounded to whole ones.
				running.add(String.format("(%.0f, %.0f)", sheep.getX(), sheep.getY()));
			}
		}
		System.out.println(when + ": " + level.getClass().getSimpleName() + " | " + Player.text(level.textLevel)
				+ " | " + Player.text(level.textScore) + " | " + Player.text(level.textWrongs) + " | help "
				+ (level.spriteHelp.isVisible() ? "shown" : "closed") + " | " + level.spritesColorLines.size()
				+ " colour lines, " + level.spritesGateways.size() + " gateway(s), " + level.spritesSheeps.size()
				+ " sheep, running at " + running);
	}
}
