/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves (see README.md): it
 * serves no ads. It keeps only the members the app calls.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
