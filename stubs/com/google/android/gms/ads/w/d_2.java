package com.google.android.gms.ads.w;

/**
 * Stand-in for Mobile Ads' RewardedAdLoadCallback under its shrunk name: a() loaded, a(int) failed
 * with an error code.
 */
public abstract class d_2 {

    /** onRewardedAdLoaded */
    public void a() {
    }

    /** onRewardedAdFailedToLoad */
    public void a(int errorCode) {
    }
}
