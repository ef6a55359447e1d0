/*
 * Builds the pause/failure menu scene: a full-screen backdrop and four button sprites stacked from
 * 57% down to 27% of screen height, each with a red label drawn at its position. Touch releases
 * are hit-tested against the sprites, and the first button either returns to the game or reloads
 * the last level, depending on the menuType set by reInit. The score button first obtains a player
 * name, then creates or updates the player's GameScore record on Parse and fetches the nine
 * highest scores. The results replace the buttons as white rows until the next release hides them,
 * so isTopShowing and textTop tie showTop, hideTop and the touch handler together. unloadScene
 * detaches the menu nodes on the update thread and nulls them, and every other method checks for
 * those nulls.
 */
package com.wellezo.sheepsorter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.game.GameMenu;
import org.andengine.input.touch.TouchEvent;
import org.andengine.utils.SpriteDither;

public class SceneGameMenuBack extends GameMenu{

	SpriteDither spriteBack;
	Sprite spriteButtonBack;
	Sprite spriteButtonScore;
	Sprite spriteButtonExit;
	Sprite spriteButtonDownload;
	Text textBack;
	Text textScore;
	Text textExit;
	Text textDownload;
	/**
	 * True while score rows replace the buttons; while it is set, a touch release only closes the
	 * table.
	 */
	boolean isTopShowing = false;
	/**
	 * Ten slots for score rows: the query returns at most nine records and the player's own row
	 * may add one more. showTop fills the slots from index 0, and hideTop detaches and nulls them.
	 */
	Text[] textTop = new Text[10];
	
    SceneManager sceneManager;
	
	public SceneGameMenuBack(SceneManager sceneManager) {
		super(sceneManager);
		this.sceneManager = sceneManager;
		// The menu starts as the plain back menu; reInit later switches it between the back and
		// failed variants.
		menuType = SceneManager.S_MENU_BACK;
		
		// back sprite
		spriteBack = new SpriteDither(sceneManager.activity.scrWidth*0.5f, 0.5f*sceneManager.activity.scrHeight, sceneManager.activity.scrWidth, sceneManager.activity.scrHeight, sceneManager.activity.regionMenuBack, sceneManager.activity.getVertexBufferObjectManager());
    	this.attachChild(spriteBack);  
        
    	// back button
        spriteButtonBack = new Sprite(sceneManager.activity.scrWidth*0.57f, sceneManager.activity.scrHeight*0.57f, sceneManager.activity.regionMenuButton, sceneManager.activity.getVertexBufferObjectManager());
        this.attachChild(spriteButtonBack);
        
        // score button
		spriteButtonScore = new Sprite(sceneManager.activity.scrWidth * 0.57f, sceneManager.activity.scrHeight * 0.47f, sceneManager.activity.regionMenuButton, sceneManager.activity.getVertexBufferObjectManager());
    	this.attachChild(spriteButtonScore);
        
		// exit button
		spriteButtonExit = new Sprite(sceneManager.activity.scrWidth * 0.57f, sceneManager.activity.scrHeight * 0.37f, sceneManager.activity.regionMenuButton, sceneManager.activity.getVertexBufferObjectManager());
		this.attachChild(spriteButtonExit);

		// download button
		spriteButtonDownload = new Sprite(sceneManager.activity.scrWidth * 0.57f, sceneManager.activity.scrHeight * 0.27f, sceneManager.activity.regionMenuButton, sceneManager.activity.getVertexBufferObjectManager());
		this.attachChild(spriteButtonDownload);

		// back button
        textBack = new Text(spriteButtonBack.getX(), spriteButtonBack.getY(), sceneManager.activity.fontRed, "                                ", sceneManager.activity.getVertexBufferObjectManager());
        textBack.setText(sceneManager.activity.getString(R.string.back));
        this.attachChild(textBack);
        
        // score button
		textScore = new Text(spriteButtonScore.getX(), spriteButtonScore.getY(), sceneManager.activity.fontRed, sceneManager.activity.getString(R.string.high_score), sceneManager.activity.getVertexBufferObjectManager());
    	this.attachChild(textScore);
        
		// exit button
		textExit = new Text(spriteButtonExit.getX(), spriteButtonExit.getY(), sceneManager.activity.fontRed, sceneManager.activity.getString(R.string.exit), sceneManager.activity.getVertexBufferObjectManager());
		this.attachChild(textExit);

		// download button
		textDownload = new Text(spriteButtonDownload.getX(), spriteButtonDownload.getY(), sceneManager.activity.fontRed, sceneManager.activity.getString(R.string.download), sceneManager.activity.getVertexBufferObjectManager());
		this.attachChild(textDownload);
        
	}

	@Override
	public boolean onSceneTouchEvent(TouchEvent pEvent) {
		// Only releases act, and the event is always reported as handled.
		if (pEvent.getAction() == TouchEvent.ACTION_UP) {
			// The buttons are only made invisible while the table is up and would still match
			// contains(), so this branch keeps a tap on the table from also firing a hidden
			// button.
			if (isTopShowing) {
				hideTop();
			} 
			else {
				float x = pEvent.getX();
				float y = pEvent.getY();
				
				// unloadScene nulls these sprites on the update thread, so a touch arriving
				// afterwards is ignored instead of dereferencing them.
				if (spriteButtonBack != null && spriteButtonDownload != null && spriteButtonExit != null && spriteButtonScore != null) {
					// The same sprite serves two roles: in the back menu it returns to the game,
					// and in the failed menu it restarts the last level.
					if (spriteButtonBack.contains(x, y) && menuType == SceneManager.S_MENU_BACK) {
						sceneManager.onBackPressed();
					}
					else if (spriteButtonBack.contains(x, y) && menuType == SceneManager.S_MENU_FAILED) {
						sceneManager.loadScene(sceneManager.activity.getLastLevel(), true);
					}
					else if (spriteButtonScore.contains(x, y)) {
						String user = sceneManager.activity.getUserName();
						// An empty name means no name has been entered yet; the dialog collects
						// one and then calls showScoreTable itself.
						if (user.length() == 0) {
							showInputNameDialog();
						}
						else {
							showScoreTable(user);
						}
					}
					else if (spriteButtonExit.contains(x, y)) {
						sceneManager.activity._onExit();
					}
					else if (spriteButtonDownload.contains(x, y)) {
						sceneManager.activity._downloadApp();
					}
				}
			}
		}
		return true;
	}
			
	private void showScoreTable(final String user) {
		// if we haven't internet connection than exit
		if (sceneManager.activity.isOnline() == false) {
			Toast.makeText(sceneManager.activity, sceneManager.activity.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
		}
		else {
			// user score
			final int score = (sceneManager.activity.getLastLevel() - SceneManager.S_LEVEL1) * 10;
			
			Parse.initialize(sceneManager.activity, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");

			// update user record
			final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sceneManager.activity);
			// _userID holds the object id of this player's GameScore record; it is empty until
			// firstParseUserSave has stored one.
			String userID = sharedPref.getString("_userID", "");
			if (userID.length() == 0) {
				firstParseUserSave(score, user);				
			}
			else {
				ParseQuery<ParseObject> query = ParseQuery.getQuery("GameScore");
				// The stored record is fetched by id and its score overwritten; if the fetch
				// fails, a new record is created, and its id replaces the stored one.
				query.getInBackground(userID, new GetCallback<ParseObject>() {
				  @Override
				  public void done(ParseObject object, ParseException e) {
				    if (e == null) {
				    	object.put("score", score);
				    	object.saveInBackground();
				    } else {
				    	firstParseUserSave(score, user);
				    }
				  }
				});				
			}
			
			// show top list
			ParseQuery<ParseObject> query = ParseQuery.getQuery("GameScore");
			// Nine server rows leave room for the player's own row as a tenth, matching the ten
			// slots of textTop.
			query.setLimit(9);
			query.orderByDescending("score");
			query.findInBackground(new FindCallback<ParseObject>() {
				@Override
				public void done(List<ParseObject> scoreList, ParseException e) {
					if (e == null) {
						ArrayList<Score> list = new ArrayList<Score>();
						// The id is read again when the answer arrives, so an id saved by
						// firstParseUserSave in the meantime is seen.
						String userID = sharedPref.getString("_userID", "");
						boolean isInTop = false;
						for (int i = 0; i < scoreList.size(); i++) {
							ParseObject obj = scoreList.get(i);
							if (obj != null) {
								String _name = obj.getString("playerName");
								int _score = obj.getInt("score");
								String _id = obj.getObjectId();
								// Records without a player name are skipped, so the list can hold
								// fewer rows than the query returned.
								if (_name != null && _name.length() != 0) {
									list.add(new Score(_name, _score, _id));
									if (userID.length() != 0 && userID.equals(_id)) {
										isInTop = true;
									}
								}
							}
						}
						// A player missing from the top rows is appended last with the locally
						// computed score, even if no record id exists yet.
						if (isInTop == false && user.length() != 0)
							list.add(new Score(user, score, userID));
						// Parse answers on the UI thread; the rows are attached on the update thread.
						sceneManager.activity.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								showTop(list);
							}
						});
					}
					else {
						Toast.makeText(sceneManager.activity, e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
	
	/**
	 * Builds the table only when it is not already up and the menu is still loaded: it hides the
	 * eight button nodes and attaches one white Text row per non-null entry.
	 */
	private void showTop(ArrayList<Score> list) {
		// A second answer while the table is up is dropped, so no row loses its slot.
		if (isTopShowing == false && spriteButtonBack != null && spriteButtonDownload != null && spriteButtonExit != null && spriteButtonScore != null) {
			isTopShowing = true;
			spriteButtonBack.setVisible(false);
			spriteButtonDownload.setVisible(false);
			spriteButtonExit.setVisible(false);
			spriteButtonScore.setVisible(false);
			textBack.setVisible(false);
			textDownload.setVisible(false);
			textExit.setVisible(false);
			textScore.setVisible(false);
			
			// show text
			float y = sceneManager.activity.scrHeight * 0.6f;
			float yDec = sceneManager.activity.scrHeight * 0.6f * 0.1f;
			for (int i = 0; i < list.size(); i++) {
				// This bound keeps a longer list from writing past the ten slots; extra entries
				// are dropped.
				if (i < textTop.length) {
					if (list.get(i) != null) {
						String row = _genFullScreenString(list.get(i).user, Integer.toString(list.get(i).score));
						textTop[i] = new Text(sceneManager.activity.scrWidth * 0.5f, y, sceneManager.activity.fontWhite, row, sceneManager.activity.getVertexBufferObjectManager());
						this.attachChild(textTop[i]);
						y -= yDec;
					}
				}
			}
		}
	}
	/**
	 * Pads strBeg with spaces so the result is 40 characters wide with strEnd at the right end,
	 * e.g. "Ann" and "30" give "Ann" plus 35 spaces plus "30". A name that is too long is cut to the
	 * space it has.
	 */
	private String _genFullScreenString(String strBeg, String strEnd) {
		final int FULL_LENGTH = 40;
		int strBegLength =  FULL_LENGTH - strEnd.length();
		String result;
		
		// When strEnd takes 39 or more of the 40 characters, the name is only prefixed with "*"
		// and strEnd is left out.
		if (strBegLength <= 1) {
			result = "*" + strBeg;
		}
		else {
			// A long name is cut, e.g. a 45-character name with "30" keeps its first 38
			// characters, followed by "30".
			if (strBeg.length() > strBegLength) {
				result = strBeg.substring(0, strBegLength);
			}
			else {
				result = strBeg;
				while (result.length() < strBegLength)
					result += " ";
			}
			result += strEnd;
		}
		return result;
	}

	/**
	 * Restores the buttons and labels at once and makes the rows invisible at once. The rows are
	 * detached later on the update thread, so the scene's children are not changed outside the
	 * engine's update loop.
	 */
	private void hideTop() {
		if (spriteButtonBack != null && spriteButtonDownload != null && spriteButtonExit != null && spriteButtonScore != null) {
			isTopShowing = false;
			spriteButtonBack.setVisible(true);
			spriteButtonDownload.setVisible(true);
			spriteButtonExit.setVisible(true);
			spriteButtonScore.setVisible(true);
			textBack.setVisible(true);
			textDownload.setVisible(true);
			textExit.setVisible(true);
			textScore.setVisible(true);
			for (int i = 0; i < textTop.length; i++) {
				if (textTop[i] != null) {
					textTop[i].setVisible(false);
				}
			}
			sceneManager.activity.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < textTop.length; i++) {
						if (textTop[i] != null) {
							textTop[i].detachSelf();
							// Clearing the slot lets the next showTop reuse it and keeps this loop
							// from detaching the same row twice.
							textTop[i] = null;
						}
					}
				}
			});
		}
	}
	
	/**
	 * Creates a fresh GameScore record with the name and score; its save callback stores the new
	 * object id as _userID, so later score requests update this record instead of creating
	 * another.
	 */
	private void firstParseUserSave(final int score, String user) {
	    final ParseObject gameScore = new ParseObject("GameScore");
	    gameScore.put("score", score);
	    gameScore.put("playerName", user);
	    gameScore.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sceneManager.activity);
			    SharedPreferences.Editor edit = sharedPref.edit();
			    edit.putString("_userID", gameScore.getObjectId());
			    edit.commit();				
			}
		});	
	}
	
	/**
	 * Android dialogs must be built on the UI thread, so the whole dialog is created inside
	 * runOnUiThread.
	 */
	private void showInputNameDialog() {
		sceneManager.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// get user_input view
				LayoutInflater li = LayoutInflater.from(sceneManager.activity);
				View promptsView = li.inflate(R.layout.user_input, null);
	 
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(sceneManager.activity);
	 
				// set user_input view to alertdialog builder
				alertDialogBuilder.setView(promptsView);
	 
				final EditText input = promptsView.findViewById(R.id.editTextName);
	 
				// set dialog message
				alertDialogBuilder.setCancelable(false)
					.setPositiveButton("OK",
					  new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog,int id) {
					    	String name = input.getText().toString();
					    	if (name.length() != 0) {
								SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(sceneManager.activity);
							    SharedPreferences.Editor edit = sharedPref.edit();
							    // The entered name is saved to the default preferences and passed
							    // straight to showScoreTable.
							    edit.putString("userName", name);
							    edit.commit();
					    		showScoreTable(name);
					    	}
					    }
					  })
					.setNegativeButton("Cancel",
					  new DialogInterface.OnClickListener() {
					    @Override
					    public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
					    }
					  });
	 
					// create alert dialog
					AlertDialog alertD = alertDialogBuilder.create();
	 
					// show it
					alertD.show();
				}
		});
	}
	@Override
	public void reInit(int menuType) {
		this.menuType = menuType;
		if (spriteBack != null && textBack != null) {
			if (menuType == SceneManager.S_MENU_FAILED) {
		        textBack.setText(sceneManager.activity.getString(R.string.restart));
			}
			else {
		        textBack.setText(sceneManager.activity.getString(R.string.back));
			}
			
		}
		
	}

	@Override
	public void unloadScene() {
        sceneManager.activity.runOnUpdateThread(new Runnable() {                                             
			@Override
			public void run() {
				if (spriteBack != null) {
					spriteBack.detachSelf();
					spriteBack = null;
				}
				if (spriteButtonBack != null) {
					spriteButtonBack.detachSelf();
					spriteButtonBack = null;
				}
				if (spriteButtonScore != null) {
					spriteButtonScore.detachSelf();
					spriteButtonScore = null;
				}
				if (spriteButtonExit != null) {
					spriteButtonExit.detachSelf();
					spriteButtonExit = null;
				}
				if (spriteButtonDownload != null) {
					spriteButtonDownload.detachSelf();
					spriteButtonDownload = null;
				}
				if (textBack != null) {
					textBack.detachSelf();
					textBack = null;
				}
				if (textScore != null) {
					textScore.detachSelf();
					textScore = null;
				}
				if (textExit != null) {
					textExit.detachSelf();
					textExit = null;
				}
				if (textDownload != null) {
					textDownload.detachSelf();
					textDownload = null;
				}
			}
        });
	}
}
