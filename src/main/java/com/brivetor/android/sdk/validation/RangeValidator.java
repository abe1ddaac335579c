/*
 * Parses the whole text as an int and accepts it when min <= number <= max, with both ends
 * included. With min 1 and max 12, 12 passes and 13 fails; empty, decimal or overflowing text
 * fails through NumberFormatException.
 */
package com.brivetor.android.sdk.validation;

import android.widget.EditText;

/**
 * Range numbers validator
 */
public class RangeValidator extends Validator {
    private int min, max;

    public RangeValidator(String errorMessage, int min, int max) {
        super(errorMessage);
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean validate(EditText editText) {
        boolean result = false;
        try {
            int number = Integer.parseInt(editText.getText().toString());
            if (min <= number && number <= max) {
                result = true;
            }
        } catch (NumberFormatException e) {
        }
        return result;
    }
}
