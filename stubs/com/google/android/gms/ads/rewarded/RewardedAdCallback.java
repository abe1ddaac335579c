package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Mobile Ads' RewardedAdCallback: the ad opened, closed or failed to show, and the
 * reward earned.
 */
public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }

    public abstract void onUserEarnedReward(RewardItem reward);
}
