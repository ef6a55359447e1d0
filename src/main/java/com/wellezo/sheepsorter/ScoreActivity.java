/*
 * An empty list screen that adds nothing to ListActivity.
 */
package com.wellezo.sheepsorter;

import android.app.ListActivity;

public class ScoreActivity extends ListActivity{
	
}
