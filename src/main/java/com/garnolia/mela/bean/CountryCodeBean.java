/*
 * Holds one country entry with English and Chinese names, a code and a short name. The
 * four-argument constructor fills all fields at once, while the empty constructor leaves them null
 * for the setters to fill.
 */
package com.garnolia.mela.bean;

public class CountryCodeBean {

    private String cnName;
    private String code;
    private String enName;
    private String shortName;

    public CountryCodeBean() {
    }

    /**
     * Takes enName before cnName, which differs from the field declaration order, so arguments
     * must follow this parameter order.
     */
    public CountryCodeBean(String enName, String cnName, String code, String shortName) {
        this.enName = enName;
        this.cnName = cnName;
        this.code = code;
        this.shortName = shortName;
    }

    public String getCnName() {
        return cnName;
    }

    public String getCode() {
        return code;
    }

    public String getEnName() {
        return enName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
