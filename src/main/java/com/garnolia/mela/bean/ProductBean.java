package com.garnolia.mela.bean;

/**
 * A product that can be bought; productIosId is the key every pay endpoint takes.
 */
public class ProductBean {
    private String productIosId;
    /**
     * Price in USD, as text.
     */
    private String money;
    private int diamond;
    /**
     * Bonus diamonds.
     */
    private int preDiamond;
    private int diffDiamond;
    /**
     * 0 means no regional price: show money in USD.
     */
    private double regionRate;
    /**
     * regionMoney and regionUnitDesc are shown instead of money only when regionRate is not 0.
     */
    private String regionMoney;
    private String regionUnitDesc;
    /**
     * 2 = subscription.
     */
    private int type;
    /**
     * Local image resource, never sent by the server.
     */
    private int drawableInt;

    /**
     * Only productIosId, money, diamond and drawableInt have setters. The other fields come from
     * the parsed answer.
     */
    public String getProductIosId() {
        return productIosId;
    }

    public void setProductIosId(String productIosId) {
        this.productIosId = productIosId;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getPreDiamond() {
        return preDiamond;
    }

    public int getDiffDiamond() {
        return diffDiamond;
    }

    public double getRegionRate() {
        return regionRate;
    }

    public String getRegionMoney() {
        return regionMoney;
    }

    public String getRegionUnitDesc() {
        return regionUnitDesc;
    }

    public int getType() {
        return type;
    }

    public int getDrawableInt() {
        return drawableInt;
    }

    public void setDrawableInt(int drawableInt) {
        this.drawableInt = drawableInt;
    }
}
