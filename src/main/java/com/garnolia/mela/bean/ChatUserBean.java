/*
 * Holds one conversation summary for a chat list: the other party's name and avatar, the last
 * message with its type and time, message id bounds and unread and total counts. It extends
 * BaseBean, so instances are Serializable. Every field is a plain stored value; none is derived
 * from another.
 */
package com.garnolia.mela.bean;

public class ChatUserBean extends BaseBean {

    private String avatar;

    private String createdTime;

    private int diamond;

    /**
     * Stored separately from messageType, so both must be set together to describe the same
     * message.
     */
    private String lastMessage;
    /**
     * A long, the same as minMessageId; neither bound is checked against the other, so nothing
     * enforces min not greater than max.
     */
    private long maxMessageId;
    private int messageType;
    private long minMessageId;

    private String nickname;

    private long relateUid;

    private long timestamp;

    /**
     * Independent of unReadCount; nothing ensures the unread count stays at or below this total.
     */
    private int totalCount;

    /**
     * Defaults to 0 until set, so a fresh instance reads as having no unread messages.
     */
    private int unReadCount;

    public String getAvatar() {
        return avatar;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public int getDiamond() {
        return diamond;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public long getMaxMessageId() {
        return maxMessageId;
    }

    public int getMessageType() {
        return messageType;
    }

    public long getMinMessageId() {
        return minMessageId;
    }

    public String getNickname() {
        return nickname;
    }

    public long getRelateUid() {
        return relateUid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setMaxMessageId(long maxMessageId) {
        this.maxMessageId = maxMessageId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMinMessageId(long minMessageId) {
        this.minMessageId = minMessageId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRelateUid(long relateUid) {
        this.relateUid = relateUid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
