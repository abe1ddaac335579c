package com.brivetor.android.sdk.payment;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Applies the SDK accent colour to views.
 */
public class ViewStyler {

    public static void applyTextColor(TextView view, int color) {
        view.setTextColor(color);
    }

    /**
     * Tints the box of a checkbox, or the background (the underline) of any other view.
     */
    public static void applyTint(View view, int color) {
        ColorStateList tint = ColorStateList.valueOf(color);
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setButtonTintList(tint);
        } else {
            // For inputs the background draws the underline.
            view.setBackgroundTintList(tint);
        }
    }

    /**
     * Single-line search box with ten density-independent pixels of padding.
     */
    public static void styleInput(AutoCompleteTextView view, int density) {
        // density is in dpi: 480 gives 30 px. Integer division truncates, so 120 gives 7.
        int padding = 10 * density / 160;
        view.setSingleLine(true);
        view.setPadding(padding, padding, padding, padding);
    }
}
