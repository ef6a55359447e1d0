/*
 * Stand-in for the video-ad SDK's listener of ad availability (stubs/).
 */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
	void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
