package com.garnolia.mela.bean;

import java.io.Serializable;

/**
 * One VIP period of a user with its call allowance.
 */
public class UserVipInfoDto implements Serializable {
    /**
     * Serializable because UserBean holds a list of these. There are no setters; the values come
     * from the parsed answer.
     */
    private long startTimestamp;
    private long endTimestamp;
    /**
     * Calls left.
     */
    private int surplusNums;
    private int callNums;

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public int getSurplusNums() {
        return surplusNums;
    }

    public int getCallNums() {
        return callNums;
    }
}
