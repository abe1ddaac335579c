/*
 * Holds one comment for a multi-type list adapter, with author fields, content and an optional
 * link to a DiscoverBean. It extends BaseBean, so it is Serializable, and implements
 * MultiItemEntity. Unlike ChatMessageBean, the view type lives in its own itemType field, which
 * starts at 1 and changes only through setItemType.
 */
package com.garnolia.mela.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CommentBean extends BaseBean implements MultiItemEntity {

    private String avatar;
    private String content;
    private String createdTime;
    /**
     * Java serialization of a comment also writes this object, so a non-null value must itself be
     * Serializable or writing fails.
     */
    private DiscoverBean discoverBean;
    private String id;
    /**
     * Defaults to 1, so every comment uses view type 1 unless a caller sets another.
     */
    private int itemType = 1;
    private String nickname;
    private String objectId;
    /**
     * A long, while uid below is a String; compare them only after converting one to the other's
     * type.
     */
    private long replyUid;
    private String uid;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public DiscoverBean getDiscoverBean() {
        return discoverBean;
    }

    public String getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getNickname() {
        return nickname;
    }

    public String getObjectId() {
        return objectId;
    }

    public long getReplyUid() {
        return replyUid;
    }

    public String getUid() {
        return uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDiscoverBean(DiscoverBean discoverBean) {
        this.discoverBean = discoverBean;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setReplyUid(long replyUid) {
        this.replyUid = replyUid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
