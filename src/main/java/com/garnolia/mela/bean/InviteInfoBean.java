/*
 * Holds invite totals together with a list of per-user records in the nested RecordListBean. The
 * three counts are stored values, not computed from recordList, so replacing the list leaves them
 * unchanged. RecordListBean is a static nested class, so records can be created without an outer
 * InviteInfoBean.
 */
package com.garnolia.mela.bean;

import java.util.List;

public class InviteInfoBean {

    private int diamondUserNum;
    /**
     * Stored by reference and null until set, so callers should check for null before iterating.
     */
    private List<RecordListBean> recordList;
    /**
     * Not recomputed from the inviteDiamond values in recordList; it holds whatever was last set.
     */
    private int totalInviteDiamond;
    private int totalUserNum;

    public int getDiamondUserNum() {
        return diamondUserNum;
    }

    public List<RecordListBean> getRecordList() {
        return recordList;
    }

    public int getTotalInviteDiamond() {
        return totalInviteDiamond;
    }

    public int getTotalUserNum() {
        return totalUserNum;
    }

    public void setDiamondUserNum(int diamondUserNum) {
        this.diamondUserNum = diamondUserNum;
    }

    public void setRecordList(List<RecordListBean> recordList) {
        this.recordList = recordList;
    }

    public void setTotalInviteDiamond(int totalInviteDiamond) {
        this.totalInviteDiamond = totalInviteDiamond;
    }

    public void setTotalUserNum(int totalUserNum) {
        this.totalUserNum = totalUserNum;
    }

    /**
     * Static, so it holds no reference to an enclosing InviteInfoBean and can be created on its
     * own.
     */
    public static class RecordListBean {

        private String avatar;
        private int inviteDiamond;
        /**
         * Stored as int, like payTimestamp, so each holds at most 2147483647.
         */
        private int inviteTimestamp;
        private String nickname;
        private int payTimestamp;
        /**
         * An int here, while other classes hold user ids as long or String.
         */
        private int uid;
        private int userDiamond;

        public String getAvatar() {
            return avatar;
        }

        public int getInviteDiamond() {
            return inviteDiamond;
        }

        public int getInviteTimestamp() {
            return inviteTimestamp;
        }

        public String getNickname() {
            return nickname;
        }

        public int getPayTimestamp() {
            return payTimestamp;
        }

        public int getUid() {
            return uid;
        }

        public int getUserDiamond() {
            return userDiamond;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setInviteDiamond(int inviteDiamond) {
            this.inviteDiamond = inviteDiamond;
        }

        public void setInviteTimestamp(int inviteTimestamp) {
            this.inviteTimestamp = inviteTimestamp;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPayTimestamp(int payTimestamp) {
            this.payTimestamp = payTimestamp;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setUserDiamond(int userDiamond) {
            this.userDiamond = userDiamond;
        }
    }
}
