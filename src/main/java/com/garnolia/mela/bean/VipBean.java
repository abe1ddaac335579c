package com.garnolia.mela.bean;

/**
 * A VIP package; priced like any product.
 */
public class VipBean extends ProductBean {
    /**
     * VipBean inherits productIosId, money and the region fields, so pay code can take it as a
     * ProductBean.
     */
    private String name;
    private String desc;
    /**
     * Price per day, as text.
     */
    private String oneDay;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getOneDay() {
        return oneDay;
    }
}
