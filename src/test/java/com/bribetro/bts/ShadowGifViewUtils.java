package com.bribetro.bts;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shadow, not app code: android-gif-drawable's native decoder cannot load under Robolectric.
 * A device's decoder refuses a non-GIF image, and GifImageView then falls back to a plain
 * ImageView; this gives that same answer.
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {

    /**
     * Only setResource is replaced; every other GifViewUtils method runs the library code.
     */
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSource, int resId) {
        // False makes GifImageView load the resource as a plain ImageView would.
        return false;
    }
}
