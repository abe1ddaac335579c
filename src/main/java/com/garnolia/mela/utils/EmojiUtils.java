/*
 * Builds, lazily and once, a fixed list of eight Unicode code points. Every call returns the same
 * list object, so a change made by one caller is seen by later callers.
 */
package com.garnolia.mela.utils;

import java.util.ArrayList;
import java.util.List;

public class EmojiUtils {
    private static List<Integer> emojiCodes;
    public static List<Integer> getEmojiCodes(){
        initEmojiCodes();
        return emojiCodes;
    }
    /**
     * The values are code points, not chars. Those above 0xFFFF need Character.toChars or a
     * similar conversion to become text.
     */
    private static void initEmojiCodes(){
        if (emojiCodes != null){
            return;
        }
        emojiCodes = new ArrayList<>();
        int codePoint = 0x2764;
        emojiCodes.add(codePoint);
        codePoint = 0x1F601;
        emojiCodes.add(codePoint);
        codePoint = 0x1F602;
        emojiCodes.add(codePoint);
        codePoint = 0x1F60D;
        emojiCodes.add(codePoint);
        codePoint = 0x1F605;
        emojiCodes.add(codePoint);
        codePoint = 0x1F621;
        emojiCodes.add(codePoint);
        codePoint = 0x1F62D;
        emojiCodes.add(codePoint);
        codePoint = 0x1F44F;
        emojiCodes.add(codePoint);
        System.out.println(emojiCodes.toString());
    }
}
