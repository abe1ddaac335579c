package com.garnolia.mela.bean;

import java.util.List;

/**
 * Gift totals of this and last week with this week's records.
 */
public class RewardWeeklyRecordDto {
    /**
     * totalDiamond is this week's sum. lastWeeklyDiamond holds the week before.
     */
    private int totalDiamond;
    private int lastWeeklyDiamond;
    /**
     * recordList holds only this week's records.
     */
    private List<GiftLogBean> recordList;

    public int getTotalDiamond() {
        return totalDiamond;
    }

    public int getLastWeeklyDiamond() {
        return lastWeeklyDiamond;
    }

    public List<GiftLogBean> getRecordList() {
        return recordList;
    }
}
