/*
 * Read-only holder of one discounted diamond product: its pay id, USD and regional price, regional
 * rate and unit, and its diamond and difference counts. It has no setters or constructor, so only
 * reflection-based parsing fills it.
 */
package com.garnolia.mela.bean;

/**
 * A discounted diamond product inside PayDiscountInfoDto; callers copy it into a ProductBean.
 */
public class DiamondProductDto {
    private String productIosId;
    private String money;
    private int diamond;
    private int diffDiamond;
    private String regionMoney;
    private double regionRate;
    private String regionUnitDesc;

    public String getProductIosId() {
        return productIosId;
    }

    public String getMoney() {
        return money;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getDiffDiamond() {
        return diffDiamond;
    }

    public String getRegionMoney() {
        return regionMoney;
    }

    public double getRegionRate() {
        return regionRate;
    }

    public String getRegionUnitDesc() {
        return regionUnitDesc;
    }
}
