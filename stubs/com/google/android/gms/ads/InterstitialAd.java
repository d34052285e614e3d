/*
 * Stand-in for the ad SDK (not the real library): a full-screen ad that never loads, since this
 * stand-in serves no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        // No ad server here: the ad stays unloaded.
    }

    /**
     * Fixed false; the SDK's turns true once loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Nothing loaded, so nothing to show.
    }
}
