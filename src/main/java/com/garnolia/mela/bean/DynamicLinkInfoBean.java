/*
 * Holds two strings, refby and source, with plain accessors.
 */
package com.garnolia.mela.bean;

public class DynamicLinkInfoBean {

    /**
     * Package-private, so code in the same package can read or write these fields directly without
     * the accessors.
     */
    String refby;
    String source;

    public String getRefby() {
        return refby;
    }

    public String getSource() {
        return source;
    }

    public void setRefby(String refby) {
        this.refby = refby;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
