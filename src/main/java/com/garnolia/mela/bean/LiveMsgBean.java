/*
 * Holds one message record as seven String fields, each read by its getter and overwritten by its
 * setter with no checks, so unset fields stay null.
 */
package com.garnolia.mela.bean;

/**
 * Unlike LiveItemBean this class does not implement Serializable, so Java serialization of an
 * instance throws NotSerializableException.
 */
public class LiveMsgBean {

    private String avatar;
    private String fromUID;
    private String key;
    private String nickname;
    private String sessionID;
    private String toUID;
    /**
     * type is a free String; nothing here restricts it to a set of values.
     */
    private String type;

    public String getAvatar() {
        return avatar;
    }

    public String getFromUID() {
        return fromUID;
    }

    public String getKey() {
        return key;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getToUID() {
        return toUID;
    }

    public String getType() {
        return type;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFromUID(String fromUID) {
        this.fromUID = fromUID;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public void setToUID(String toUID) {
        this.toUID = toUID;
    }

    public void setType(String type) {
        this.type = type;
    }
}
