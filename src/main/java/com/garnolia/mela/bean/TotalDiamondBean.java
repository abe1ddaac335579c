package com.garnolia.mela.bean;

/**
 * Call counts of this and last week.
 */
public class TotalDiamondBean {
    /**
     * Both fields count calls; no diamond amount is carried.
     */
    private int thisWeeklyCallNums;
    private int lastWeeklyCallNums;

    public int getThisWeeklyCallNums() {
        return thisWeeklyCallNums;
    }

    public int getLastWeeklyCallNums() {
        return lastWeeklyCallNums;
    }
}
