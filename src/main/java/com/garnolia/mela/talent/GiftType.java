/*
 * Lists the gifts, each with a numeric value, a view id in the gift panel, a drawable, a display
 * label and a price, all read through getters.
 */
package com.garnolia.mela.talent;

import com.greatpyar.pyar.R;

public enum GiftType {
    LOLLIPOP(1, R.id.gift_1, R.drawable.gift_lollipop, "Lollipop", 10),
    LETTER(2, R.id.gift_2, R.drawable.gift_letter, "Letter", 20),
    /**
     * The SUNFLOWER constant uses the rose drawable and displays "Rose".
     */
    SUNFLOWER(3, R.id.gift_3, R.drawable.gift_rose, "Rose", 50),
    PERFUME(4, R.id.gift_4, R.drawable.gift_perfume, "Perfume", 100),
    RING(5, R.id.gift_5, R.drawable.gift_ring, "Ring", 200),
    BAG(6, R.id.gift_6, R.drawable.gift_bag, "Lady bag", 500),
    CROWN(7, R.id.gift_7, R.drawable.gift_crown, "Crown", 700),
    ROCKET(8, R.id.gift_8, R.drawable.gift_rocket, "Rocket", 1000),
    /**
     * CAR and CASTLE have viewId 0, so getViewId gives them no layout view; prices are not ordered
     * by value, since CAR at 800 costs less than ROCKET.
     */
    CAR(9, 0, R.drawable.gift_cars, "Car", 800),
    CASTLE(10, 0, R.drawable.gift_castle, "Castle", 1200);


    GiftType(int value, int viewId, int iconRes, String label, int price) {
        this.id = value;
        this.viewId = viewId;
        this.drawableRes = iconRes;
        this.label = label;
        this.price = price;
    }

    int id;
    int viewId;
    int drawableRes;
    String label;

    public int getPrice() {
        return price;
    }

    int price;

    /**
     * Returns the numeric id, from 1 to 10, not the ordinal, which runs from 0 to 9.
     */
    public int getValue() {
        return id;
    }

    public int getIconRes() {
        return drawableRes;
    }
    public String getLabel(){
        return label;
    }
    public int getViewId() {
        return viewId;
    }

}
