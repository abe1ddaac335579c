/*
 * Holds one call-log entry as independent fields with plain accessors. The time is kept twice, as
 * a long timestamp and as a String, and the duration twice, as an int and as a description.
 * Neither pair is kept in step by this class.
 */
package com.garnolia.mela.bean;

public class CallLogBean {
    private String avatar;
    /**
     * The boolean accessor is isCaller rather than getCaller, following the bean naming rule for
     * primitive booleans.
     */
    private boolean caller;
    /**
     * An int code stored as given; no value range is checked.
     */
    private int callerType;
    private String chatNo;
    /**
     * Independent of createdTime below, so setting one leaves the other unchanged.
     */
    private long createTimestamp;
    private String createdTime;
    private int diamond;
    private String nickname;
    private long relateUid;
    /**
     * Independent of secondDesc, so a caller changing the duration must refresh the text itself.
     */
    private int second;
    private String secondDesc;

    public String getAvatar() {
        return avatar;
    }

    public int getCallerType() {
        return callerType;
    }

    public String getChatNo() {
        return chatNo;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public int getDiamond() {
        return diamond;
    }

    public String getNickname() {
        return nickname;
    }

    public long getRelateUid() {
        return relateUid;
    }

    public int getSecond() {
        return second;
    }

    public String getSecondDesc() {
        return secondDesc;
    }

    public boolean isCaller() {
        return caller;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCaller(boolean caller) {
        this.caller = caller;
    }

    public void setCallerType(int callerType) {
        this.callerType = callerType;
    }

    public void setChatNo(String chatNo) {
        this.chatNo = chatNo;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRelateUid(long relateUid) {
        this.relateUid = relateUid;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setSecondDesc(String secondDesc) {
        this.secondDesc = secondDesc;
    }
}
