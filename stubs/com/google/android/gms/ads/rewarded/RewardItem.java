package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Mobile Ads' RewardItem: the reward type and its amount.
 * The stand-in never shows an ad, so none is handed out.
 */
public class RewardItem {
    private final String type;
    private final int amount;

    RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}
