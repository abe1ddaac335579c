/*
 * A fluent helper that fills a LinearLayout with one tappable TextView per emoji code point. Taps
 * forward the emoji string to the current OnTags. with() creates a fresh helper each call.
 * forceShow works only after bindEmotionLayout has stored the row.
 */
package com.garnolia.mela.widget;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garnolia.mela.utils.EmojiUtils;

/**
 * Fills a row with the app's emojis (EmojiUtils); a tap hands the emoji to OnTags. Built
 * fluently: with(activity).onTags(..).bindEmotionLayout(row).forceShow(true).
 */
public class MixEmotionLayout {
    private final FragmentActivity activity;
    /**
     * Read at tap time, so it may be set before or after binding, and taps are ignored while it is
     * null.
     */
    private OnTags onTags;
    private LinearLayout emotionLayout;

    private MixEmotionLayout(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new helper, and nothing is shared between helpers.
     */
    public static MixEmotionLayout with(FragmentActivity activity) {
        return new MixEmotionLayout(activity);
    }

    public MixEmotionLayout onTags(OnTags onTags) {
        this.onTags = onTags;
        return this;
    }

    /**
     * Rebinding the same row rebuilds it instead of adding duplicates, because of removeAllViews
     * below.
     */
    public MixEmotionLayout bindEmotionLayout(LinearLayout layout) {
        emotionLayout = layout;
        layout.removeAllViews();
        // Gives 8dp of padding on every side, for example 16px at a density of 2.
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        for (int codePoint : EmojiUtils.getEmojiCodes()) {
            // Character.toChars yields two chars for a code point above U+FFFF, so such emojis are
            // not cut in half.
            final String emoji = new String(Character.toChars(codePoint));
            TextView item = new TextView(activity);
            item.setText(emoji);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTags != null) {
                        onTags.onToTags(emoji);
                    }
                }
            });
            layout.addView(item);
        }
        return this;
    }

    /**
     * Does nothing before bindEmotionLayout, since emotionLayout is still null.
     */
    public MixEmotionLayout forceShow(boolean show) {
        if (emotionLayout != null) {
            emotionLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }
}
