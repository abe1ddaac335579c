package com.google.android.gms.ads.w;

/**
 * Stand-in for Mobile Ads' RewardItem under its shrunk name: the reward type and x() its amount.
 * The stand-in never shows an ad, so none is handed out.
 */
public class a_2 {
    private final String type;
    private final int amount;

    a_2(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    /** getAmount */
    public int x() {
        return amount;
    }
}
