/*
 * Holds one room snapshot of counters, names and timestamps as a mutable bean; every accessor
 * reads or overwrites one private field with no validation, so unset counts read 0 and unset
 * strings read null.
 */
package com.garnolia.mela.bean;

/**
 * Not Serializable, unlike LiveItemBean, so it cannot be written with ObjectOutputStream as is.
 */
public class LiveRoomInfoBean {

    private int currUserNum;
    private int enterUser;
    private int followNum;
    private int giftDiamond;
    private int giftNum;
    private int giftUserNum;
    /**
     * imgUrl0 is stored as given; no URL format is checked.
     */
    private String imgUrl0;
    /**
     * lastHostHbTimestamp is an int while startTimestamp below is a long, so only startTimestamp
     * can hold values above 2,147,483,647, such as 1,700,000,000,000.
     */
    private int lastHostHbTimestamp;
    private int messageNum;
    private String roomName;
    private int secondNum;
    private int starNum;
    private long startTimestamp;
    private String studioChatNo;
    private String studioRoomId;
    /**
     * uid is a long, matching LiveItemBean.uid, so the two can be compared with == directly.
     */
    private long uid;

    public int getCurrUserNum() {
        return currUserNum;
    }

    public int getEnterUser() {
        return enterUser;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getGiftDiamond() {
        return giftDiamond;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getGiftUserNum() {
        return giftUserNum;
    }

    public String getImgUrl0() {
        return imgUrl0;
    }

    /**
     * Returns the int as stored; subtracting it from a long timestamp widens it to long first, so
     * mixed arithmetic does not overflow but cannot recover a value already narrowed before
     * setLastHostHbTimestamp.
     */
    public int getLastHostHbTimestamp() {
        return lastHostHbTimestamp;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public String getRoomName() {
        return roomName;
    }

    public int getSecondNum() {
        return secondNum;
    }

    public int getStarNum() {
        return starNum;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public String getStudioChatNo() {
        return studioChatNo;
    }

    public String getStudioRoomId() {
        return studioRoomId;
    }

    public long getUid() {
        return uid;
    }

    public void setCurrUserNum(int currUserNum) {
        this.currUserNum = currUserNum;
    }

    public void setEnterUser(int enterUser) {
        this.enterUser = enterUser;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public void setGiftDiamond(int giftDiamond) {
        this.giftDiamond = giftDiamond;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setGiftUserNum(int giftUserNum) {
        this.giftUserNum = giftUserNum;
    }

    public void setImgUrl0(String imgUrl0) {
        this.imgUrl0 = imgUrl0;
    }

    public void setLastHostHbTimestamp(int lastHostHbTimestamp) {
        this.lastHostHbTimestamp = lastHostHbTimestamp;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSecondNum(int secondNum) {
        this.secondNum = secondNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    /**
     * Takes a long, so a value wider than int needs no cast here, unlike setLastHostHbTimestamp.
     */
    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setStudioChatNo(String studioChatNo) {
        this.studioChatNo = studioChatNo;
    }

    public void setStudioRoomId(String studioRoomId) {
        this.studioRoomId = studioRoomId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
