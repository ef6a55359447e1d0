/*
 * Wraps AdColony video ads for one Activity and reports the end of each ad attempt through an
 * OnAdClose callback. Both constructors post the SDK setup to the UI thread, build the zone's
 * video ad with this object as its listener and register for availability changes. With a
 * callback, the owner decides when to call show(). Without one, the availability listener shows
 * the ad once the zone is ready. pause() and resume() forward lifecycle events, and the static
 * wasShowed flag lets only one ad play per process.
 */
package com.wellezo.sheepsorter;

import android.app.Activity;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;

public class Ad implements AdColonyAdListener, AdColonyAdAvailabilityListener {
    final private String A_ID = "YOUR_ADCOLONY_APP_ID";
    final private String Z_ID = "YOUR_ADCOLONY_ZONE_ID";
    /**
     * Used to post every SDK call to the UI thread; pause() and resume() do nothing while it is
     * null.
     */
    private Activity activity = null;
    private AdColonyVideoAd ad;
    /**
     * Receives OnClose() when an ad attempt ends or show() cannot play; it is null in the
     * one-argument constructor, so those paths then notify nobody.
     */
    OnAdClose onAdClose = null;
    /**
     * When true, onAdColonyAdAvailabilityChange shows the ad itself; only the one-argument
     * constructor sets it.
     */
    private boolean showOnLoad = false;
    /**
     * Static, so every Ad instance shares it: once any instance has shown an ad, show() on any
     * instance goes straight to the close branch.
     */
    private static boolean wasShowed = false;

    public Ad(Activity activity, OnAdClose onAdClose) {
        this.activity = activity;
        this.onAdClose = onAdClose;
        showOnLoad = false;
        // Any exception during setup is swallowed and leaves ad null; show() then catches the
        // failing isReady() call and takes the close branch.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdColony.configure(Ad.this.activity, "version:1.0,store:google", A_ID, Z_ID);
                    ad = new AdColonyVideoAd(Z_ID).withListener(Ad.this);
                    AdColony.addAdAvailabilityListener(Ad.this);
                } catch (Exception e) {
                }
            }
        });
    }

    // Shows the ad as soon as it becomes available.
    public Ad(Activity activity) {
        this.activity = activity;
        onAdClose = null;
        showOnLoad = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdColony.configure(Ad.this.activity, "version:1.0,store:google",
                            A_ID, Z_ID);
                    ad = new AdColonyVideoAd(Z_ID).withListener(Ad.this);
                    AdColony.addAdAvailabilityListener(Ad.this);
                } catch (Exception e) {
                }
            }
        });
    }

    public void pause() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdColony.pause();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public void resume() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdColony.resume(activity);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stays false if ad is null or isReady() throws, so a failed setup ends in the
                // else branch.
                boolean isAdLoaded = false;
                try {
                    isAdLoaded = ad.isReady();
                } catch (Exception e) {
                }
                // Example: with a ready ad and wasShowed false, the ad plays and the owner hears
                // about it later through onAdColonyAdAttemptFinished; a second call finds
                // wasShowed true and closes at once.
                if ((isAdLoaded) && (!wasShowed)) {
                    try {
                        ad.show();
                        wasShowed = true;
                    } catch (Exception e) {
                    }
                } else {
                    Log.e("show()", "ad.isReady() == false");
                    // The owner is told immediately, so a caller waiting on the ad, such as an
                    // exit flow, still gets its callback.
                    if (onAdClose != null) onAdClose.OnClose();
                }
            }
        });
    }

    @Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zoneId) {
        // Instances built with a callback ignore availability changes and show only through
        // show().
        if (showOnLoad) {
            if ((available) && (AdColony.statusForZone(Z_ID).equals("active"))) {
                try {
                    if (!wasShowed) {
                        ad.show();
                        wasShowed = true;
                        // The replacement is created without withListener, so this object gets no
                        // attempt or start callbacks from it.
                        ad = new AdColonyVideoAd(Z_ID);
                    }
                    // Set only when available is true and the zone reports "active"; until then every
                    // availability change is checked again.
                    showOnLoad = false;
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd adColonyAd) {
        // AdColony calls this when a play attempt ends, whether or not the ad played; this is the
        // normal way the owner learns the ad is over.
        if (onAdClose != null) {
            Log.e("onAdColonyAdAttemptFinished", "onAdColonyAdAttemptFinished)");
            onAdClose.OnClose();
        }
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd adColonyAd) {
        if (onAdClose != null) {
            // If the SDK reports any of these four states when the ad starts, the owner is
            // notified right away.
            if ((adColonyAd.canceled() || adColonyAd.noFill() || adColonyAd.shown() || adColonyAd.skipped())) {
                Log.e("onAdColonyAdStarted", "arg0.canceled() || arg0.noFill() || arg0.notShown() || arg0.skipped()");
                onAdClose.OnClose();
            }
        }
    }
}
