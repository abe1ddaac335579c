/*
 * Holds order details as strings: money, order number, pay URL, product text, status and token.
 * Its three constructors fill different subsets: status alone; pay URL and order number; or those
 * two plus the token. Fields a constructor skips stay null until their setters run.
 */
package com.garnolia.mela.bean;

public class OrderInfoDto {

    private String money;
    private String orderNo;
    private String payUrl;
    private String productDesc;
    private String productIosId;
    private String status;
    private String token;

    /**
     * Declaring constructors means there is no no-argument constructor, so callers must use one of
     * these three.
     */
    public OrderInfoDto(String status) {
        this.status = status;
    }

    /**
     * Both parameters are String, so passing the order number first compiles but stores the values
     * in swapped fields.
     */
    public OrderInfoDto(String payUrl,String orderNo) {
        this.payUrl = payUrl;
        this.orderNo = orderNo;
    }

    /**
     * Parameter order is payUrl, orderNo, token; all three are String, so swapped arguments are
     * not caught at compile time.
     */
    public OrderInfoDto(String payUrl,String orderNo,String token) {
        this.payUrl = payUrl;
        this.orderNo = orderNo;
        this.token = token;
    }

    public String getMoney() {
        return money;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductIosId() {
        return productIosId;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductIosId(String productIosId) {
        this.productIosId = productIosId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
