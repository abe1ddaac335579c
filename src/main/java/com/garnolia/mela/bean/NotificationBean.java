/*
 * Holds one notification record: sender details as strings, a numeric type, and several loosely
 * typed fields (uid, content, data, messageId, messageType, objectId) declared as Object.
 * Alongside them sit a long relateUid, a long timestamp and an int preMessageId. Each setter
 * stores its argument unchanged and each getter returns it, with no validation.
 */
package com.garnolia.mela.bean;

public class NotificationBean {

    private String avatar;
    private String code;
    private String createdTime;
    private String nickname;
    private int type;
    /**
     * Typed Object while relateUid is a long, so uid may be null but relateUid is 0 when unset.
     */
    private Object uid;
    /**
     * content, data, messageId, messageType and objectId all accept any object or null, so readers
     * must check the runtime type with instanceof before casting.
     */
    private Object content;
    private Object data;
    private Object messageId;
    private Object messageType;
    private Object objectId;
    /**
     * An int that defaults to 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private int preMessageId;
    private long relateUid;
    /**
     * A long with no unit enforced by this class; it is 0 until setTimestamp runs.
     */
    private long timestamp;
    private String title;

    public String getAvatar() {
        return avatar;
    }

    public String getCode() {
        return code;
    }

    public Object getContent() {
        return content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public Object getData() {
        return data;
    }

    public Object getMessageId() {
        return messageId;
    }

    public Object getMessageType() {
        return messageType;
    }

    public String getNickname() {
        return nickname;
    }

    public Object getObjectId() {
        return objectId;
    }

    public int getPreMessageId() {
        return preMessageId;
    }

    public long getRelateUid() {
        return relateUid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public Object getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMessageId(Object messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(Object messageType) {
        this.messageType = messageType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setObjectId(Object objectId) {
        this.objectId = objectId;
    }

    public void setPreMessageId(int preMessageId) {
        this.preMessageId = preMessageId;
    }

    public void setRelateUid(long relateUid) {
        this.relateUid = relateUid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(Object uid) {
        this.uid = uid;
    }
}
