/*
 * Holds one socket message record: sender fields, a level number and generic type, key, value and
 * temp strings. The class attaches no meaning to any of them; each field is stored and returned
 * unchanged.
 */
package com.garnolia.mela.bean;

public class DanmuSocketBean {
    private String avatar;
    private String key;
    /**
     * The only numeric field; it defaults to 0 when never set.
     */
    private int levelType;
    private String nickname;
    /**
     * A String here, so comparing it with numeric user ids elsewhere needs a conversion.
     */
    private String remoteUid;
    private String requestId;
    private String temp;
    /**
     * Stored as free text; no set of allowed values is checked here.
     */
    private String type;
    private String value;

    public String getAvatar() {
        return avatar;
    }

    public String getKey() {
        return key;
    }

    public int getLevelType() {
        return levelType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemoteUid() {
        return remoteUid;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getTemp() {
        return temp;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRemoteUid(String remoteUid) {
        this.remoteUid = remoteUid;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
