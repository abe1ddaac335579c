/*
 * Holds one user's follow record: identity fields, follower and following counts, two int codes
 * and an untyped tag. Each field is stored and returned with no checks or derived values.
 */
package com.garnolia.mela.bean;

public class FollowInfoBean {

    private String avatar;
    /**
     * Independent of followNum; the two counts are never compared or summed here.
     */
    private int beFollowNum;
    private int followNum;
    /**
     * An int code stored as given, with no range check.
     */
    private int followType;
    private String nickname;
    private String shareCode;
    private int status;
    /**
     * Declared as Object, so readers must check its runtime type before casting.
     */
    private Object tag;
    /**
     * A long with default 0, so an unset instance reads as uid 0 rather than as missing.
     */
    private long uid;

    public String getAvatar() {
        return avatar;
    }

    public int getBeFollowNum() {
        return beFollowNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getFollowType() {
        return followType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getShareCode() {
        return shareCode;
    }

    public int getStatus() {
        return status;
    }

    public Object getTag() {
        return tag;
    }

    public long getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBeFollowNum(int beFollowNum) {
        this.beFollowNum = beFollowNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
