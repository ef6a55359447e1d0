/*
 * Stand-in for the video-ad SDK's video ad (stubs/): it is never ready, and showing it ends the
 * attempt at once, unfilled.
 */
package com.jirbo.adcolony;

public class AdColonyVideoAd extends AdColonyAd {
	private AdColonyAdListener listener;

	public AdColonyVideoAd(final String zoneId) {
	}

	public AdColonyVideoAd withListener(final AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
		if (listener != null) {
			listener.onAdColonyAdAttemptFinished(this);
		}
	}
}
