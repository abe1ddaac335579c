/*
 * Holds summary figures: call count, call seconds, diamond and gift diamond counts, earned money
 * and rate as text, and an untyped date. Each is stored and returned unchanged with no derived
 * values.
 */
package com.garnolia.mela.bean;

public class HostStatisticInfo {

    private int callNum;
    private int callSeconds;
    /**
     * Declared as Object, so readers must check its runtime type before use.
     */
    private Object date;
    private int diamond;
    /**
     * Kept as a String, so it is not computed from the diamond counts here.
     */
    private String earnedMoney;
    private int giftDiamond;
    /**
     * A String here, so reading it as a number requires parsing.
     */
    private String rate;

    public int getCallNum() {
        return callNum;
    }

    public int getCallSeconds() {
        return callSeconds;
    }

    public Object getDate() {
        return date;
    }

    public int getDiamond() {
        return diamond;
    }

    public String getEarnedMoney() {
        return earnedMoney;
    }

    public int getGiftDiamond() {
        return giftDiamond;
    }

    public String getRate() {
        return rate;
    }

    public void setCallNum(int callNum) {
        this.callNum = callNum;
    }

    public void setCallSeconds(int callSeconds) {
        this.callSeconds = callSeconds;
    }

    public void setDate(Object date) {
        this.date = date;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setEarnedMoney(String earnedMoney) {
        this.earnedMoney = earnedMoney;
    }

    public void setGiftDiamond(int giftDiamond) {
        this.giftDiamond = giftDiamond;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
