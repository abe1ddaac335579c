package com.garnolia.mela.bean;

import java.io.Serializable;

/**
 * One media entry of a user profile.
 */
public class MediaUrlBean implements Serializable {
    /**
     * 0 image, 1 video.
     */
    private int type;
    /**
     * This must stay Serializable: UserBean holds a list of these, and serializing a UserBean
     * fails otherwise.
     */
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
