package com.garnolia.mela.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The floating popover image of the main and home screens.
 */
public class FreeView extends AppCompatImageView {

    public FreeView(Context context) {
        // Creates the view from code.
        super(context);
    }

    public FreeView(Context context, AttributeSet attrs) {
        // Layout inflation uses this constructor.
        super(context, attrs);
    }
}
