package com.garnolia.mela.widget;

/**
 * Receives the text of a tapped emoji or tag.
 */
public interface OnTags {
    /**
     * From MixEmotionLayout, content is one emoji built from a single code point.
     */
    void onToTags(String content);
}
