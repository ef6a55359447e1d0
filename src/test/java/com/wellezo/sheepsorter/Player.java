package com.wellezo.sheepsorter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import scoreserver.ScoreServer;

/** Plays MainActivity as a person would: taps on the screen, the back key and the passing of time. */
class Player {
	/**
	 * setup() creates, starts and resumes the activity, so the engine runs from here on.
	 */
	final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	final MainActivity activity = controller.get();

	/**
	 * Starts the score-server stand-in at the address the manifest gives the game, and grants the
	 * network permissions that the manifest asks for, as a phone would.
	 */
	static ScoreServer startScoreServer() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication())
				.grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		// The server listens on the port of the manifest's URL, so the game reaches it unchanged.
		return ScoreServer.start(Uri.parse(scoreServerUrl()).getPort());
	}

	static String scoreServerUrl() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
				.metaData.getString("com.parse.SERVER_URL");
	}

	/** Starts the game with a level already stored, as a player coming back to it. */
	static Player atLevel(int level) {
		// commit() writes at once, so the value is there before the activity reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("LEVEL", level).commit();
		return new Player();
	}

	Scene shown() {
		return activity.getEngine().getScene();
	}

	SceneGameLevel level() {
		return (SceneGameLevel) shown();
	}

	SceneGameMenuBack menu() {
		return (SceneGameMenuBack) shown();
	}

	void play(double seconds) {
		// Game time passes only here: idling the main looper moves Robolectric's clock and runs
		// what falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Plays in short steps until the condition holds, for at most the given seconds. */
	boolean playUntil(double seconds, BooleanSupplier done) {
		// Steps of 0.1 s, so the condition may be met up to 0.1 s late.
		for (double t = 0; t < seconds && !done.getAsBoolean(); t += 0.1) {
			play(0.1);
		}
		return done.getAsBoolean();
	}

	/** A tap at a point of the scene, in camera units (origin bottom left, y up). */
	void tap(float x, float y) {
		View view = activity.getWindow().getDecorView();
		float viewX = x * view.getWidth() / activity.scrWidth;
		// Views count y down from the top: with a 1024 camera and a 470 pixel view, y 10 is (1024
		// - 10) * 470 / 1024, about 465.4 pixels down.
		float viewY = (activity.scrHeight - y) * view.getHeight() / activity.scrHeight;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, viewX, viewY, 0));
		// Down and up at one point and instant make a tap with no move.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, viewX, viewY, 0));
	}

	void tap(Sprite sprite) {
		tap(sprite.getX(), sprite.getY());
	}

	/** Taps left of, on or right of the gateway's centre, for POS_LEFT, POS_CENTER or POS_RIGHT. */
	void turn(SpriteGateway gateway, int pos) {
		// (pos - 1) gives -1, 0 or +1, which holds only while POS_LEFT, POS_CENTER and POS_RIGHT
		// are 0, 1 and 2; the tap lands 0.6 of the drawn width off the centre.
		tap(gateway.getX() + (pos - 1) * 0.6f * gateway.getWidth() * gateway.getScaleX(), gateway.getY());
	}

	/**
	 * On level 1, plays until the condition holds, turning the gateway for each sheep before it
	 * comes: to the line of its colour when good, else to the next line.
	 */
	boolean steer(boolean good, double seconds, BooleanSupplier done) {
		return playUntil(seconds, () -> {
			SceneGameLevel level = level();
			SpriteGateway gateway = level.spritesGateways.get(0);
			SpriteSheep next = null;
			for (SpriteSheep sheep : level.spritesSheeps) {
				// The lowest sheep still above the gateway and not yet in it is the one that
				// reaches it next.
				if (sheep.isAction && sheep.sheepState <= sheep.S_GATEWAY_START && sheep.getY() > gateway.getY()
						&& (next == null || sheep.getY() < next.getY())) {
					next = sheep;
				}
			}
			// Lines from left to right are red, green and blue, the colours' own order.
			int pos = next == null ? gateway._getPos() : good ? next.color : (next.color + 1) % 3;
			// Taps only when the position must change, as each tap turns the gateway.
			if (gateway._getPos() != pos) {
				turn(gateway, pos);
			}
			return done.getAsBoolean();
		});
	}

	/** The back key, pressed and let go. */
	void back() {
		// Both key events are sent, so the activity gets whichever of them it acts on.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	static String text(Text text) {
		return text.getText().toString();
	}
}
