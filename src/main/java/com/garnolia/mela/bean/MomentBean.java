/*
 * Holds one record with many properties: text, timestamps kept as strings, numeric counters and
 * status codes, location strings, and a list of image entries, each an ImagesBean. Every field is
 * private and is reached only through its getter and setter, which store and return values exactly
 * as given, with no checks, conversion or copying. A new instance has its int and long fields at
 * 0, its boolean at false and every reference field null until a setter runs. Setters touch one
 * field each, so the order of setter calls does not change the result. It extends BaseBean, so
 * each instance also carries whatever BaseBean declares.
 */
package com.garnolia.mela.bean;

import java.util.List;

/**
 * Because it extends BaseBean, a MomentBean can be passed anywhere a BaseBean is expected.
 */
public class MomentBean extends BaseBean {

    /**
     * Stays 0 until setAge runs; setAge accepts any int, including negative values.
     */
    private int age;
    private String avatar;
    /**
     * This and the other int status and type fields hold plain numbers. The class gives no meaning
     * to any value and rejects none.
     */
    private int blurStatus;
    /**
     * Declared as Object, so it accepts any value, including null. A reader must test it with
     * instanceof before casting. The same holds for every Object-typed field below.
     */
    private Object channel;
    private int chatRealStatus;
    private int chatStatus;
    private String mobile;
    private String nickname;
    /**
     * id and uid are long and can hold values up to 9223372036854775807. ImagesBean.id and
     * dynamicId are int and stop at 2147483647.
     */
    private long id;
    private long uid;
    private int userType;
    private int status;
    private String title;
    /**
     * createdTime, loginTime and updatedTime are kept as raw text with no parsing. Any date
     * arithmetic needs the caller to parse them first.
     */
    private String createdTime;
    private String loginTime;
    private String updatedTime;
    private String objectId;
    private String content;
    private int recordType;
    /**
     * A primitive boolean, so it is false rather than null when never set. It is read through
     * isAnonymous.
     */
    private boolean anonymous;
    /**
     * myClaps, myComments, myShares and myWatchs are int counters with no bounds. Adding 1 to
     * 2147483647 wraps to -2147483648 under Java int arithmetic.
     */
    private int myClaps;
    private int myComments;
    private int myShares;
    private int type;
    private int watcherNum;
    private int myWatchs;
    /**
     * Typed Object, while uid is a long. hostUid can therefore be null, whereas uid is 0 when
     * unset.
     */
    private Object hostUid;
    /**
     * Latitude and longitude are both stored as String. Text such as "abc" is accepted unchanged,
     * so a caller must parse and handle a NumberFormatException before using either as a number.
     */
    private String latitude;
    private String smallAvatar;
    private String source;
    private String remark;
    private int gender;
    private String email;
    private String hobby;
    private String loginId;
    private String address;
    private String shareCode;
    private String lookFor;
    /**
     * ownShareCode is Object while shareCode is String, so the two cannot be compared without a
     * type check.
     */
    private Object ownShareCode;
    private Object shareCodeRegisterDevice;
    private Object deviceType;
    private Object deviceCode;
    private String regionCode;
    private Object userAgent;
    private String longitude;
    private int userStatus;
    /**
     * coin and diamond are plain int values; no setter prevents a negative amount.
     */
    private int coin;
    private int diamond;
    private Object vipInfo;
    private Object lang;
    /**
     * createdAt is a String but updatedAt is an Object, so the two timestamps need different
     * handling when read.
     */
    private String createdAt;
    private Object updatedAt;
    private String thumbnailUrl;
    /**
     * thumbnailHeight and thumbnailWidth default to 0. Dividing width by height as ints before
     * setThumbnailHeight runs throws ArithmeticException, so guard for 0.
     */
    private int thumbnailHeight;
    private int thumbnailWidth;
    private Object likeTimestamp;
    private int favoriteType;
    private int reportType;
    /**
     * followNum and followerNum are Object rather than int, so unlike watcherNum they can be null
     * and need a type check before numeric use.
     */
    private Object followNum;
    private Object followerNum;
    private int recommendScore;
    private int followStatus;
    private String ageRange;
    private String genderInterest;
    private int trialStatus;
    private String tag;
    private String playUrl;
    private int workStatus;
    private Object distance;
    /**
     * preMinuteCoin, preMinuteDiamond, minConsumeCoin and minConsumeDiamond are independent ints;
     * the class does not relate them, so a minimum below a per-minute value is accepted.
     */
    private int preMinuteCoin;
    private int preMinuteDiamond;
    private int studioStatus;
    private int likeStatus;
    private String likeType;
    private int popularity;
    private int followType;
    private Object studioRoomId;
    private Object showVideo;
    private Object extraImg;
    private Object roomName;
    private int weeklyDiamond;
    /**
     * Kept as a String rather than a number, so "90" and "1:30" are both stored as given.
     */
    private String duration;
    private int minConsumeCoin;
    private int minConsumeDiamond;
    private Object firebaseCode;
    private String thirdPlatform;
    private Object extraInfoList;
    private Object functionInfoList;
    private Object tagStatus;
    private int luckyTrialStatus;
    private String myCode;
    /**
     * Null until setImages runs. Read it as possibly null or empty before iterating.
     */
    private List<ImagesBean> images;

    public String getAddress() {
        return address;
    }

    public int getAge() {
        return age;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getBlurStatus() {
        return blurStatus;
    }

    public Object getChannel() {
        return channel;
    }

    public int getChatRealStatus() {
        return chatRealStatus;
    }

    public int getChatStatus() {
        return chatStatus;
    }

    public int getCoin() {
        return coin;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public Object getDeviceCode() {
        return deviceCode;
    }

    public Object getDeviceType() {
        return deviceType;
    }

    public int getDiamond() {
        return diamond;
    }

    public Object getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getEmail() {
        return email;
    }

    public Object getExtraImg() {
        return extraImg;
    }

    public Object getExtraInfoList() {
        return extraInfoList;
    }

    public int getFavoriteType() {
        return favoriteType;
    }

    public Object getFirebaseCode() {
        return firebaseCode;
    }

    public Object getFollowNum() {
        return followNum;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public int getFollowType() {
        return followType;
    }

    public Object getFollowerNum() {
        return followerNum;
    }

    public Object getFunctionInfoList() {
        return functionInfoList;
    }

    public int getGender() {
        return gender;
    }

    public String getGenderInterest() {
        return genderInterest;
    }

    public String getHobby() {
        return hobby;
    }

    public Object getHostUid() {
        return hostUid;
    }

    /**
     * Returns the long id. It is distinct from ImagesBean.getId, which returns an int.
     */
    public long getId() {
        return id;
    }

    /**
     * Returns the stored list reference itself, so changes made through it alter this bean's
     * images, and the result is null if setImages never ran.
     */
    public List<ImagesBean> getImages() {
        return images;
    }

    public Object getLang() {
        return lang;
    }

    public String getLatitude() {
        return latitude;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public Object getLikeTimestamp() {
        return likeTimestamp;
    }

    public String getLikeType() {
        return likeType;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLookFor() {
        return lookFor;
    }

    public int getLuckyTrialStatus() {
        return luckyTrialStatus;
    }

    public int getMinConsumeCoin() {
        return minConsumeCoin;
    }

    public int getMinConsumeDiamond() {
        return minConsumeDiamond;
    }

    public String getMobile() {
        return mobile;
    }

    public int getMyClaps() {
        return myClaps;
    }

    public String getMyCode() {
        return myCode;
    }

    public int getMyComments() {
        return myComments;
    }

    public int getMyShares() {
        return myShares;
    }

    public int getMyWatchs() {
        return myWatchs;
    }

    public String getNickname() {
        return nickname;
    }

    public String getObjectId() {
        return objectId;
    }

    public Object getOwnShareCode() {
        return ownShareCode;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getPopularity() {
        return popularity;
    }

    public int getPreMinuteCoin() {
        return preMinuteCoin;
    }

    public int getPreMinuteDiamond() {
        return preMinuteDiamond;
    }

    public int getRecommendScore() {
        return recommendScore;
    }

    public int getRecordType() {
        return recordType;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getRemark() {
        return remark;
    }

    public int getReportType() {
        return reportType;
    }

    public Object getRoomName() {
        return roomName;
    }

    public String getShareCode() {
        return shareCode;
    }

    public Object getShareCodeRegisterDevice() {
        return shareCodeRegisterDevice;
    }

    public Object getShowVideo() {
        return showVideo;
    }

    public String getSmallAvatar() {
        return smallAvatar;
    }

    public String getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public Object getStudioRoomId() {
        return studioRoomId;
    }

    public int getStudioStatus() {
        return studioStatus;
    }

    public String getTag() {
        return tag;
    }

    public Object getTagStatus() {
        return tagStatus;
    }

    public String getThirdPlatform() {
        return thirdPlatform;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public String getTitle() {
        return title;
    }

    public int getTrialStatus() {
        return trialStatus;
    }

    public int getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public Object getUpdatedAt() {
        return updatedAt;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    public Object getUserAgent() {
        return userAgent;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public int getUserType() {
        return userType;
    }

    public Object getVipInfo() {
        return vipInfo;
    }

    public int getWatcherNum() {
        return watcherNum;
    }

    public int getWeeklyDiamond() {
        return weeklyDiamond;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    /**
     * Uses the "is" prefix that the JavaBeans convention gives boolean properties, so the property
     * name is "anonymous".
     */
    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    /**
     * Stores the flag as given; there is no getter named getAnonymous.
     */
    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBlurStatus(int blurStatus) {
        this.blurStatus = blurStatus;
    }

    public void setChannel(Object channel) {
        this.channel = channel;
    }

    public void setChatRealStatus(int chatRealStatus) {
        this.chatRealStatus = chatRealStatus;
    }

    public void setChatStatus(int chatStatus) {
        this.chatStatus = chatStatus;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDeviceCode(Object deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceType(Object deviceType) {
        this.deviceType = deviceType;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setDistance(Object distance) {
        this.distance = distance;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtraImg(Object extraImg) {
        this.extraImg = extraImg;
    }

    public void setExtraInfoList(Object extraInfoList) {
        this.extraInfoList = extraInfoList;
    }

    public void setFavoriteType(int favoriteType) {
        this.favoriteType = favoriteType;
    }

    public void setFirebaseCode(Object firebaseCode) {
        this.firebaseCode = firebaseCode;
    }

    public void setFollowNum(Object followNum) {
        this.followNum = followNum;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public void setFollowerNum(Object followerNum) {
        this.followerNum = followerNum;
    }

    public void setFunctionInfoList(Object functionInfoList) {
        this.functionInfoList = functionInfoList;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGenderInterest(String genderInterest) {
        this.genderInterest = genderInterest;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setHostUid(Object hostUid) {
        this.hostUid = hostUid;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Keeps the caller's list reference without copying, so later edits to that list by the caller
     * show up through getImages. Passing null makes getImages return null.
     */
    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    public void setLang(Object lang) {
        this.lang = lang;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public void setLikeTimestamp(Object likeTimestamp) {
        this.likeTimestamp = likeTimestamp;
    }

    public void setLikeType(String likeType) {
        this.likeType = likeType;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLookFor(String lookFor) {
        this.lookFor = lookFor;
    }

    public void setLuckyTrialStatus(int luckyTrialStatus) {
        this.luckyTrialStatus = luckyTrialStatus;
    }

    public void setMinConsumeCoin(int minConsumeCoin) {
        this.minConsumeCoin = minConsumeCoin;
    }

    public void setMinConsumeDiamond(int minConsumeDiamond) {
        this.minConsumeDiamond = minConsumeDiamond;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMyClaps(int myClaps) {
        this.myClaps = myClaps;
    }

    public void setMyCode(String myCode) {
        this.myCode = myCode;
    }

    public void setMyComments(int myComments) {
        this.myComments = myComments;
    }

    public void setMyShares(int myShares) {
        this.myShares = myShares;
    }

    public void setMyWatchs(int myWatchs) {
        this.myWatchs = myWatchs;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setOwnShareCode(Object ownShareCode) {
        this.ownShareCode = ownShareCode;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public void setPreMinuteCoin(int preMinuteCoin) {
        this.preMinuteCoin = preMinuteCoin;
    }

    public void setPreMinuteDiamond(int preMinuteDiamond) {
        this.preMinuteDiamond = preMinuteDiamond;
    }

    public void setRecommendScore(int recommendScore) {
        this.recommendScore = recommendScore;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setRoomName(Object roomName) {
        this.roomName = roomName;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public void setShareCodeRegisterDevice(Object shareCodeRegisterDevice) {
        this.shareCodeRegisterDevice = shareCodeRegisterDevice;
    }

    public void setShowVideo(Object showVideo) {
        this.showVideo = showVideo;
    }

    public void setSmallAvatar(String smallAvatar) {
        this.smallAvatar = smallAvatar;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStudioRoomId(Object studioRoomId) {
        this.studioRoomId = studioRoomId;
    }

    public void setStudioStatus(int studioStatus) {
        this.studioStatus = studioStatus;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagStatus(Object tagStatus) {
        this.tagStatus = tagStatus;
    }

    public void setThirdPlatform(String thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
    }

    public void setThumbnailHeight(int thumbnailHeight) {
        this.thumbnailHeight = thumbnailHeight;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setThumbnailWidth(int thumbnailWidth) {
        this.thumbnailWidth = thumbnailWidth;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrialStatus(int trialStatus) {
        this.trialStatus = trialStatus;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Any long is accepted, including 0 and negative values.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpdatedAt(Object updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setUserAgent(Object userAgent) {
        this.userAgent = userAgent;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setVipInfo(Object vipInfo) {
        this.vipInfo = vipInfo;
    }

    public void setWatcherNum(int watcherNum) {
        this.watcherNum = watcherNum;
    }

    public void setWeeklyDiamond(int weeklyDiamond) {
        this.weeklyDiamond = weeklyDiamond;
    }

    public void setWorkStatus(int workStatus) {
        this.workStatus = workStatus;
    }

    /**
     * Static, so it can be created as new MomentBean.ImagesBean() without an enclosing MomentBean.
     * It holds no reference back to any MomentBean.
     */
    public static class ImagesBean {

        private String title;
        private String path;
        /**
         * width and height are 0 until set, so code scaling an image by their ratio must check for
         * 0 first.
         */
        private int width;
        private int height;
        /**
         * An int field; the class does not check it against any MomentBean id.
         */
        private int dynamicId;
        private int type;
        /**
         * Named createTime here, while the outer class uses createdTime and createdAt; a value is
         * not shared between them automatically.
         */
        private String createTime;
        /**
         * An int, unlike the outer class's long id.
         */
        private int id;

        public String getCreateTime() {
            return createTime;
        }

        public int getDynamicId() {
            return dynamicId;
        }

        public int getHeight() {
            return height;
        }

        public int getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDynamicId(int dynamicId) {
            this.dynamicId = dynamicId;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
