/*
 * Holds one leaderboard row: player name, score and record id.
 */
package com.wellezo.sheepsorter;

public class Score {
	String user;
	int score;
	String id;
	
	public Score(String user, int score, String id) {
		this.user = user;
		this.score = score;
		this.id = id;
	}
}
