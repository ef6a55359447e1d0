/*
 * Runs an AndEngine game in portrait. It sizes the camera from the display, drives the world with
 * a fixed-step engine, loads each texture atlas and font once, and hands scenes and back presses
 * to a SceneManager. The activity owns the Ad and is also its OnAdClose listener, so exiting shows
 * an ad and the activity finishes in the ad callback. Preferences supply the saved level and user
 * name, and helper methods open an external link and check connectivity.
 */
package com.wellezo.sheepsorter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.IOException;

import org.andengine.engine.Engine;
import org.andengine.engine.FixedStepEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.adt.color.Color;

public class MainActivity extends SimpleBaseGameActivity implements OnAdClose {
    /**
     * Created in onCreateEngineOptions and null until then, which the lifecycle and exit methods
     * check.
     */
    Ad ad;
    SceneManager sceneManager;
    //for menu
    public ITextureRegion regionMenuBack;
    public ITextureRegion regionMenuButton;
    public ITextureRegion regionTopLine;
    public ITextureRegion regionSheepWin;
    public ITextureRegion regionSheepLose;
    //for gamefield
    public ITextureRegion regionBomb;
    public ITextureRegion regionGateway;
    public ITiledTextureRegion regionSheep;
    public ITiledTextureRegion regionColorLine;
    public ITiledTextureRegion regionExplosion;
    /**
     * Camera size in scene units, set by onCreateEngineOptions; the height is always 1024 and the
     * width follows the screen's aspect ratio.
     */
    float scrWidth = 0;
    float scrHeight = 0;
    //for menu
    BitmapTextureAtlas atlasMenuBack;
    BitmapTextureAtlas atlasMenuButton;
    BitmapTextureAtlas atlasTopLine;
    BitmapTextureAtlas atlasSheepWin;
    BitmapTextureAtlas atlasSheepLose;
    //for gamefield
    BitmapTextureAtlas atlasBomb = null;
    BitmapTextureAtlas atlasSheep = null;
    BitmapTextureAtlas atlasExplosion = null;
    BitmapTextureAtlas atlasColorLine = null;
    BitmapTextureAtlas atlasGateway = null;

    @Override
    protected synchronized void onResume() {
        super.onResume();
        // Ad posts the AdColony resume call to the UI thread, so the SDK resumes along with the
        // activity.
        if (ad != null) ad.resume();
    }

    @Override
    protected void onPause() {
        if (ad != null) ad.pause();
        super.onPause();
    }

    public Camera mCamera;

    @Override
    public EngineOptions onCreateEngineOptions() {
        // Passing this as the OnAdClose means every finished or failed ad attempt finishes the
        // activity.
        ad = new Ad(this, this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        float realScreenWidth = displayMetrics.widthPixels;
        float realScreenHeight = displayMetrics.heightPixels;
        // The sides are swapped if needed so the width is always the shorter side, which matches
        // the fixed portrait orientation.
        if (realScreenWidth > realScreenHeight) {
            float longerSide = realScreenWidth;
            realScreenWidth = displayMetrics.heightPixels;
            realScreenHeight = longerSide;
        }
        // Example: a 1080x1920 display gives 1024*1080/1920 = 576, so the camera is 576x1024; a
        // 1920x1080 reading is swapped first and gives the same result.
        scrWidth = (1024f * realScreenWidth) / realScreenHeight;
        scrHeight = 1024f;
        mCamera = new Camera(0, 0, scrWidth, scrHeight);
        // FillResolutionPolicy stretches the camera over the whole surface; proportions are kept
        // because the camera already has the screen's aspect ratio.
        return new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED,
                new FillResolutionPolicy(), mCamera);
    }

    @Override
    public void onBackPressed() {
        // Before onCreateScene creates the SceneManager, Back uses the default Activity behaviour;
        // after that, the scene manager handles it.
        if (sceneManager == null) {
            super.onBackPressed();
        } else {
            sceneManager.onBackPressed();
        }
    }

    @Override
    public Engine onCreateEngine(EngineOptions engineOptions) {
        // The engine updates in 25 fixed steps per second, so game logic advances in equal 40 ms
        // ticks whatever the frame rate.
        return new FixedStepEngine(engineOptions, 25);
    }

    @Override
    protected void onCreateResources() throws IOException {
        //for gamefield
        if (atlasGateway == null) {
            // Each atlas is checked for null so a repeated onCreateResources does not load the
            // same texture twice; the atlas must be at least as large as the image placed at 0,0.
            atlasGateway = new BitmapTextureAtlas(getTextureManager(), 152, 96, TextureOptions.DEFAULT);
            regionGateway = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasGateway, this, "gfx/gateway.png", 0, 0);
            atlasGateway.load();
        }
        if (atlasBomb == null) {
            atlasBomb = new BitmapTextureAtlas(getTextureManager(), 256, 271, TextureOptions.DEFAULT);
            regionBomb = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBomb, this, "gfx/bomb.png", 0, 0);
            atlasBomb.load();
        }
        if (atlasSheep == null) {
            atlasSheep = new BitmapTextureAtlas(getTextureManager(), 576, 192, TextureOptions.DEFAULT);
            // The sheet is split into 9 columns and 3 rows, giving 27 frames.
            regionSheep = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasSheep, this, "gfx/sheep.png", 0, 0, 9, 3);
            atlasSheep.load();
        }
        if (atlasColorLine == null) {
            atlasColorLine = new BitmapTextureAtlas(getTextureManager(), 480, 279, TextureOptions.DEFAULT);
            // Four frames in a single row.
            regionColorLine = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasColorLine, this, "gfx/line.png", 0, 0, 4, 1);
            atlasColorLine.load();
        }
        if (atlasExplosion == null) {
            atlasExplosion = new BitmapTextureAtlas(getTextureManager(), 1024, 64, TextureOptions.DEFAULT);
            // Thirty frames in one row, used as the explosion's animation.
            regionExplosion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasExplosion, this, "gfx/explosion.png", 0, 0, 30, 1);
            atlasExplosion.load();
        }
        if (atlasTopLine == null) {
            atlasTopLine = new BitmapTextureAtlas(getTextureManager(), 600, 107, TextureOptions.DEFAULT);
            regionTopLine = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasTopLine, this, "gfx/top_line.png", 0, 0);
            atlasTopLine.load();
        }
        //for menu
        if (atlasMenuBack == null) {
            atlasMenuBack = new BitmapTextureAtlas(getTextureManager(), 630, 1024, TextureOptions.DEFAULT);
            regionMenuBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasMenuBack, this, "gfx/menu_back.jpg", 0, 0);
            atlasMenuBack.load();
        }
        if (atlasMenuButton == null) {
            atlasMenuButton = new BitmapTextureAtlas(getTextureManager(), 330, 85, TextureOptions.DEFAULT);
            regionMenuButton = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasMenuButton, this, "gfx/button.png", 0, 0);
            atlasMenuButton.load();
        }
        if (atlasSheepWin == null) {
            atlasSheepWin = new BitmapTextureAtlas(getTextureManager(), 856, 1024, TextureOptions.DEFAULT);
            regionSheepWin = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasSheepWin, this, "gfx/win.png", 0, 0);
            atlasSheepWin.load();
        }
        if (atlasSheepLose == null) {
            atlasSheepLose = new BitmapTextureAtlas(getTextureManager(), 820, 1024, TextureOptions.DEFAULT);
            regionSheepLose = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasSheepLose, this, "gfx/lose.png", 0, 0);
            atlasSheepLose.load();
        }
        //for menu
        if (fontRed == null) {
            // Red font at size 26 with antialiasing, rendered into a 256x512 texture; the white
            // font below differs only in colour.
            fontRed = FontFactory.create(mEngine.getFontManager(), mEngine.getTextureManager(), 256, 512,
                    Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 26, true, Color.RED_ABGR_PACKED_INT);
            fontRed.load();
        }
        if (fontWhite == null) {
            fontWhite = FontFactory.create(mEngine.getFontManager(), mEngine.getTextureManager(), 256, 512,
                    Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 26, true, Color.WHITE_ABGR_PACKED_INT);
            fontWhite.load();
        }
    }

    /**
     * Set by onCreateResources and null before that.
     */
    Font fontRed;
    Font fontWhite;

    @Override
    protected Scene onCreateScene() {
        // The manager is kept if the scene is created again, so the scene state stays in one
        // object.
        if (sceneManager == null) sceneManager = new SceneManager(this);
        // Starts at the level saved in preferences rather than always at the first level.
        return sceneManager.loadScene(getLastLevel(), false);
    }

    public int getLastLevel() {
        // Falls back to SceneManager.S_LEVEL1 when no "LEVEL" value has been stored yet, as on
        // first launch.
        return PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getInt("LEVEL", SceneManager.S_LEVEL1);
    }

    /**
     * Exit goes through the ad: Ad.show() either plays it, and the attempt-finished callback later
     * finishes the activity, or calls OnClose() at once; with no Ad, the activity finishes
     * immediately.
     */
    public void _onExit() {
        if (ad != null) {
            ad.show();
        } else {
            OnClose();
        }
    }

    public void _downloadApp() {
        // Any failure, such as no app able to handle the view intent, is swallowed so the game
        // keeps running.
        try {
            String url = "https://admin.appnext.com/ClickUrl.html?id=YOUR_APPNEXT_ID";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and counts as offline; a network that is still connecting
        // counts as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public String getUserName() {
        // Returns the default given here when no name has been saved.
        return PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("userName", "");
    }

    @Override
    public void OnClose() {
        // Reached from Ad callbacks and from _onExit, and ends the activity.
        finish();
    }
}
