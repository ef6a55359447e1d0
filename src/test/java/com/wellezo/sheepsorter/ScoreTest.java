/*
 * Tests the online score table against a local server that Player starts on the manifest's port
 * before each test. The server is seeded over HTTP with Player1 to Player10 scoring 10 to 100. The
 * game reaches it through Parse, and the tests read and write it directly with post and find. Each
 * test stores a name, a record id and a level value in default preferences, opens the pause menu
 * with the back key and taps the score button. It then waits, stepping the main looper and
 * sleeping, for the table or the record. The score sent is (level value - 10) * 10: values 11, 12
 * and 24 give 10, 20 and 140.
 */
package com.wellezo.sheepsorter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.parse.Parse;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
	/**
	 * Static so that the static helpers post and find can reach the GameScore class; startServer
	 * sets it before each test.
	 */
	private static String scores;
	private ScoreServer server;
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void startServer() throws Exception {
		server = Player.startScoreServer();
		scores = Player.scoreServerUrl() + "classes/GameScore";
		// Ten seeded rows fill the top of the table, so a new player scoring 10 falls outside the
		// top nine.
		for (int i = 1; i <= 10; i++) {
			post("{\"playerName\":\"Player" + i + "\",\"score\":" + (i * 10) + "}");
		}
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// Parse keeps its first context for the whole JVM; its own reset lets the next test start clean.
		java.lang.reflect.Method destroy = Parse.class.getDeclaredMethod("destroy");
		destroy.setAccessible(true);
		destroy.invoke(null);
	}

	@Test
	public void firstVisitAsksTheNameSavesTheScoreAndShowsTheTopNineWithThePlayer() throws Exception {
		Player player = Player.atLevel(11);
		player.back();
		SceneGameMenuBack menu = player.menu();
		player.tap(menu.spriteButtonScore);
		// An empty name closes the dialog without storing a name or showing the table.
		answerNameDialog("");
		assertFalse(menu.isTopShowing);
		assertEquals("", prefs.getString("userName", ""));

		player.tap(menu.spriteButtonScore);
		answerNameDialog("Ann");
		assertEquals("Ann", prefs.getString("userName", ""));
		// _userID is stored only once the server has answered the save with the new record's id.
		waitFor(() -> menu.isTopShowing && !prefs.getString("_userID", "").isEmpty());

		JSONObject saved = find("{\"objectId\":\"" + prefs.getString("_userID", "") + "\"}").getJSONObject(0);
		assertEquals("Ann", saved.getString("playerName"));
		assertEquals(10, saved.getInt("score"));
		// Row 0 holds the best score. Rows 0 to 8 hold the top nine, Player10 down to Player2, and
		// row 9 holds the player when outside them.
		assertEquals(row("Player10", "100"), Player.text(menu.textTop[0]));
		assertEquals(row("Player2", "20"), Player.text(menu.textTop[8]));
		assertEquals(row("Ann", "10"), Player.text(menu.textTop[9]));
		// While the table shows, the Back button is hidden. A tap anywhere closes the table and
		// brings the buttons and score text back.
		assertFalse(menu.spriteButtonBack.isVisible());

		player.tap(10, 10);
		assertFalse(menu.isTopShowing);
		assertTrue(menu.spriteButtonBack.isVisible() && menu.textScore.isVisible());
		// The rows are removed a frame later, so textTop[0] is null only after the clock steps.
		player.play(0.1);
		assertNull(menu.textTop[0]);
	}

	@Test
	public void nextVisitUpdatesThePlayersOwnRecordAndFindsItInTheTable() throws Exception {
		String longName = "A name far too long for its row of the score table";
		// This record with 500 tops the table. Its row cuts the name to 37 characters so that the
		// three-digit score ends the 40-character row.
		post("{\"playerName\":\"" + longName + "\",\"score\":500}");
		String id = post("{\"playerName\":\"Ann\",\"score\":30}").getString("objectId");
		prefs.edit().putString("userName", "Ann").putString("_userID", id).commit();
		Player player = Player.atLevel(24);
		player.back();
		SceneGameMenuBack menu = player.menu();
		player.tap(menu.spriteButtonScore);
		assertNull("no dialog when the name is known", ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> menu.isTopShowing);
		// Ann's own record goes from 30 to 140 instead of a new one being added: the 10 seeds plus
		// the two posted here make 12.
		waitFor(() -> scoreOf(id) == 140);
		assertEquals(12, find("{}").length());
		player.tap(10, 10);
		player.play(0.1);
		player.tap(menu.spriteButtonScore);
		waitFor(() -> menu.isTopShowing);
		assertEquals(longName.substring(0, 37) + "500", Player.text(menu.textTop[0]));
		assertEquals(row("Ann", "140"), Player.text(menu.textTop[1]));
		// Ann is second, inside the top nine, so row 9 is left unset.
		assertNull("the player is in the top nine, so no extra row", menu.textTop[9]);
	}

	@Test
	public void twoTapsBeforeTheTableComesLeaveNoRowBehindWhenItCloses() throws Exception {
		String id = post("{\"playerName\":\"Ann\",\"score\":30}").getString("objectId");
		prefs.edit().putString("userName", "Ann").putString("_userID", id).commit();
		Player player = Player.atLevel(11);
		player.back();
		SceneGameMenuBack menu = player.menu();
		player.tap(menu.spriteButtonScore);
		// The second tap comes before the first answer. When the table closes, no rows from either
		// answer may remain.
		player.tap(menu.spriteButtonScore);
		waitFor(() -> menu.isTopShowing);
		// The real sleep lets any late answer arrive so that the next step runs it.
		Thread.sleep(500);
		player.play(0.1);
		player.tap(10, 10);
		player.play(0.1);
		assertEquals("only the four button labels", 4, texts(menu));
	}

	@Test
	public void aRecordGoneFromTheServerIsCreatedAgain() throws Exception {
		// The server holds no record with this id, so the game must save a new one and store its
		// id.
		prefs.edit().putString("userName", "Ann").putString("_userID", "gone").commit();
		Player player = Player.atLevel(12);
		player.back();
		player.tap(player.menu().spriteButtonScore);
		waitFor(() -> !prefs.getString("_userID", "").equals("gone"));
		// Level value 12 sends 20.
		assertEquals(20, find("{\"playerName\":\"Ann\"}").getJSONObject(0).getInt("score"));
	}

	@Test
	public void offlineTheTableSaysSoAndSendsNothing() throws Exception {
		prefs.edit().putString("userName", "Ann").commit();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the score button only shows a toast.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Player player = new Player();
		player.back();
		player.tap(player.menu().spriteButtonScore);
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// The sleep gives any background send time to reach the server before the count, which
		// must still be the 10 seeds.
		Thread.sleep(300);
		assertEquals(10, find("{}").length());
		assertFalse(player.menu().isTopShowing);
	}

	/** A row of the table: 40 characters, the name padded and the score at the right end. */
	private static String row(String name, String score) {
		// For "Ann" with "140" the name is left-justified in 37 characters, so 3 letters and 34
		// spaces come before the score.
		return String.format("%-" + (40 - score.length()) + "s%s", name, score);
	}

	private static void answerNameDialog(String name) {
		// Idle first so the dialog is shown, then type the name, press the positive button, and
		// idle again so the dialog closes.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.editTextName)).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	/** The texts attached to the scene. */
	private static long texts(Entity scene) throws Exception {
		// Reads Entity's private child list by reflection so that only Text children are counted.
		java.lang.reflect.Field children = Entity.class.getDeclaredField("mChildren");
		children.setAccessible(true);
		return ((List<?>) children.get(scene)).stream().filter(child -> child instanceof Text).count();
	}

	/** Parse answers on the main looper: run it, and the game's clock, until the condition holds. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 100 rounds of 50 ms on the game clock and 50 ms of real time, about 5 s of each.
		// Answers come over a real socket, so wall time must pass as well as looper time.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private static int scoreOf(String id) {
		try {
			// Wraps checked errors so that the lookup can run inside a BooleanSupplier.
			return find("{\"objectId\":\"" + id + "\"}").getJSONObject(0).getInt("score");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static JSONArray find(String where) throws Exception {
		// A query goes as a POST with _method GET and a JSON where string; the answer's results
		// array holds the matching records.
		return post(new JSONObject().put("_method", "GET").put("where", where).toString())
				.getJSONArray("results");
	}

	private static JSONObject post(String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(scores).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		// Reads the whole JSON answer; an error status makes getInputStream throw, which fails the
		// test.
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
