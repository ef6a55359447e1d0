/*
 * Builds and runs one level of a sheep sorting game. The constructor picks the difficulty and
 * background from the level's offset from SceneManager.S_LEVEL1. It then lays out gateways,
 * colored lines, optional bombs, a pool of seven sheep and a score bar, and saves the level in
 * shared preferences. Each frame, onManagedUpdate launches one idle sheep per interval, and
 * onSceneTouchEvent sends taps to every gateway; _incounterGoodWay and _incounterErrorWay update
 * the counters and start a win or lose animation, after which the update loop asks the
 * SceneManager for the next level or the failure menu. unloadScene tears everything down on the
 * update thread, and reInit resets the counters and sheep for a replay.
 */
package com.wellezo.sheepsorter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.game.GameScene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.utils.Utils;

/**
 * State is shared between the update loop, the touch handler and the sheep callbacks. The three
 * lists own the level's entities so they can be unloaded, the showing flags gate the update loop,
 * and wrongs and score drive both the HUD text and the end of the level.
 */
public class SceneGameLevel extends GameScene {

	/**
	 * A pool of seven sheep, filled once in the constructor; the update loop reuses whichever
	 * sheep is idle rather than creating new ones.
	 */
	ArrayList<SpriteSheep> spritesSheeps = new ArrayList<SpriteSheep>();
	/**
	 * Holds every tappable piece, including the SpriteBomb objects of the bomb layout, because
	 * touches and unloading both walk this one list.
	 */
	ArrayList<SpriteGateway> spritesGateways = new ArrayList<SpriteGateway>();
	/**
	 * Kept only so that unloadScene can detach the lines.
	 */
	ArrayList<SpriteColorLine> spritesColorLines = new ArrayList<SpriteColorLine>();
	
	/**
	 * While either flag is set, onManagedUpdate stops launching sheep and only polls the matching
	 * animation until it ends.
	 */
	boolean isWinShowing = false;
	boolean isLoseShowing = false;
	SpriteAppearing spriteWin;
	SpriteAppearing spriteLose;
	BitmapTextureAtlas atlasBack;
	ITextureRegion regionBack;
	SpriteBack spriteBack;
	SpriteExplosion spriteExplosion;
	Sprite spriteTopLine;
	/**
	 * Stays null except on the first level, which is how unloadScene knows whether there is a help
	 * atlas to free.
	 */
	BitmapTextureAtlas atlasHelp = null;
	ITextureRegion regionHelp;
	Sprite spriteHelp = null;
	/**
	 * True from construction on the first level until the first touch; while it is true the update
	 * loop launches nothing.
	 */
	boolean isHelpShowing = false;
	
	int level;
	SceneManager sceneManager;
	Text textLevel;
	Text textWrongs;
	Text textScore;
	int wrongs = 0;
	int score = 0;
	int currentSheep = 0;
	/**
	 * Seconds between sheep launches, compared against the summed seconds passed to
	 * onManagedUpdate; each level overwrites it.
	 */
	float betweenSheepRunTime = 7;
	/**
	 * Starts far above any interval, so the very first update launches a sheep at once; it is then
	 * reset to zero at each launch.
	 */
	float notRunTime = 100;
	/**
	 * The score must rise above this count to win; the value 35 remains only when the constructor
	 * returns early.
	 */
	int needCorrectSheeps = 35;
	
	/**
	 * Color ids handed to SpriteColorLine as its first argument.
	 */
	public static final int COLOR_RED = 0;
	public static final int COLOR_GREEN = 1;
	public static final int COLOR_BLUE = 2;
	
	/**
	 * Order matters here. The first switch sets the difficulty before anything is built. The
	 * gateway list must be complete before the bombs are given the sheep list. The HUD text is
	 * placed relative to spriteTopLine, so it must be built after it.
	 */
	public SceneGameLevel(SceneManager sceneManager, int level) {
		super(sceneManager, level);
		
		this.sceneManager = sceneManager;
		// Without the shared gateway region the scene is left empty. Only the manager is set, so
		// the scene can still be unloaded; the lists stay empty, and the level keeps its default
		// field values.
		if ( null == sceneManager.activity.regionGateway ) return;
		
		this.level = level;
		
		String strBackBitmap;
		// Index 0 is the first level. Case 12 shares its block with default, so any index above 14
		// or below 0 gets the case 12 settings: back3.jpg, 32 sheep and a 6 second interval.
		// Example: index 4 gives back1.jpg, needCorrectSheeps 17 and a sheep every 5 seconds.
		switch (level-SceneManager.S_LEVEL1)  
		{
			//SIMPLE
			case 0:
			{
				strBackBitmap = "back0.jpg";
				needCorrectSheeps = 4;
				betweenSheepRunTime = 7;
			}
			break;

			case 1:
			{
				strBackBitmap = "back0.jpg";
				needCorrectSheeps = 7;
				betweenSheepRunTime = 6;
			}
			break;
			
			case 2:
			{
				strBackBitmap = "back0.jpg";
				needCorrectSheeps = 15;
				betweenSheepRunTime = 5;
			}
			break;

			//HARDER
			case 3:
			{
				strBackBitmap = "back1.jpg";
				needCorrectSheeps = 15;				
				betweenSheepRunTime = 6;
			}
			break;

			case 4:
			{
				strBackBitmap = "back1.jpg";
				needCorrectSheeps = 17;
				betweenSheepRunTime = 5;
			}
			break;

			case 5:
			{
				strBackBitmap = "back1.jpg";
				needCorrectSheeps = 20;
				betweenSheepRunTime = 4;
			}
			break;

			//HARDER + ANY CAVE
			case 6:
			{
				strBackBitmap = "back2.jpg";
				needCorrectSheeps = 20;
				betweenSheepRunTime = 6;
			}
			break;

			case 7:
			{
				strBackBitmap = "back2.jpg";
				needCorrectSheeps = 22;
				betweenSheepRunTime = 5;
			}
			break;

			case 8:
			{
				strBackBitmap = "back2.jpg";
				needCorrectSheeps = 25;
				betweenSheepRunTime = 4;
			}
			break;
			
			//HARDER + ONE CAVE
			case 9:
			{
				strBackBitmap = "back1.jpg";
				needCorrectSheeps = 25;
				betweenSheepRunTime = 6;
			}
			break;

			case 10:
			{
				strBackBitmap = "back1.jpg";
				needCorrectSheeps = 27;
				betweenSheepRunTime = 5;
			}
			break;

			case 11:
			{
				strBackBitmap = "back1.jpg";
				needCorrectSheeps = 30;
				betweenSheepRunTime = 4;
			}
			break;
			
			//SHEEP BOMB
			case 12:
			default:
			{
				strBackBitmap = "back3.jpg";
				needCorrectSheeps = 32;
				betweenSheepRunTime = 6;
			}
			break;

			case 13:
			{
				strBackBitmap = "back3.jpg";
				needCorrectSheeps = 35;
				betweenSheepRunTime = 5;
			}
			break;
			
			case 14:
			{
				strBackBitmap = "back3.jpg";
				needCorrectSheeps = 37;
				betweenSheepRunTime = 4;
			}
			break;

		}
		
		this.setTouchAreaBindingOnActionDownEnabled(true);
		this.setTouchAreaBindingOnActionMoveEnabled(true);
		
		// Saves the raw level id, not the 0-based index, under LEVEL in the default preferences
		// each time a level is built; commit writes synchronously on the calling thread.
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sceneManager.activity);
        SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("LEVEL", level);
		edit.commit();

		// This 600 by 1024 atlas holds one background image at its origin. This scene owns it and
		// frees it in unloadScene.
		atlasBack = new BitmapTextureAtlas(sceneManager.activity.getTextureManager(), 600, 1024, TextureOptions.DEFAULT);
		regionBack = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBack, sceneManager.activity, "gfx/"+strBackBitmap,0,0);
		atlasBack.load();
		// The background is centered on the screen and stretched to the full screen size, whatever
		// the image's own proportions.
		spriteBack = new SpriteBack(sceneManager.activity.scrWidth*0.5f,
									sceneManager.activity.scrHeight*0.5f,
									sceneManager.activity.scrWidth,
									sceneManager.activity.scrHeight,
									regionBack, 
									sceneManager.activity.getVertexBufferObjectManager());
        // Z-index 5 is shared with the colored lines; gateways and bombs use 7, sheep 10, the
        // explosion 15, the top bar 100 and its texts 101.
        spriteBack.setZIndex(5);
		this.attachChild(spriteBack);
		
		// This switch uses the same index as the first one, so the layout always matches the
		// background group, and again case 12 and default share the bomb layout. All pieces here
		// use regions held by the activity; only the background and help atlases belong to this
		// scene.
		switch (level-SceneManager.S_LEVEL1)  
		{
			//SIMPLE 3 ways
			case 0:
			case 1:
			case 2:
			{
				// red line
				SpriteColorLine tmpLine = new SpriteColorLine( COLOR_RED, 
										  sceneManager.activity.scrWidth*0.165f, 
										  sceneManager.activity.regionColorLine.getHeight()*0.5f, 
										  2.0f, 
										  1, 
										  sceneManager.activity.regionColorLine, 
										  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);
				
				// green line
				tmpLine = new SpriteColorLine( COLOR_GREEN, 
						  sceneManager.activity.scrWidth*0.5f, 
						  sceneManager.activity.regionColorLine.getHeight()*0.5f, 
						  1.15f, 
						  1, 
						  sceneManager.activity.regionColorLine, 
						  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);
				
				// blue line
				tmpLine = new SpriteColorLine( COLOR_BLUE, 
						  sceneManager.activity.scrWidth*0.85f, 
						  sceneManager.activity.regionColorLine.getHeight()*0.5f, 
						  2.0f, 
						  1, 
						  sceneManager.activity.regionColorLine, 
						  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);
				
				// top gateway
				float tmpGatewayX = sceneManager.activity.scrWidth*0.5f;
				float tmpGatewayY = sceneManager.activity.scrHeight*0.45f;
				SpriteGateway3X tmpGateway = new SpriteGateway3X(tmpGatewayX, 
							tmpGatewayY, 
							sceneManager.activity.regionGateway, 
							sceneManager.activity.getVertexBufferObjectManager());
				tmpGateway.setZIndex(7);
				// The offset is 41% of the screen width in every layout except the bomb layout,
				// which uses 30%.
				tmpGateway._setOffset( sceneManager.activity.scrWidth*0.41f );
				this.attachChild(tmpGateway);
				spritesGateways.add(tmpGateway);				
			}
			break;
			
			
			//HARDER 5 ways
			case 3:
			case 4:
			case 5:
			{
				// middle bottom gateway
				float tmpGatewayX = sceneManager.activity.scrWidth*0.51f;
				float tmpGatewayY = sceneManager.activity.scrHeight*0.65f;
				SpriteGateway3X tmpGateway = new SpriteGateway3X(tmpGatewayX, 
							tmpGatewayY, 
							sceneManager.activity.regionGateway, 
							sceneManager.activity.getVertexBufferObjectManager());
				tmpGateway.setZIndex(7);
				tmpGateway._setOffset( sceneManager.activity.scrWidth*0.41f );
				tmpGateway.setScale(1.3f);
				this.attachChild(tmpGateway);
				spritesGateways.add(tmpGateway);
								
				// left guide gateway
				tmpGatewayX = sceneManager.activity.scrWidth*0.15f;
				tmpGatewayY = sceneManager.activity.scrHeight*0.25f;
				tmpGateway = new SpriteGateway3X(tmpGatewayX, 
							tmpGatewayY, 
							sceneManager.activity.regionGateway, 
							sceneManager.activity.getVertexBufferObjectManager());
				tmpGateway.setZIndex(7);
				tmpGateway.setScale(1.1f);
				tmpGateway._setOffset( sceneManager.activity.scrWidth*0.41f );
				tmpGateway._lockPos( SpriteGateway.POS_LEFT );
				this.attachChild(tmpGateway);
				spritesGateways.add(tmpGateway);
								
				// right guide gateway
				tmpGatewayX = sceneManager.activity.scrWidth*0.85f;
				tmpGatewayY = sceneManager.activity.scrHeight*0.25f;
				tmpGateway = new SpriteGateway3X(tmpGatewayX, 
							tmpGatewayY, 
							sceneManager.activity.regionGateway, 
							sceneManager.activity.getVertexBufferObjectManager());
				tmpGateway.setZIndex(7);
				tmpGateway.setScale(1.1f);
				tmpGateway._lockPos( SpriteGateway.POS_RIGHT );
				tmpGateway._setOffset( sceneManager.activity.scrWidth*0.41f );
				this.attachChild(tmpGateway);
				spritesGateways.add(tmpGateway);				
				
				// red line
				SpriteColorLine tmpLine = new SpriteColorLine( COLOR_RED, 
										  sceneManager.activity.scrWidth*0.16f, 
										  sceneManager.activity.regionColorLine.getHeight()*0.5f*0.5f, 
										  1.75f, 
										  0.7f, 
										  sceneManager.activity.regionColorLine, 
										  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);
				
				// green line
				tmpLine = new SpriteColorLine( COLOR_GREEN, 
						  sceneManager.activity.scrWidth*0.52f, 
						  sceneManager.activity.regionColorLine.getHeight()*0.5f*0.5f, 
						  1.39f, 
						  0.7f, 
						  sceneManager.activity.regionColorLine, 
						  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);
				
				// blue line
				tmpLine = new SpriteColorLine( COLOR_BLUE, 
						  sceneManager.activity.scrWidth*0.86f, 
						  sceneManager.activity.regionColorLine.getHeight()*0.5f*0.5f, 
						  1.6f, 
						  0.7f, 
						  sceneManager.activity.regionColorLine, 
						  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);
			}
			break;

			
			//HARDER 7 ways
			case 6:
			case 7:
			case 8:
			{
				// top gateway
				float tmpGatewayX = sceneManager.activity.scrWidth*0.5f;
				float tmpGatewayY = sceneManager.activity.scrHeight*0.8f;
				SpriteGateway3X tmpGateway = new SpriteGateway3X(tmpGatewayX, 
							tmpGatewayY, 
							sceneManager.activity.regionGateway, 
							sceneManager.activity.getVertexBufferObjectManager());
				tmpGateway.setZIndex(7);
				tmpGateway.setScale(0.66f);
				this.attachChild(tmpGateway);
				spritesGateways.add(tmpGateway);				
				
				// left top gateway
				tmpGatewayX = sceneManager.activity.scrWidth*0.3f;
				tmpGatewayY = sceneManager.activity.scrHeight*0.5f;
				tmpGateway = new SpriteGateway3X(tmpGatewayX, 
							tmpGatewayY, 
							sceneManager.activity.regionGateway, 
							sceneManager.activity.getVertexBufferObjectManager());
				tmpGateway.setZIndex(7);
				tmpGateway.setScale(0.66f);
				this.attachChild(tmpGateway);
				spritesGateways.add(tmpGateway);				
				
				// right top gateway
				tmpGatewayX = sceneManager.activity.scrWidth*0.7f;
				tmpGatewayY = sceneManager.activity.scrHeight*0.5f;
				tmpGateway = new SpriteGateway3X(tmpGatewayX, 
							tmpGatewayY, 
							sceneManager.activity.regionGateway, 
							sceneManager.activity.getVertexBufferObjectManager());
				tmpGateway.setZIndex(7);
				tmpGateway.setScale(0.8f);
				this.attachChild(tmpGateway);
				spritesGateways.add(tmpGateway);				

				// left bottom gateway
				tmpGatewayX = sceneManager.activity.scrWidth*0.3f;
				tmpGatewayY = sceneManager.activity.scrHeight*0.27f;
				tmpGateway = new SpriteGateway3X(tmpGatewayX, 
							tmpGatewayY, 
							sceneManager.activity.regionGateway, 
							sceneManager.activity.getVertexBufferObjectManager());
				tmpGateway.setZIndex(7);
				tmpGateway.setScale(0.8f);
				this.attachChild(tmpGateway);
				spritesGateways.add(tmpGateway);				

				// right bottom gateway
				tmpGatewayX = sceneManager.activity.scrWidth*0.7f;
				tmpGatewayY = sceneManager.activity.scrHeight*0.27f;
				tmpGateway = new SpriteGateway3X(tmpGatewayX, 
							tmpGatewayY, 
							sceneManager.activity.regionGateway, 
							sceneManager.activity.getVertexBufferObjectManager());
				tmpGateway.setZIndex(7);
				tmpGateway.setScale(0.8f);
				// Reads the gateway's current offset back and cuts it to 80%, next to its 0.8
				// scale. The other four gateways in this layout keep whatever offset they were
				// built with.
				tmpGateway._setOffset(tmpGateway._getOffset()*0.8f);
				this.attachChild(tmpGateway);
				spritesGateways.add(tmpGateway);				
				
				// red line
				SpriteColorLine tmpLine = new SpriteColorLine( COLOR_RED, 
										  sceneManager.activity.scrWidth*0.325f, 
										  sceneManager.activity.regionColorLine.getHeight()*0.5f*0.5f, 
										  0.96f, 
										  0.7f, 
										  sceneManager.activity.regionColorLine, 
										  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);
				
				// green line
				tmpLine = new SpriteColorLine( COLOR_GREEN, 
						  sceneManager.activity.scrWidth*0.53f, 
						  sceneManager.activity.regionColorLine.getHeight()*0.5f*0.5f, 
						  0.67f, 
						  0.7f, 
						  sceneManager.activity.regionColorLine, 
						  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);
				
				// blue line
				tmpLine = new SpriteColorLine( COLOR_BLUE, 
						  sceneManager.activity.scrWidth*0.73f, 
						  sceneManager.activity.regionColorLine.getHeight()*0.5f*0.5f, 
						  0.7f, 
						  0.7f, 
						  sceneManager.activity.regionColorLine, 
						  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);

				// green line
				tmpLine = new SpriteColorLine( COLOR_GREEN, 
						  sceneManager.activity.scrWidth*0.09f, 
						  sceneManager.activity.regionColorLine.getHeight()*0.5f*0.5f, 
						  1.0f, 
						  0.7f, 
						  sceneManager.activity.regionColorLine, 
						  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);
				
				// red line
				tmpLine = new SpriteColorLine( COLOR_RED, 
						  sceneManager.activity.scrWidth*0.925f, 
						  sceneManager.activity.regionColorLine.getHeight()*0.5f*0.5f, 
						  0.9f, 
						  0.7f, 
						  sceneManager.activity.regionColorLine, 
						  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);

				// green line
				tmpLine = new SpriteColorLine( COLOR_GREEN, 
						  sceneManager.activity.scrWidth*0.09f, 
						  sceneManager.activity.scrHeight*0.365f, 
						  1.0f, 
						  0.5f, 
						  sceneManager.activity.regionColorLine, 
						  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);
				
				// blue line
				tmpLine = new SpriteColorLine( COLOR_BLUE, 
						  sceneManager.activity.scrWidth*0.925f, 
						  sceneManager.activity.scrHeight*0.365f, 
						  1.0f, 
						  0.5f, 
						  sceneManager.activity.regionColorLine, 
						  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);

				// red line
				tmpLine = new SpriteColorLine( COLOR_RED, 
						  sceneManager.activity.scrWidth*0.5f, 
						  sceneManager.activity.scrHeight*0.365f, 
						  0.9f, 
						  0.5f, 
						  sceneManager.activity.regionColorLine, 
						  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);				
			}
			break;
			
			
			//HARDER + ONE CAVE
			case 9:
			case 10:
			case 11:
			{
				// left bottom gateway
				float tmpGatewayX = sceneManager.activity.scrWidth*0.15f;
				float tmpGatewayY = sceneManager.activity.scrHeight*0.65f;
				SpriteGateway3X tmpGateway = new SpriteGateway3X(tmpGatewayX, 
							tmpGatewayY, 
							sceneManager.activity.regionGateway, 
							sceneManager.activity.getVertexBufferObjectManager());
				tmpGateway.setZIndex(7);
				tmpGateway._setOffset( sceneManager.activity.scrWidth*0.41f );
				tmpGateway.setScale(1.3f);
				tmpGateway._lockPos(SpriteGateway.POS_LEFT);
				this.attachChild(tmpGateway);
				spritesGateways.add(tmpGateway);

				// right bottom gateway
				tmpGatewayX = sceneManager.activity.scrWidth*0.85f;
				tmpGatewayY = sceneManager.activity.scrHeight*0.65f;
				tmpGateway = new SpriteGateway3X(tmpGatewayX, 
							tmpGatewayY, 
							sceneManager.activity.regionGateway, 
							sceneManager.activity.getVertexBufferObjectManager());
				tmpGateway.setZIndex(7);
				tmpGateway._setOffset( sceneManager.activity.scrWidth*0.41f );
				tmpGateway.setScale(1.3f);
				tmpGateway._lockPos(SpriteGateway.POS_RIGHT);
				this.attachChild(tmpGateway);
				spritesGateways.add(tmpGateway);
				
				// top middle gateway
				tmpGatewayX = sceneManager.activity.scrWidth*0.51f;
				tmpGatewayY = sceneManager.activity.scrHeight*0.25f;
				tmpGateway = new SpriteGateway3X(tmpGatewayX, 
							tmpGatewayY, 
							sceneManager.activity.regionGateway, 
							sceneManager.activity.getVertexBufferObjectManager());
				tmpGateway.setZIndex(7);
				tmpGateway.setScale(1.1f);
				tmpGateway._setOffset( sceneManager.activity.scrWidth*0.41f );
				this.attachChild(tmpGateway);
				spritesGateways.add(tmpGateway);				
				
				// red line
				SpriteColorLine tmpLine = new SpriteColorLine( COLOR_RED, 
										  sceneManager.activity.scrWidth*0.16f, 
										  sceneManager.activity.regionColorLine.getHeight()*0.5f*0.5f, 
										  1.75f, 
										  0.7f, 
										  sceneManager.activity.regionColorLine, 
										  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);
				
				// green line
				tmpLine = new SpriteColorLine( COLOR_GREEN, 
						  sceneManager.activity.scrWidth*0.52f, 
						  sceneManager.activity.regionColorLine.getHeight()*0.5f*0.5f, 
						  1.39f, 
						  0.7f, 
						  sceneManager.activity.regionColorLine, 
						  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);
				
				// blue line
				tmpLine = new SpriteColorLine( COLOR_BLUE, 
						  sceneManager.activity.scrWidth*0.86f, 
						  sceneManager.activity.regionColorLine.getHeight()*0.5f*0.5f, 
						  1.6f, 
						  0.7f, 
						  sceneManager.activity.regionColorLine, 
						  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);
			}
			break;

			
			//GATEWAY BOMB
			case 12:
			default:
			{
				// middle bottom gateway
				float tmpGatewayX = sceneManager.activity.scrWidth*0.52f;
				float tmpGatewayY = sceneManager.activity.scrHeight*0.75f;
				SpriteGateway3X tmpGateway = new SpriteGateway3X(tmpGatewayX, 
							tmpGatewayY, 
							sceneManager.activity.regionGateway, 
							sceneManager.activity.getVertexBufferObjectManager());
				tmpGateway.setZIndex(7);
				tmpGateway._setOffset( sceneManager.activity.scrWidth*0.3f );
				tmpGateway.setScale(1.35f);
				this.attachChild(tmpGateway);
				spritesGateways.add(tmpGateway);

				// left guide gateway
				tmpGatewayX = sceneManager.activity.scrWidth*0.15f;
				tmpGatewayY = sceneManager.activity.scrHeight*0.5f;
				tmpGateway = new SpriteGateway3X(tmpGatewayX, 
							tmpGatewayY, 
							sceneManager.activity.regionGateway, 
							sceneManager.activity.getVertexBufferObjectManager());
				tmpGateway.setZIndex(7);
				tmpGateway.setScale(1.5f);
				tmpGateway._setOffset( sceneManager.activity.scrWidth*0.3f );
				tmpGateway._lockPos(SpriteGateway.POS_LEFT);
				this.attachChild(tmpGateway);
				spritesGateways.add(tmpGateway);

				// right guide gateway
				tmpGatewayX = sceneManager.activity.scrWidth*0.85f;
				tmpGatewayY = sceneManager.activity.scrHeight*0.5f;
				tmpGateway = new SpriteGateway3X(tmpGatewayX, 
							tmpGatewayY, 
							sceneManager.activity.regionGateway, 
							sceneManager.activity.getVertexBufferObjectManager());
				tmpGateway.setZIndex(7);
				tmpGateway.setScale(1.5f);
				tmpGateway._lockPos(SpriteGateway.POS_RIGHT);
				tmpGateway._setOffset( sceneManager.activity.scrWidth*0.3f );
				this.attachChild(tmpGateway);
				spritesGateways.add(tmpGateway);
				
				// top middle gateway
				tmpGatewayX = sceneManager.activity.scrWidth*0.52f;
				tmpGatewayY = sceneManager.activity.scrHeight*0.215f;
				tmpGateway = new SpriteGateway3X(tmpGatewayX, 
							tmpGatewayY, 
							sceneManager.activity.regionGateway, 
							sceneManager.activity.getVertexBufferObjectManager());
				tmpGateway.setZIndex(7);
				tmpGateway._setOffset( sceneManager.activity.scrWidth*0.3f );
				tmpGateway.setScale(1.35f);
				this.attachChild(tmpGateway);
				spritesGateways.add(tmpGateway);
				
				// bomb gateway
				tmpGatewayX = sceneManager.activity.scrWidth*0.51f;
				tmpGatewayY = sceneManager.activity.scrHeight*0.62f;
				SpriteBomb tmpBomb = new SpriteBomb(Utils.getRandomBoolean(), tmpGatewayX, 
							tmpGatewayY, 
							0.55f,
							sceneManager.activity.regionBomb,
							sceneManager.activity.getVertexBufferObjectManager());
				tmpBomb.setZIndex(7);
				this.attachChild(tmpBomb);
				// Bombs go into the gateway list so that they receive taps and are detached
				// together with the gateways.
				spritesGateways.add(tmpBomb);
				
				// bomb gateway
				tmpGatewayX = sceneManager.activity.scrWidth*0.15f;
				tmpGatewayY = sceneManager.activity.scrHeight*0.35f;
				tmpBomb = new SpriteBomb(Utils.getRandomBoolean(), tmpGatewayX, 
							tmpGatewayY, 
							0.55f,
							sceneManager.activity.regionBomb,
							sceneManager.activity.getVertexBufferObjectManager());
				tmpBomb.setZIndex(7);
				this.attachChild(tmpBomb);
				spritesGateways.add(tmpBomb);
				
				// bomb gateway
				tmpGatewayX = sceneManager.activity.scrWidth*0.85f;
				tmpGatewayY = sceneManager.activity.scrHeight*0.35f;
				tmpBomb = new SpriteBomb(Utils.getRandomBoolean(), tmpGatewayX, 
							tmpGatewayY, 
							0.55f,
							sceneManager.activity.regionBomb,
							sceneManager.activity.getVertexBufferObjectManager());
				tmpBomb.setZIndex(7);
				this.attachChild(tmpBomb);
				spritesGateways.add(tmpBomb);
				
				// red line
				SpriteColorLine tmpLine = new SpriteColorLine( COLOR_RED, 
										  sceneManager.activity.scrWidth*0.16f, 
										  sceneManager.activity.regionColorLine.getHeight()*0.5f*0.5f, 
										  1.75f, 
										  0.7f, 
										  sceneManager.activity.regionColorLine, 
										  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);
				
				// green line
				tmpLine = new SpriteColorLine( COLOR_GREEN, 
						  sceneManager.activity.scrWidth*0.52f, 
						  sceneManager.activity.regionColorLine.getHeight()*0.5f*0.5f, 
						  1.39f, 
						  0.7f, 
						  sceneManager.activity.regionColorLine, 
						  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);
				
				// blue line
				tmpLine = new SpriteColorLine( COLOR_BLUE, 
						  sceneManager.activity.scrWidth*0.86f, 
						  sceneManager.activity.regionColorLine.getHeight()*0.5f*0.5f, 
						  1.6f, 
						  0.7f, 
						  sceneManager.activity.regionColorLine, 
						  sceneManager.activity.getVertexBufferObjectManager() );
				tmpLine.setZIndex(5);
				this.attachChild(tmpLine);	
				spritesColorLines.add(tmpLine);
			}
			break;
		}
		
		//create required number of sheeps
		for (int i=0; i<7; i++)
		{
			SpriteSheep tmp = new SpriteSheep( this,
					sceneManager.activity.scrWidth,
					sceneManager.activity.scrHeight,
					sceneManager.activity.regionSheep,
					sceneManager.activity.getVertexBufferObjectManager() );
			tmp.setZIndex(10);
			this.attachChild(tmp);
			spritesSheeps.add(tmp);
		}
		
		//make sure each bomb knows all sheeps
		for (int i=0; i<spritesGateways.size(); i++)
		{
			SpriteGateway tmpGateway = spritesGateways.get(i);
			if ( tmpGateway.getClass() == SpriteBomb.class )
			{
				((SpriteBomb)tmpGateway).setSheeps(spritesSheeps);
			}
		}
		
		// One explosion sprite is reused for every wrong sheep.
		spriteExplosion = new SpriteExplosion( sceneManager.activity.regionExplosion, sceneManager.activity.getVertexBufferObjectManager() );
		spriteExplosion.setZIndex(15);
		this.attachChild(spriteExplosion);

		spriteTopLine = new Sprite( 0.5f*sceneManager.activity.scrWidth, 
				sceneManager.activity.scrHeight - 32.f, 
				sceneManager.activity.scrWidth,
				64.f,
				sceneManager.activity.regionTopLine, 
				sceneManager.activity.getVertexBufferObjectManager() );
		spriteTopLine.setZIndex(100);
		this.attachChild(spriteTopLine);
		
		// Shows a 1-based number, so level S_LEVEL1 displays as 1.
		String str = sceneManager.activity.getString(R.string.level) +" "+ Integer.toString(level-SceneManager.S_LEVEL1+1);
		textLevel = new Text(0.f, 0.f, sceneManager.activity.fontWhite, str, sceneManager.activity.getVertexBufferObjectManager ());
		// The position uses the text's own width, so it can only be set after the Text is built.
		// The wrongs text likewise sits its own width in from the right edge.
		textLevel.setPosition(textLevel.getWidth(), spriteTopLine.getY());
		textLevel.setZIndex(101);
		this.attachChild(textLevel);
		
		str = sceneManager.activity.getString(R.string.wrongs) +" "+ Integer.toString(wrongs);
		textWrongs = new Text(0.f, 0.f, sceneManager.activity.fontWhite, str, sceneManager.activity.getVertexBufferObjectManager ());
		textWrongs.setPosition(sceneManager.activity.scrWidth-textWrongs.getWidth(), spriteTopLine.getY());
		textWrongs.setZIndex(101);
		this.attachChild(textWrongs);
		
		str = sceneManager.activity.getString(R.string.score) +"    "+ Integer.toString(score);
		textScore = new Text(0.5f*sceneManager.activity.scrWidth, spriteTopLine.getY(), 
					sceneManager.activity.fontWhite, str, sceneManager.activity.getVertexBufferObjectManager ());
		textScore.setZIndex(101);
		this.attachChild(textScore);
		
		// The help image appears only on the first level, and its atlas is the second one this
		// scene owns.
		if ( SceneManager.S_LEVEL1 == level )
		{
			atlasHelp  = new BitmapTextureAtlas(sceneManager.activity.getTextureManager(),512, 445, TextureOptions.DEFAULT);
			regionHelp = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasHelp,sceneManager.activity,"gfx/help.png",0,0);
			atlasHelp.load();
			// The width is fixed to the screen width. The height comes from Utils.proportionalF,
			// given the image's width, the screen width and the image's height.
			float height = Utils.proportionalF( regionHelp.getWidth(), sceneManager.activity.scrWidth, regionHelp.getHeight() );
			spriteHelp = new Sprite( sceneManager.activity.scrWidth*0.5f, 
					sceneManager.activity.scrHeight*0.42f, 
					sceneManager.activity.scrWidth, 
					height, 
					regionHelp,
					sceneManager.activity.getVertexBufferObjectManager() );
			this.attachChild(spriteHelp);
			this.isHelpShowing = true;
		}
		
		// Win and lose sprites are built for every level. onManagedUpdate uses their _isStarted
		// state to tell when an animation is over.
		spriteWin = new SpriteAppearing(sceneManager.activity.scrWidth*0.5f, sceneManager.activity.scrHeight*0.5f,
										sceneManager.activity.regionSheepWin, 
										sceneManager.activity.getVertexBufferObjectManager());
		attachChild(spriteWin);
		
		spriteLose = new SpriteAppearing(sceneManager.activity.scrWidth*0.5f, sceneManager.activity.scrHeight*0.5f,
										sceneManager.activity.regionSheepLose, 
										sceneManager.activity.getVertexBufferObjectManager());
		attachChild(spriteLose);
		
	}
	
	/**
	 * Calls super first so that children keep updating even while help, win or lose is showing;
	 * the game logic below runs only when none of them is.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) 
	{
	    super.onManagedUpdate(pSecondsElapsed);

	    if ( this.isHelpShowing ) return;
	    
	    if (isWinShowing)
	    {
		    // The scene switch waits until the win animation has stopped. Clearing the flag
		    // afterwards keeps a later frame from calling loadScene a second time.
		    if ( !spriteWin._isStarted() )
		    {
		    	sceneManager.loadScene(level+1, true);
		    	isWinShowing = false;
		    }
		    return;
	    }
	    if (isLoseShowing)
	    {
		    // Same wait for the lose animation, then the failure menu is loaded.
		    if ( !spriteLose._isStarted() )
		    {
		    	sceneManager.loadScene(SceneManager.S_MENU_FAILED, true);
		    	isLoseShowing = false;
		    }
		    return;
	    }
	    
	    // Timer example: with betweenSheepRunTime at 5, a launch happens on the first frame where
	    // the sum passes 5 seconds. Any time beyond 5 is dropped, because the timer resets to
	    // zero.
	    notRunTime+=pSecondsElapsed;
		if ( notRunTime>betweenSheepRunTime )
		{
			notRunTime = 0;
			
			// Only the first idle sheep in list order is launched per interval. If all seven are
			// busy, the interval passes with no launch, since the timer has already been reset.
			for (int i=0; i<spritesSheeps.size(); i++)
			{
				if ( null!= spritesSheeps.get(i) && spritesSheeps.get(i).isAction==false )
				{
					// From index 9 on, the start column is random: a value of 0 starts at 15% of
					// the width, 2 at 85%, and any other value from Utils.RandomFromTo(0, 3)
					// starts in the middle.
					if ( level-SceneManager.S_LEVEL1 >= 9 )
					{
						switch ( Utils.RandomFromTo(0, 3) )
						{
						case 0:		spritesSheeps.get(i)._start( level, sceneManager.activity.scrWidth*0.15f, sceneManager.activity.scrHeight );
									break;
						case 2:		spritesSheeps.get(i)._start( level, sceneManager.activity.scrWidth*0.85f, sceneManager.activity.scrHeight );
									break;
						default:	spritesSheeps.get(i)._start( level, sceneManager.activity.scrWidth*0.5f, sceneManager.activity.scrHeight );
									break;
						}
					}
					else
						spritesSheeps.get(i)._start( level, sceneManager.activity.scrWidth*0.5f, sceneManager.activity.scrHeight );
					// Leaves the loop after one launch, so each interval starts at most one sheep.
					break;
				}
			}
		}
	}
	
	/**
	 * Consumes every event and returns true in all cases. While help shows, any touch action only
	 * hides it, so that first touch never reaches a gateway.
	 */
	@Override
	public boolean onSceneTouchEvent(TouchEvent pEvent) 
	{
		if ( spritesGateways == null ) return true;
		if ( pEvent == null ) return true;
 
		if ( this.isHelpShowing )
		{
			this.spriteHelp.setVisible(false);
			this.isHelpShowing = false;
			return true;
		}
		
		// Only ACTION_DOWN is forwarded. Every gateway and bomb receives the same point through
		// _touch, and no hit test is done here.
		if( pEvent.getAction() == TouchEvent.ACTION_DOWN) 
		{
			float lastSavedMoveY = pEvent.getY();
			float lastSavedMoveX = pEvent.getX();
			
			for (int i=0; i<spritesGateways.size(); i++)
			{
				if (spritesGateways.get(i)!=null)
					spritesGateways.get(i)._touch( lastSavedMoveX, lastSavedMoveY );
			}
		}
	    return true;
	}
	
	/**
	 * The work is posted to the update thread so that detaching entities and unloading textures do
	 * not run during an update pass. Each field is nulled after it is released, so a second call
	 * finds nothing left to free.
	 */
	@Override
	public void unloadScene () 
	{
		sceneManager.activity.runOnUpdateThread(new Runnable() 
		{
	       @Override
	       public void run() 
	       {
	    	   // Only the two atlases created by this scene are unloaded; the regions taken from
	    	   // the activity are not touched.
	    	   if ( atlasBack != null )
	    	   {
	    		   atlasBack.unload();
	    		   atlasBack.clearTextureAtlasSources();
	    		   atlasBack = null;
	    	   }
	    	   
	    	   if ( atlasHelp != null )
	    	   {
	    		   atlasHelp.unload();
	    		   atlasHelp.clearTextureAtlasSources();
	    		   atlasHelp = null;
	    	   }
	    	   
			   if (spriteWin!=null)
			   {
			       spriteWin.detachSelf();
			       spriteWin = null;
			   }

			   if (spriteLose!=null)
			   {
			       spriteLose.detachSelf();
			       spriteLose = null;
			   }
			   
			   if (spriteHelp!=null)
			   {
			       spriteHelp.detachSelf();
			       spriteHelp = null;
			   }

			   if (spriteBack!=null)
			   {
			       spriteBack.detachSelf();
			       spriteBack = null;
			   }

			   if (spriteExplosion!=null)
			   {
			       spriteExplosion.detachSelf();
			       spriteExplosion = null;
			   }
			   
			   if (spriteTopLine!=null)
			   {
			       spriteTopLine.detachSelf();
			       spriteTopLine = null;
			   }
			   
			   if (textLevel!=null)
			   {
			       textLevel.detachSelf();
			       textLevel = null;
			   }

			   if (textWrongs!=null)
			   {
			       textWrongs.detachSelf();
			       textWrongs = null;
			   }

			   if (textScore!=null)
			   {
			       textScore.detachSelf();
			       textScore = null;
			   }
			   
			   // The lists are cleared after their entities are detached, so any later reInit or
			   // touch finds them empty.
			   for (int i=0; i<spritesSheeps.size(); i++)
			   {
				   if ( spritesSheeps.get(i) != null )
			           spritesSheeps.get(i).detachSelf();
			   }		   
			   spritesSheeps.clear();
			   for (int i=0; i<spritesGateways.size(); i++)
			   {
				   if ( spritesGateways.get(i) != null )
			           spritesGateways.get(i).detachSelf();
			   }		   
			   spritesGateways.clear();
			   for (int i=0; i<spritesColorLines.size(); i++)
			   {
				   if ( spritesColorLines.get(i) != null )
			           spritesColorLines.get(i).detachSelf();
			   }		   
			   spritesColorLines.clear();
			   
	       }
	    });
	}

	public SpriteGateway getNextGateway (SpriteSheep sheep)
	{
		return null;
	}
	
	/**
	 * The null checks make this do nothing once unloadScene has run or when the constructor
	 * returned early. Example: wrongs goes to 1, 2 and 3 with no further effect; the fourth wrong
	 * sheep makes it 4, which is greater than 3 and starts the fail path, and each later wrong
	 * calls startPlayingFail again.
	 */
	public void _incounterErrorWay(SpriteSheep spriteSheep) 
	{
		if (spriteExplosion==null) return;
		if (spriteSheep==null) return;
		if (textWrongs==null) return;
		
		// The explosion plays at the sheep before the count changes.
		spriteExplosion._startExplosion(spriteSheep);
		this.wrongs++;
		textWrongs.setText(sceneManager.activity.getString(R.string.wrongs) +" "+ Integer.toString(wrongs) );
		if ( this.wrongs > 3 ) startPlayingFail();
	}

	@Override
	public int getLevel() 
	{
		return level;
	}

	/**
	 * Counters and sheep are reset first, even when the HUD is gone. The HUD text, the explosion
	 * and the win and lose flags are reset only while the texts and the explosion still exist.
	 */
	@Override
	public void reInit() 
	{
		wrongs = 0;
		score = 0;
		for (int i=0; i<this.spritesSheeps.size(); i++)
		{
			if (spritesSheeps.get(i)!=null)
				spritesSheeps.get(i)._setNoAction();
		}
	    if (textScore==null || textWrongs==null || spriteExplosion==null) return;		
	    textScore.setText(sceneManager.activity.getString(R.string.score) +" "+ Integer.toString(score));
		textWrongs.setText(sceneManager.activity.getString(R.string.wrongs) +" "+ Integer.toString(wrongs));
		spriteExplosion._hide();
		isWinShowing = false;
		isLoseShowing = false;
	}
	
	/**
	 * Score increases before the null check, so it still counts after unloading, but the HUD
	 * update and the win check run only while the text exists.
	 */
	public void _incounterGoodWay(SpriteSheep spriteSheep) 
	{
		score++;
	    if (textScore==null) return;
		textScore.setText(sceneManager.activity.getString(R.string.score) +" "+ Integer.toString(score));
		// The check is strictly greater than, so with needCorrectSheeps at 4 the fifth correct
		// sheep wins. Every later correct sheep while the win is showing calls this again.
		if ( score > this.needCorrectSheeps )
			startPlayingNextLevel();
	}

	/**
	 * With no win sprite, because the constructor returned early or the scene was unloaded, the
	 * next level loads at once. Otherwise the flag hands the switch to onManagedUpdate, which
	 * loads level+1 once the animation has stopped.
	 */
	private void startPlayingNextLevel() 
	{
		if ( this.spriteWin == null )
			sceneManager.loadScene(level+1, true);
		else
		{
			isWinShowing = true;
			spriteWin._start();
		}
	}

	/**
	 * Mirrors startPlayingNextLevel, but targets the failure menu S_MENU_FAILED and the
	 * isLoseShowing flag.
	 */
	private void startPlayingFail() 
	{
		if ( this.spriteLose == null )
			sceneManager.loadScene(SceneManager.S_MENU_FAILED, true);
		else
		{
			isLoseShowing = true;
			spriteLose._start();
		}
	}	
}
