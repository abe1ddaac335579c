/*
 * Holds one award step. App code can set coins and interval but can read only coins and multiple,
 * because interval has no getter.
 */
package com.garnolia.mela.bean;

/**
 * Coins awarded for each interval of watching.
 */
public class WatchAwardBean {
    private int coins;
    private int multiple;
    /**
     * In milliseconds.
     */
    private int interval;

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
