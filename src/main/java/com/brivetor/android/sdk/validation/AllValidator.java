package com.brivetor.android.sdk.validation;

import android.widget.EditText;

/**
 * Passes only if every inner validator passes; takes the error message of the first one that fails.
 */
public class AllValidator extends CompositeValidator {

    public AllValidator() {
        super(null);
    }

    @Override
    public boolean validate(EditText editText) {
        for (Validator validator : validators) {
            if (!validator.validate(editText)) {
                // The failing validator's message replaces this one's, so getErrorMessage explains
                // the failure. No inner validators means true.
                errorMessage = validator.getErrorMessage();
                return false;
            }
        }
        return true;
    }
}
