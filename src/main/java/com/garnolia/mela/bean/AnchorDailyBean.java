/*
 * Holds one day's figures as separate fields, each set and read through its own accessor pair with
 * no logic between them. Counts and diamond totals are ints that default to 0, the money amounts
 * are Strings that stay null until set, and rate is an untyped Object. No field is derived from
 * another, so a caller that changes callNum or diamond must update totalMoney itself.
 */
package com.garnolia.mela.bean;

public class AnchorDailyBean {

    /**
     * Kept as text rather than a number, so any arithmetic on it needs parsing by the caller.
     */
    private String callMoney;
    private int callNum;
    private int callSeconds;
    private String date;
    private int diamond;
    private int giftDiamond;
    private String giftMoney;
    /**
     * Declared as Object, so it accepts a value of any runtime type and readers must check or cast
     * before use.
     */
    private Object rate;
    /**
     * Not computed from callMoney and giftMoney here; it holds whatever was last set.
     */
    private String totalMoney;

    public String getCallMoney() {
        return callMoney;
    }

    public int getCallNum() {
        return callNum;
    }

    public int getCallSeconds() {
        return callSeconds;
    }

    public String getDate() {
        return date;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getGiftDiamond() {
        return giftDiamond;
    }

    public String getGiftMoney() {
        return giftMoney;
    }

    public Object getRate() {
        return rate;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setCallMoney(String callMoney) {
        this.callMoney = callMoney;
    }

    public void setCallNum(int callNum) {
        this.callNum = callNum;
    }

    public void setCallSeconds(int callSeconds) {
        this.callSeconds = callSeconds;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setGiftDiamond(int giftDiamond) {
        this.giftDiamond = giftDiamond;
    }

    public void setGiftMoney(String giftMoney) {
        this.giftMoney = giftMoney;
    }

    public void setRate(Object rate) {
        this.rate = rate;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }
}
