/*
 * Carries one user-and-room record as a mutable bean: every getter returns its private field
 * unchanged and every setter overwrites it with no checks, so a field never set keeps its Java
 * default of 0, 0.0, false or null.
 */
package com.garnolia.mela.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java computes one from the class's shape, so adding, removing
 * or retyping a field changes it and bytes written from the old shape fail to read back with
 * InvalidClassException; serializing also throws NotSerializableException if any Object-typed
 * field holds a value whose class is not Serializable.
 */
public class LiveItemBean implements Serializable{

    /**
     * String fields start as null, and each setter stores whatever reference it gets, null or
     * empty included, so readers must null-check before calling methods on them.
     */
    private String nickname;
    private String avatar;
    private String extraImg;
    /**
     * Status fields are plain ints defaulting to 0, so a record whose status was never set cannot
     * be told apart from one set to 0.
     */
    private int chatStatus;
    /**
     * uid is a long while id further down is an int, so copying uid into id needs a narrowing cast
     * that silently wraps values above 2,147,483,647.
     */
    private long uid;
    private int gender;
    private String thirdPlatform;
    private String loginId;
    /**
     * loginTime and the other Object fields accept any type; a reader must test with instanceof
     * before casting, since casting to the wrong class throws ClassCastException at the read site
     * rather than here.
     */
    private Object loginTime;
    private int status;
    private int workStatus;
    private String lookFor;
    private String genderInterest;
    private String hobby;
    /**
     * address, latitude and longitude are Object rather than numeric, so the same coordinate may
     * arrive as a String, a Double or null depending on what the caller set, and arithmetic needs
     * a conversion first.
     */
    private Object address;
    private Object latitude;
    private Object longitude;
    /**
     * followerNum is a primitive int but followNum just below is Object, so only followerNum is
     * guaranteed non-null and numeric.
     */
    private int followerNum;
    private Object followNum;
    /**
     * popularity is a double defaulting to 0.0; comparing two records by it with == can miss
     * values that differ only by rounding.
     */
    private double popularity;
    private String remark;
    private int age;
    private String ageRange;
    private int blurStatus;
    private int chatRealStatus;
    private Object likeTimestamp;
    private int likeStatus;
    private Object shareCode;
    private String likeType;
    /**
     * hostUid is Object while uid is long, so Long.valueOf(uid).equals(hostUid) is true only when
     * hostUid holds a Long of the same value; an Integer 5 does not equal a Long 5.
     */
    private Object hostUid;
    /**
     * studioRoomId is a String here, matching the String studioRoomId in LiveRoomInfoBean, so the
     * two can be compared with equals once null is ruled out.
     */
    private String studioRoomId;
    private int studioStatus;
    private Object updatedAt;
    private Object ownShareCode;
    private String myCode;
    private String roomName;
    private Object email;
    private Object mobile;
    private Object firebaseCode;
    private Object vipInfo;
    private int userType;
    /**
     * Coin and diamond counters are ints whose setters accept any value, negatives included;
     * summing large values can overflow past 2,147,483,647 and wrap to negative.
     */
    private int preMinuteCoin;
    private int minConsumeCoin;
    private int preMinuteDiamond;
    private int minConsumeDiamond;
    private String tag;
    private int weeklyDiamond;
    private int coin;
    private Object deviceType;
    private Object showVideo;
    private int watcherNum;
    private int trialStatus;
    private Object smallAvatar;
    private Object tagStatus;
    /**
     * anonymous is a primitive boolean, so it defaults to false and its getter follows the
     * is-prefix form isAnonymous rather than getAnonymous.
     */
    private boolean anonymous;
    private Object shareCodeRegisterDevice;
    private String regionCode;
    private int diamond;
    /**
     * extraInfoList and functionInfoList are declared Object, not List, so callers must cast to
     * whatever collection type was stored before iterating.
     */
    private Object extraInfoList;
    private Object functionInfoList;
    private Object deviceCode;
    private int userStatus;
    private int id;
    /**
     * createdAt is a String while updatedAt above is Object, so the two timestamps cannot be
     * compared without first converting both to one type.
     */
    private String createdAt;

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

    public String getExtraImg() {
        return extraImg;
    }

    public void setExtraImg(String extraImg) {
        this.extraImg = extraImg;
    }

    public int getChatStatus() {
        return chatStatus;
    }

    public void setChatStatus(int chatStatus) {
        this.chatStatus = chatStatus;
    }

    /**
     * Returns the primitive uid, never null; an unset record reports 0.
     */
    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getThirdPlatform() {
        return thirdPlatform;
    }

    public void setThirdPlatform(String thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * Returns the stored reference as is, possibly null; the caller decides its runtime type.
     */
    public Object getLoginTime() {
        return loginTime;
    }

    /**
     * Stores the reference without copying, so a mutable object passed in stays shared with the
     * caller and later changes to it show through the getter.
     */
    public void setLoginTime(Object loginTime) {
        this.loginTime = loginTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    public String getLookFor() {
        return lookFor;
    }

    public void setLookFor(String lookFor) {
        this.lookFor = lookFor;
    }

    public String getGenderInterest() {
        return genderInterest;
    }

    public void setGenderInterest(String genderInterest) {
        this.genderInterest = genderInterest;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public Object getAddress() {
        return address;
    }

    public void setAddress(Object address) {
        this.address = address;
    }

    public Object getLatitude() {
        return latitude;
    }

    public void setLatitude(Object latitude) {
        this.latitude = latitude;
    }

    public Object getLongitude() {
        return longitude;
    }

    public void setLongitude(Object longitude) {
        this.longitude = longitude;
    }

    public int getFollowerNum() {
        return followerNum;
    }

    public void setFollowerNum(int followerNum) {
        this.followerNum = followerNum;
    }

    public Object getFollowNum() {
        return followNum;
    }

    public void setFollowNum(Object followNum) {
        this.followNum = followNum;
    }

    public double getPopularity() {
        return popularity;
    }

    public void setPopularity(double popularity) {
        this.popularity = popularity;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    public int getBlurStatus() {
        return blurStatus;
    }

    public void setBlurStatus(int blurStatus) {
        this.blurStatus = blurStatus;
    }

    public int getChatRealStatus() {
        return chatRealStatus;
    }

    public void setChatRealStatus(int chatRealStatus) {
        this.chatRealStatus = chatRealStatus;
    }

    public Object getLikeTimestamp() {
        return likeTimestamp;
    }

    public void setLikeTimestamp(Object likeTimestamp) {
        this.likeTimestamp = likeTimestamp;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public Object getShareCode() {
        return shareCode;
    }

    public void setShareCode(Object shareCode) {
        this.shareCode = shareCode;
    }

    public String getLikeType() {
        return likeType;
    }

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }

    public Object getHostUid() {
        return hostUid;
    }

    /**
     * Accepts any type; nothing ties the value to uid, so the two can disagree.
     */
    public void setHostUid(Object hostUid) {
        this.hostUid = hostUid;
    }

    public String getStudioRoomId() {
        return studioRoomId;
    }

    public void setStudioRoomId(String studioRoomId) {
        this.studioRoomId = studioRoomId;
    }

    public int getStudioStatus() {
        return studioStatus;
    }

    public void setStudioStatus(int studioStatus) {
        this.studioStatus = studioStatus;
    }

    public Object getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Object updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Object getOwnShareCode() {
        return ownShareCode;
    }

    public void setOwnShareCode(Object ownShareCode) {
        this.ownShareCode = ownShareCode;
    }

    public String getMyCode() {
        return myCode;
    }

    public void setMyCode(String myCode) {
        this.myCode = myCode;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public Object getEmail() {
        return email;
    }

    public void setEmail(Object email) {
        this.email = email;
    }

    public Object getMobile() {
        return mobile;
    }

    public void setMobile(Object mobile) {
        this.mobile = mobile;
    }

    public Object getFirebaseCode() {
        return firebaseCode;
    }

    public void setFirebaseCode(Object firebaseCode) {
        this.firebaseCode = firebaseCode;
    }

    public Object getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(Object vipInfo) {
        this.vipInfo = vipInfo;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getPreMinuteCoin() {
        return preMinuteCoin;
    }

    public void setPreMinuteCoin(int preMinuteCoin) {
        this.preMinuteCoin = preMinuteCoin;
    }

    public int getMinConsumeCoin() {
        return minConsumeCoin;
    }

    public void setMinConsumeCoin(int minConsumeCoin) {
        this.minConsumeCoin = minConsumeCoin;
    }

    public int getPreMinuteDiamond() {
        return preMinuteDiamond;
    }

    public void setPreMinuteDiamond(int preMinuteDiamond) {
        this.preMinuteDiamond = preMinuteDiamond;
    }

    public int getMinConsumeDiamond() {
        return minConsumeDiamond;
    }

    public void setMinConsumeDiamond(int minConsumeDiamond) {
        this.minConsumeDiamond = minConsumeDiamond;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getWeeklyDiamond() {
        return weeklyDiamond;
    }

    public void setWeeklyDiamond(int weeklyDiamond) {
        this.weeklyDiamond = weeklyDiamond;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public Object getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Object deviceType) {
        this.deviceType = deviceType;
    }

    public Object getShowVideo() {
        return showVideo;
    }

    public void setShowVideo(Object showVideo) {
        this.showVideo = showVideo;
    }

    public int getWatcherNum() {
        return watcherNum;
    }

    public void setWatcherNum(int watcherNum) {
        this.watcherNum = watcherNum;
    }

    public int getTrialStatus() {
        return trialStatus;
    }

    public void setTrialStatus(int trialStatus) {
        this.trialStatus = trialStatus;
    }

    public Object getSmallAvatar() {
        return smallAvatar;
    }

    public void setSmallAvatar(Object smallAvatar) {
        this.smallAvatar = smallAvatar;
    }

    public Object getTagStatus() {
        return tagStatus;
    }

    public void setTagStatus(Object tagStatus) {
        this.tagStatus = tagStatus;
    }

    /**
     * Reads the anonymous flag; false both when set false and when never set.
     */
    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public Object getShareCodeRegisterDevice() {
        return shareCodeRegisterDevice;
    }

    public void setShareCodeRegisterDevice(Object shareCodeRegisterDevice) {
        this.shareCodeRegisterDevice = shareCodeRegisterDevice;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public Object getExtraInfoList() {
        return extraInfoList;
    }

    /**
     * Keeps the given object itself, so a list passed in and later modified by the caller changes
     * what getExtraInfoList returns.
     */
    public void setExtraInfoList(Object extraInfoList) {
        this.extraInfoList = extraInfoList;
    }

    public Object getFunctionInfoList() {
        return functionInfoList;
    }

    public void setFunctionInfoList(Object functionInfoList) {
        this.functionInfoList = functionInfoList;
    }

    public Object getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(Object deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    /**
     * Returns the int id, which is 0 until setId is called.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Stores the text as given; no date format is parsed or checked, so any string, including an
     * empty one, is accepted.
     */
    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
