/*
 * Holds one gift log record. The numeric fields use wrapper types (Integer, Long), so each stays
 * null until set, and the time is a java.util.Date. The class does not extend BaseBean, so it is
 * not Serializable.
 */
package com.garnolia.mela.bean;

import java.util.Date;

public class GiftLogBean  {

    private String code;
    /**
     * A mutable Date stored by reference, so changing the object returned by getCreatedTime
     * changes this record too.
     */
    private Date createdTime;
    /**
     * A boxed Long that is null until set; assigning the getter result to a primitive long then
     * throws NullPointerException.
     */
    private Long createdTimestamp;
    private String icon;
    /**
     * A boxed Integer, so unboxing it before it is set throws NullPointerException.
     */
    private Integer id;
    private Integer num;
    /**
     * A String, not a number, so any sum over records needs parsing first.
     */
    private String price;
    private Long relateNickname;
    private Long relateUid;
    private String sourceDesc;
    /**
     * A boxed Integer that may be null; check it before adding it to other amounts.
     */
    private Integer sourceDiamond;
    /**
     * An Integer code stored as given; no values are checked.
     */
    private Integer sourceType;
    private String type;

    public String getCode() {
        return code;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public Long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getId() {
        return id;
    }

    public Integer getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public Long getRelateNickname() {
        return relateNickname;
    }

    public Long getRelateUid() {
        return relateUid;
    }

    public String getSourceDesc() {
        return sourceDesc;
    }

    public Integer getSourceDiamond() {
        return sourceDiamond;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public String getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public void setCreatedTimestamp(Long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRelateNickname(Long relateNickname) {
        this.relateNickname = relateNickname;
    }

    public void setRelateUid(Long relateUid) {
        this.relateUid = relateUid;
    }

    public void setSourceDesc(String sourceDesc) {
        this.sourceDesc = sourceDesc;
    }

    public void setSourceDiamond(Integer sourceDiamond) {
        this.sourceDiamond = sourceDiamond;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
