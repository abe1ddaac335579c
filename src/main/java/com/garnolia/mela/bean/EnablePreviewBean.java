/*
 * Holds five independent boolean flags that Gson fills by field name. The @SerializedName
 * annotation maps the JSON key "default" onto defaultX.
 */
package com.garnolia.mela.bean;

import com.google.gson.annotations.SerializedName;

public class EnablePreviewBean {

    /**
     * All five flags default to false, and the class does not make them mutually exclusive, so
     * several may be true at once.
     */
    private boolean busy;
    // JSON key "default" is a Java keyword
    @SerializedName("default")
    private boolean defaultX;
    /**
     * The underscore in the name is kept so that default Gson field naming matches the JSON key
     * exactly.
     */
    private boolean fake_online;
    private boolean offline;
    private boolean online;

    public boolean isBusy() {
        return busy;
    }

    public boolean isDefaultX() {
        return defaultX;
    }

    public boolean isFake_online() {
        return fake_online;
    }

    public boolean isOffline() {
        return offline;
    }

    public boolean isOnline() {
        return online;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setDefaultX(boolean defaultX) {
        this.defaultX = defaultX;
    }

    public void setFake_online(boolean fake_online) {
        this.fake_online = fake_online;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
