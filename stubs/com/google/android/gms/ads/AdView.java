/*
 * Stand-in for the ad SDK (not the real library): the banner's place on the screen. It serves no ad,
 * so it stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Skips the SDK's size and unit-id check.
     */
    public void loadAd(AdRequest request) {
        // No ad server here: nothing is fetched and nothing is shown.
    }
}
