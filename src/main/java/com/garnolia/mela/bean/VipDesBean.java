package com.garnolia.mela.bean;

/**
 * One VIP perk shown in the banner; built locally.
 */
public class VipDesBean {
    /**
     * Perks are built in code, not parsed. name and desc come from the setters.
     */
    private String name;
    private String desc;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }
}
