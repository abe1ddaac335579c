package com.google.android.gms.ads.w;

/**
 * Stand-in for Mobile Ads' RewardedAdCallback under its shrunk name: b() opened, a() closed,
 * a(int) failed to show, a(a_2) reward earned.
 */
public abstract class c_2 {

    /** onRewardedAdOpened */
    public void b() {
    }

    /** onRewardedAdClosed */
    public void a() {
    }

    /** onRewardedAdFailedToShow */
    public void a(int errorCode) {
    }

    /** onUserEarnedReward */
    public abstract void a(a_2 reward);
}
