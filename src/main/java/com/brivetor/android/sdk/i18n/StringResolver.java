package com.brivetor.android.sdk.i18n;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own texts. Each key has an English, a Simplified ("zh") and a Traditional ("tw")
 * Chinese text; any other language gets English.
 */
public class StringResolver {

    /**
     * Each array holds exactly three texts, in the order en, zh, tw.
     */
    private static final Map<String, String[]> TEXTS = new HashMap<>();

    static {
        // en, zh, tw
        TEXTS.put("BUTTON_CONTINUE", new String[]{"Continue", "继续", "繼續"});
        TEXTS.put("REMEMBER_ME", new String[]{"Remember me", "记住我", "記住我"});
        TEXTS.put("EMAIL", new String[]{"Email", "电子邮箱", "電子郵箱"});
        TEXTS.put("EMAIL_ERROR_MSG", new String[]{"Please enter a valid email address",
                "请输入有效的电子邮箱", "請輸入有效的電子郵箱"});
        TEXTS.put("SELECT_COUNTRY", new String[]{"Select your country", "选择国家", "選擇國家"});
        TEXTS.put("SEARCH", new String[]{"Search", "搜索", "搜尋"});
    }

    /**
     * Returns "" for an unknown key.
     */
    public static String getString(Context context, String key, String language) {
        String[] texts = TEXTS.get(key);
        if (texts == null) {
            // An unknown key gives "", never null.
            return "";
        }
        // Case-insensitive. A null or other language falls through to English.
        if ("zh".equalsIgnoreCase(language)) {
            return texts[1];
        }
        if ("tw".equalsIgnoreCase(language)) {
            return texts[2];
        }
        return texts[0];
    }
}
