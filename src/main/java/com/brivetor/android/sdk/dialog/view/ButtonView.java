package com.brivetor.android.sdk.dialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The dialogs' action button; it keeps the case of its text.
 */
public class ButtonView extends Button {

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off the theme's all-caps transform so texts show as written.
        setAllCaps(false);
    }
}
