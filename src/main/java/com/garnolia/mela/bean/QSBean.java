/*
 * Mutable holder of a quick-chat offer: who is offering (avatar, nickname, remoteUid) and temp,
 * which picks how the offer is handled. Every field has a getter and a setter.
 */
package com.garnolia.mela.bean;

/**
 * Quick-chat offer from a QS socket frame.
 */
public class QSBean {
    private String avatar;
    private String nickname;
    /**
     * Kept as text, not as a number like UserBean's uid.
     */
    private String remoteUid;
    /**
     * "1" call directly, "2" check VIP first.
     */
    private String temp;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemoteUid() {
        return remoteUid;
    }

    public void setRemoteUid(String remoteUid) {
        this.remoteUid = remoteUid;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }
}
