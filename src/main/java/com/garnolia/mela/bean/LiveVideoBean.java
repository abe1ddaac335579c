/*
 * Pairs a uid String with a local flag; both fields are package-private, so same-package code can
 * change them without the setters.
 */
package com.garnolia.mela.bean;

public class LiveVideoBean {
    String uid;
    boolean isLocal;

    public String getUid() {
        return uid;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
