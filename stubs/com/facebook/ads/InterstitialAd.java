package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network InterstitialAd: no network and nothing on screen.
 * loadAd makes the ad ready and show uses it up, so isAdLoaded is false until the next loadAd.
 */
public class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        // Ready at once, unlike the SDK's network load.
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
