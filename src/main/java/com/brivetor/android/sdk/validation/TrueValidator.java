/*
 * Accepts every field; its null error message makes hasErrorMessage return false.
 */
package com.brivetor.android.sdk.validation;

import android.widget.EditText;

/**
 * Validates all views.
 */
public class TrueValidator extends Validator {

    public TrueValidator() {
        super(null);
    }

    @Override
    public boolean validate(final EditText editText) {
        return true;
    }
}
