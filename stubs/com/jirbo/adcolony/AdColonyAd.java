/*
 * Stand-in for the video-ad SDK's ad (stubs/): with no ad server, an attempt is never filled,
 * so it is never shown, skipped or canceled.
 */
package com.jirbo.adcolony;

public class AdColonyAd {

	public boolean canceled() {
		return false;
	}

	public boolean noFill() {
		return true;
	}

	public boolean shown() {
		return false;
	}

	public boolean skipped() {
		return false;
	}
}
