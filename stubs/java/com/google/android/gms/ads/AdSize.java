/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves (see README.md): it
 * serves no ads. It keeps only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A banner size in dp. */
public final class AdSize {
    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The stand-in's banner is as wide as asked and 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // In the SDK the height varies by device.
        return new AdSize(width, 50);
    }
}
