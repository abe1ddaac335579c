package com.garnolia.mela.bean;

/**
 * Latest app version as published in remote config.
 */
public class VersionBean {
    /**
     * Compared with the installed versionCode.
     */
    private int code;
    /**
     * version is the display name. Only code decides whether an update exists.
     */
    private String version;
    /**
     * 0 optional, 1 forced.
     */
    private int force;

    public int getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }

    public int getForce() {
        return force;
    }
}
