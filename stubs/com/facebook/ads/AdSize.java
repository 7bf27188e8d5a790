package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network AdSize: the banner's height in dp.
 */
public enum AdSize {
    /**
     * Only this size exists here; the SDK defines more.
     */
    BANNER_HEIGHT_50(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
