/*
 * Holds one chat message and exposes it to a multi-type list adapter. It extends BaseBean, so it
 * is Serializable, and it implements MultiItemEntity so the adapter can ask each item for its view
 * type. getItemType returns messageType directly, which means the message type field alone decides
 * the item's view type. All other fields are plain stored values.
 */
package com.garnolia.mela.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class ChatMessageBean extends BaseBean implements MultiItemEntity {

    /**
     * Stored by reference, so changes to the caller's list after setAnswerList show through this
     * getter; null until set.
     */
    private List<String> answerList;
    private String createdTime;
    private long fromUid;
    private long id;
    private String message;
    /**
     * Also serves as the adapter item type through getItemType, so a new message type needs a
     * matching view type registered with the adapter.
     */
    private int messageType;
    private int minMessageId;
    private int preMessageId;
    private int status;
    private long timestamp;
    private long toUid;

    public List<String> getAnswerList() {
        return answerList;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public long getFromUid() {
        return fromUid;
    }

    public long getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return messageType;
    }

    public String getMessage() {
        return message;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getMinMessageId() {
        return minMessageId;
    }

    public int getPreMessageId() {
        return preMessageId;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getToUid() {
        return toUid;
    }

    public void setAnswerList(List<String> answerList) {
        this.answerList = answerList;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Changing this after the item is shown also changes the view type the adapter reports for it.
     */
    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMinMessageId(int minMessageId) {
        this.minMessageId = minMessageId;
    }

    public void setPreMessageId(int preMessageId) {
        this.preMessageId = preMessageId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }
}
