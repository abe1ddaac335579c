package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Mobile Ads' RewardedAdLoadCallback: the ad loaded, or failed to load with an error
 * code.
 */
public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(int errorCode) {
    }
}
