/*
 * Plain data holder for one user: identity, profile text, location, media, call status, wallet and
 * VIP data. Fields that have a setter can be changed by app code after parsing. The eleven fields
 * with only a getter are filled by parsing alone. Unset numbers read as 0, unset booleans as
 * false, and unset text or lists as null.
 */
package com.garnolia.mela.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user as the server sends it (field names follow LiveItemBean). Serializable because it rides
 * in Bundles and is stored by DataManager as JSON.
 */
public class UserBean implements Serializable {
    /**
     * A long, so ids above 2147483647 still fit; narrowing to int would corrupt them.
     */
    private long uid;
    private String nickname;
    private String avatar;
    private String smallAvatar;
    private int age;
    private int gender;
    private String address;
    /**
     * Both coordinates read as 0.0 when no value was set.
     */
    private double latitude;
    private double longitude;
    private String email;
    private String mobile;
    private String remark;
    private String tag;
    /**
     * Comma separated list.
     */
    private String hobby;
    private String genderInterest;
    private String likeType;
    private String lookFor;
    /**
     * Comma separated image URLs.
     */
    private String extraImg;
    /**
     * A typed media list in which each entry says whether it is an image or a video. extraImg, by
     * contrast, holds image URLs only in one string.
     */
    private List<MediaUrlBean> extraInfoList;
    private int followerNum;
    /**
     * 1 online, 2 busy, anything else offline.
     */
    private int chatStatus;
    /**
     * Stored apart from chatStatus with its own setter; nothing in this class keeps the two in
     * step.
     */
    private int chatRealStatus;
    private int diamond;
    /**
     * Has a getter only, unlike preMinuteDiamond, so app code can change the per-minute figure but
     * not this one.
     */
    private int minConsumeDiamond;
    private int preMinuteDiamond;
    /**
     * A decimal number as text; readers parse it with Double.parseDouble.
     */
    private String popularity;
    /**
     * 3 and 6 are VIP/host types.
     */
    private int userType;
    private int userStatus;
    /**
     * Each entry holds a start and end timestamp and the calls used and left for one VIP period.
     * The list is null when none was parsed.
     */
    private List<UserVipInfoDto> vipInfos;
    /**
     * Own invite code.
     */
    private String myCode;
    private String showVideo;
    private String chatNo;
    /**
     * Set locally from showVideo; the server does not send it.
     */
    private String fakeUrl;
    /**
     * Defaults to false; only parsing or setAnonymous turns it on.
     */
    private boolean anonymous;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSmallAvatar() {
        return smallAvatar;
    }

    public void setSmallAvatar(String smallAvatar) {
        this.smallAvatar = smallAvatar;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTag() {
        return tag;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getGenderInterest() {
        return genderInterest;
    }

    public void setGenderInterest(String genderInterest) {
        this.genderInterest = genderInterest;
    }

    public String getLikeType() {
        return likeType;
    }

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }

    public String getLookFor() {
        return lookFor;
    }

    public void setLookFor(String lookFor) {
        this.lookFor = lookFor;
    }

    public String getExtraImg() {
        return extraImg;
    }

    /**
     * Returns the stored list itself, so edits made through it change this user.
     */
    public List<MediaUrlBean> getExtraInfoList() {
        return extraInfoList;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    /**
     * For example, 2 reads as busy, while 0 or 3 reads as offline.
     */
    public int getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(int chatStatus) {
        this.chatStatus = chatStatus;
    }

    public int getChatRealStatus() {
        return chatRealStatus;
    }

    public void setChatRealStatus(int chatRealStatus) {
        this.chatRealStatus = chatRealStatus;
    }

    public int getDiamond() {
        return diamond;
    }

    /**
     * Changes only the count held by this object.
     */
    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getMinConsumeDiamond() {
        return minConsumeDiamond;
    }

    public int getPreMinuteDiamond() {
        return preMinuteDiamond;
    }

    public void setPreMinuteDiamond(int preMinuteDiamond) {
        this.preMinuteDiamond = preMinuteDiamond;
    }

    /**
     * Because readers parse this text with Double.parseDouble, a null value throws
     * NullPointerException and non-numeric text throws NumberFormatException.
     */
    public String getPopularity() {
        return popularity;
    }

    public int getUserType() {
        return userType;
    }

    public int getUserStatus() {
        return userStatus;
    }

    /**
     * Returns the stored list itself, not a copy, and it may be null.
     */
    public List<UserVipInfoDto> getVipInfos() {
        return vipInfos;
    }

    public String getMyCode() {
        return myCode;
    }

    public String getShowVideo() {
        return showVideo;
    }

    public String getChatNo() {
        return chatNo;
    }

    public void setChatNo(String chatNo) {
        this.chatNo = chatNo;
    }

    /**
     * Returns null until setFakeUrl runs, since parsing never fills this field.
     */
    public String getFakeUrl() {
        return fakeUrl;
    }

    public void setFakeUrl(String fakeUrl) {
        this.fakeUrl = fakeUrl;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }
}
