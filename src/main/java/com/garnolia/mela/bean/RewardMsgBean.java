package com.garnolia.mela.bean;

/**
 * Reward message carried over the call data stream.
 */
public class RewardMsgBean {
    /**
     * Each field matches a JSON key, so renaming one breaks parsing.
     */
    private int value;
    /**
     * "gift" or "action"; the JSON key keeps the underscore.
     */
    private String reward_type;
    private int id;

    public int getValue() {
        return value;
    }

    public String getReward_type() {
        return reward_type;
    }

    public int getId() {
        return id;
    }
}
