/*
 * Stand-in for the ad SDK (not the real library): a request that AdView and InterstitialAd take.
 * It asks for nothing; this stand-in serves no ad.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
