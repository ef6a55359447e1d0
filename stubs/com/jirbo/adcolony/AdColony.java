/*
 * Stand-in for the video-ad SDK (stubs/): there is no ad server here, so no zone ever becomes
 * active and no ad is ever available; listeners are never told of a change.
 */
package com.jirbo.adcolony;

import android.app.Activity;

public final class AdColony {

	private AdColony() {
	}

	public static void configure(final Activity activity, final String clientOptions, final String appId,
			final String... zoneIds) {
	}

	public static void addAdAvailabilityListener(final AdColonyAdAvailabilityListener listener) {
	}

	public static void pause() {
	}

	public static void resume(final Activity activity) {
	}

	public static String statusForZone(final String zoneId) {
		return "off";
	}
}
