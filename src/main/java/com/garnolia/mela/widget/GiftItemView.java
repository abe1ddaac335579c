package com.garnolia.mela.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One gift of the gift dialog: its icon comes from the layout, its price from setValue.
 */
public class GiftItemView extends AppCompatTextView {

    public GiftItemView(Context context) {
        // Creates the view from code.
        super(context);
    }

    public GiftItemView(Context context, AttributeSet attrs) {
        // Layout inflation uses this constructor.
        super(context, attrs);
    }

    public void setValue(String value) {
        // Replaces the whole text of the view with the price.
        setText(value);
    }
}
