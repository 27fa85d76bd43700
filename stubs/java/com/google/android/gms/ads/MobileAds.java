/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves (see README.md): it
 * serves no ads. It keeps only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static RequestConfiguration requestConfiguration;

    private MobileAds() {
    }

    /** Reports the initialization complete at once. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The SDK calls back later, not within initialize.
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
