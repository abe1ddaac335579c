/*
 * Looks up gift prices, icons, names and type values for numeric gift ids, mostly by matching the
 * id against each GiftType entry's price. Two price lookups read lists of numeric strings from
 * RemoteConfigManager, and fall back to fixed values when a list is null or too short. The icon
 * and name lookups take the id as a string and parse it. Those lookups log and fall back on null,
 * empty or non-numeric input. They never throw.
 */
package com.garnolia.mela.utils;

import android.text.TextUtils;

import com.greatpyar.pyar.R;
import com.garnolia.mela.config.RemoteConfigManager;
import com.garnolia.mela.talent.GiftType;

import java.util.List;

public class GiftUtils {
    /**
     * Level 1 is always free; levels 2 to 5 use remote values at indexes 0 to 3 when the list is
     * long enough, else their fixed price. For example, level 4 with a remote list of two entries
     * falls back to 800.
     */
    public static int getGiftPriceByLevel(int level) {
        int price = 0;
        List<String> list_gift_value = RemoteConfigManager.getInstance().getRequestGiftValues();
        // Level 2 keeps index 0. A level outside 1 to 5 also leaves price 0 and index 0, so it
        // still returns the first remote entry when the list has one.
        int i = 0;
        switch (level) {
            case 1:
                price = 0;
                return price;
            case 2:
                price = 100;
                break;
            case 3:
                price = 500;
                i = 1;
                break;
            case 4:
                price = 800;
                i = 2;
                break;
            case 5:
                price = 1200;
                i = 3;
                break;

        }
        // The list must hold at least index + 1 entries. A non-numeric entry makes parseInt throw
        // NumberFormatException, which is not caught here.
        if ((list_gift_value == null) || (list_gift_value.size() - 1 < i))
            return price;
        else
            return Integer.parseInt(list_gift_value.get(i));
    }

    /**
     * An empty, null or non-numeric id gives gift_2d. A numeric id that matches no GiftType gives
     * gift_lollipop, via getGiftIconResById.
     */
    public static int getGiftIconResByIdString(String giftId) {

        if (!TextUtils.isEmpty(giftId)) {
            try {
                int id_int = Integer.valueOf(giftId);
                return getGiftIconResById(id_int);

            } catch (Exception e) {
                AppUtils.logMessage(0, "GiftUtil", e.getMessage() + "");
            }
        }
        return R.drawable.gift_2d;

    }

    /**
     * The loop does not break, so if two entries share a price, the later one in declaration order
     * wins.
     */
    public static int getGiftIconResById(int id) {
        int drawable = R.drawable.gift_lollipop;
        for (int i = 0; i < GiftType.values().length; i++) {
            GiftType giftType = GiftType.values()[i];
            if (id == giftType.getPrice()) {
                drawable = giftType.getIconRes();
            }

        }

        return drawable;
    }

    /**
     * Returns "" when the id is empty, cannot be parsed, or matches no entry's price.
     */
    public static String getGiftNameById(String giftId) {
        String label = "";
        if (!TextUtils.isEmpty(giftId)) {
            try {
                int id_int = Integer.valueOf(giftId);
                for (int i = 0; i < GiftType.values().length; i++) {
                    GiftType giftType = GiftType.values()[i];
                    if (id_int == giftType.getPrice()) {
                        label = giftType.getLabel();
                    }

                }
            } catch (Exception e) {
                AppUtils.logMessage(0, "GiftUtil", e.getMessage() + "");
            }
        }
        return label;
    }

    /**
     * Unmatched ids get the LOLLIPOP type value.
     */
    public static int getGiftTypeValue(int id) {
        int value = GiftType.LOLLIPOP.getValue();
        for (int i = 0; i < GiftType.values().length; i++) {
            GiftType giftType = GiftType.values()[i];
            if (id == giftType.getPrice()) {
                value = giftType.getValue();
            }

        }
        return value;
    }

    public static int getGiftIconForType(int id) {
        return getGiftIconResById(id);
    }

    /**
     * Matches on getViewId, not on price, and reads the separate getGiftValues list. A type whose
     * value is 3 reads remote index 2. An unmatched id keeps 0 coins and index 0.
     */
    public static int getGiftCoinPrice(int id) {
        int i = 0;
        int coins = 0;
        List<String> list_gift_value = RemoteConfigManager.getInstance().getGiftValues();
        for (int x = 0; x < GiftType.values().length; x++) {
            GiftType giftType = GiftType.values()[x];
            if (id == giftType.getViewId()) {
                coins = giftType.getPrice();
                i = giftType.getValue() - 1;
            }
        }
        if ((list_gift_value == null) || (list_gift_value.size() - 1 < i))
            return coins;
        else
            return Integer.parseInt(list_gift_value.get(i));
    }


}
