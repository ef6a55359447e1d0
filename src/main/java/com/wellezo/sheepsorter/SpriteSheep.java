/*
 * Sheep sprite driven by a per-frame state machine while active: it runs down the screen and tests
 * the level's colour lines and gates for overlap. A colour mismatch or a closed gate hides the
 * sheep and reports an error to the level. Leaving the bottom edge reports a success. Inside a
 * gate the sheep follows the gate's tilt for the gate's offset distance and keeps the gate locked
 * until it leaves. _start must be called to make a sheep active; _setNoAction stops it.
 */
package com.wellezo.sheepsorter;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.utils.Utils;

public class SpriteSheep extends TiledSprite {

	/**
	 * Normal flow is RUNDOWN to GATEWAY_START to GATEWAY_IN to GATEWAY_OUT and back, or RUNDOWN to
	 * LINE_START and back.
	 */
	final int S_RUNDOWN = 0;
	final int S_GATEWAY_START = 1;
	final int S_GATEWAY_IN = 2;
	final int S_GATEWAY_OUT = 3;
	final int S_LINE_START = 4;
	int sheepState = S_RUNDOWN;
	SpriteGateway gatewayIn = null;
	/**
	 * Last line entered; the overlap loop skips it, so a sheep standing on a line is not tested
	 * against it on every frame.
	 */
	SpriteColorLine colorLineIn = null;

	/**
	 * Sideways distance covered so far inside the current gate, compared against gatewayOffset.
	 */
	float curSheepOffset = 0;
	float speed = 0;
	boolean isAction = false;
	int curTile, color = 0;
	int gatewayPos;
	float gatewayOffset;
	
	SceneGameLevel sceneGameLevel;

	public SpriteSheep(SceneGameLevel scene, float scrWidth, float scrHeight, ITiledTextureRegion pTiledTextureRegion,
                       VertexBufferObjectManager pVertexBufferObjectManager) {
		// Starts off screen and hidden until _start places it.
		super(-1000, -1000, pTiledTextureRegion, pVertexBufferObjectManager);
		this.sceneGameLevel = scene;
		setVisible(false);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		if (isAction) {
			float posX = getX();
			float posY = getY();

			// The current tile is read each frame so every animation cycle continues from the
			// frame that is on screen.
			curTile = getCurrentTileIndex();

			switch (sheepState) {
			case S_RUNDOWN:

				runSheepDown(posX, posY, pSecondsElapsed);
				
				// Only lines of another colour are tested. Because the gate loop runs afterwards,
				// a gate overlap found in the same frame replaces the line state and clears
				// colorLineIn.
				for(int i = 0; i <  sceneGameLevel.spritesColorLines.size(); i++) {
					SpriteColorLine spriteColorLine =  sceneGameLevel.spritesColorLines.get(i);
					if((colorLineIn != spriteColorLine) && (spriteColorLine.color != color)) {
						float leftX = spriteColorLine.getX() - 0.5f * spriteColorLine.getWidth() * spriteColorLine.getScaleX();
						float rightX = spriteColorLine.getX() + 0.5f * spriteColorLine.getWidth() * spriteColorLine.getScaleX();
						float topY = spriteColorLine.getY() + 0.5f * spriteColorLine.getHeight() * spriteColorLine.getScaleY();
						float bottomY = spriteColorLine.getY() - 0.5f * spriteColorLine.getHeight() * spriteColorLine.getScaleY();
				
						// The sheep's position must lie strictly inside the line's half extents; a
						// line at x 200 with width 100 at scale 1 spans 150 to 250.
						if ((getX() > leftX) && (getX() < rightX) && (getY() < topY) && (getY() > bottomY)){
							sheepState = S_LINE_START;
							colorLineIn = spriteColorLine;
							break;
						}
					}
				}

				for(int i = 0; i <  sceneGameLevel.spritesGateways.size(); i++) {
					SpriteGateway spriteGateway =  sceneGameLevel.spritesGateways.get(i);
					float leftX = spriteGateway.getX() - 0.5f * spriteGateway.getWidth() * spriteGateway.getScaleX();
					float rightX = spriteGateway.getX() + 0.5f * spriteGateway.getWidth() * spriteGateway.getScaleX();
					float topY = spriteGateway.getY() + 0.5f * spriteGateway.getHeight() * spriteGateway.getScaleY();
					float bottomY = spriteGateway.getY() - 0.5f * spriteGateway.getHeight() * spriteGateway.getScaleY();
			
					if ((getX() > leftX) && (getX() < rightX) && (getY() < topY) && (getY() > bottomY)){
						sheepState = S_GATEWAY_START;
						gatewayIn = spriteGateway;
						colorLineIn = null;
						break;
					}
				}
				break;
			
			case S_LINE_START:
				// A mismatch removes the sheep. A match returns it to running with colorLineIn
				// kept, so the loop above skips this line.
				if(colorLineIn._getColor() != color) {
					isAction = false;
					setVisible(false);
					colorLineIn = null;
					sceneGameLevel._incounterErrorWay(this);
				} else
					sheepState = S_RUNDOWN;
				
				break;
				
			case S_GATEWAY_START:
				
				if(gatewayIn._isClosed()) {
					
					isAction = false;
					setVisible(false);
					colorLineIn = null;
					// The exact class test means only a plain SpriteBomb explodes, not a subclass
					// of it.
					if(gatewayIn.getClass() == SpriteBomb.class) {
						gatewayIn.explosion();
					}
					sceneGameLevel._incounterErrorWay(this);
					
					break;
				}
					
				sheepState = S_GATEWAY_IN;

				// The gateway stays locked until the sheep leaves it; position and offset are read
				// once on entry.
				gatewayIn._lock();
				gatewayPos = gatewayIn._getPos();
				gatewayOffset = gatewayIn._getOffset();
				curSheepOffset = 0;

				break;

			case S_GATEWAY_IN:

				switch (gatewayPos) {
				// Centre and any unknown position mean straight down.
				default:

					runSheepDown(posX, posY, pSecondsElapsed);
					break;

				case SpriteGateway.POS_RIGHT:

					if (curSheepOffset < gatewayOffset) {
						// Sideways move per frame at half the vertical rate; at speed 100 and 0.02
						// s that is 2 pixels across and 1 down, and curSheepOffset grows by 2.
						posX += speed * pSecondsElapsed * 1.0f;
						posY -= speed * pSecondsElapsed * 0.5f;
						curSheepOffset += speed * pSecondsElapsed;
						setPosition(posX, posY);
						curTile++;
						// Right-hand movement cycles tiles 9 to 17, left-hand movement cycles 18
						// to 26, and runSheepDown cycles 0 to 8.
						if (curTile < 9 || curTile > 17)
							curTile = 9;
						setCurrentTileIndex(curTile);
					} else
						runSheepDown(posX, posY, pSecondsElapsed);
					break;

				case SpriteGateway.POS_LEFT:

					if (curSheepOffset < gatewayOffset) {
						posX -= speed * pSecondsElapsed * 1.0f;
						posY -= speed * pSecondsElapsed * 0.5f;
						curSheepOffset += speed * pSecondsElapsed;
						setPosition(posX, posY);
						curTile++;
						if (curTile < 18 || curTile > 26)
							curTile = 18;
						setCurrentTileIndex(curTile);
					} else
						runSheepDown(posX, posY, pSecondsElapsed);
					break;
				}

				// In the branches that call runSheepDown, the local posY still holds the value
				// from before this frame's move, because the method works on its own copy.
				if (posY < gatewayIn.getY() - 0.5f * gatewayIn.getHeight()
						* gatewayIn.getScaleY())
					sheepState = S_GATEWAY_OUT;

				break;

			case S_GATEWAY_OUT:
				// Reset so the next gate starts clean; unlocking lets the gate respond to touches
				// again.
				gatewayOffset = 0;
				gatewayIn._unlock();
				gatewayIn = null;
				sheepState = S_RUNDOWN;
				break;

			default:
				sheepState = S_RUNDOWN;
				break;

			}

		}

	}

	/**
	 * Moves the sheep down by speed times the elapsed time: at speed 100 and 0.02 s, that is 2
	 * pixels.
	 */
	void runSheepDown(float posX, float posY, float pSecondsElapsed) {

		posY -= speed * pSecondsElapsed;
		setPosition(posX, posY);
		// Success counts only once the centre is half a sprite height below zero, so the sheep has
		// fully left the screen.
		if (posY < -0.5f * getHeight()) {
			sceneGameLevel._incounterGoodWay(this);
			isAction = false;
			colorLineIn = null;
			setVisible(false);
		}
		else {
			curTile++;
			if (curTile > 8) {
				curTile = 0;
			}
			setCurrentTileIndex(curTile);
		}

		
	}

	/**
	 * Does nothing while the sheep is already active. Speed is the sprite height times a per-level
	 * factor: a height of 60 with level index 1 gives 90 pixels per second. An index outside 0 to
	 * 13 gets 1.4.
	 */
	public void _start(int level, float x, float y) {

		if (!isAction) {
			setVisible(true);
			float plus = 1.0f;
			switch(level - SceneManager.S_LEVEL1) {
			case 0: plus = 1.0f; break;
			case 1: plus = 1.5f; break;
			case 2: plus = 2.0f; break;
			case 3: plus = 1.0f; break;
			case 4: plus = 1.5f; break;
			case 5: plus = 2.0f; break;
			case 6: plus = 1.0f; break;
			case 7: plus = 1.2f; break;
			case 8: plus = 1.4f; break;
			case 9: plus = 1.1f; break;
			case 10: plus = 1.5f; break;
			case 11: plus = 1.9f; break;
			case 12: plus = 1.0f; break;
			case 13: plus = 1.2f; break;
			default: plus = 1.4f; break;
			}
			
			colorLineIn = null;			
			sheepState = S_RUNDOWN;
			speed = getHeight() * plus;
			isAction = true;
			setPosition(x, y);
			
			color = Utils.RandomFromTo(0, 3);
			switch(color) {
			case SceneGameLevel.COLOR_GREEN: setColor(0.7f, 1f, 0.7f); break;
			case SceneGameLevel.COLOR_BLUE: setColor(0.7f, 0.7f, 1f); break;
			// Any value other than green or blue becomes red, so color always holds one of the
			// three level colours.
			default: setColor(1f, 0.7f, 0.7f); color = SceneGameLevel.COLOR_RED; break;
			}
		}
	}

	public void _setNoAction() {
		isAction = false;		
		setVisible(false);
		// A sheep stopped inside a gateway must not leave it locked.
		if (gatewayIn != null) gatewayIn._unlock();
	}

}
