/*
 * Holds the order number and pay URL as strings, plus a token typed as Object, so the token can be
 * any value or null. Each getter returns what its setter last stored.
 */
package com.garnolia.mela.bean;

public class BrivetorBean {
    private String orderNo;
    private String payUrl;
    /**
     * Typed Object, unlike the String token in OrderInfoDto, so a caller must check its runtime
     * type before casting.
     */
    private Object token;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public Object getToken() {
        return token;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setToken(Object token) {
        this.token = token;
    }
}
