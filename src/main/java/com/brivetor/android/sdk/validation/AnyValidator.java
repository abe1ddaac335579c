package com.brivetor.android.sdk.validation;

import android.widget.EditText;

/**
 * This validator passes if any of inner validators passes.
 * One failed validator doesn't cause a validator end up.
 * If all of them fail the whole validator fails.
 *
 */
public class AnyValidator extends CompositeValidator {

    public AnyValidator(final String message, final Validator... validators) {
        super(message, validators);
    }

    @Override
    public boolean validate(final EditText editText) {
        // Stops at the first pass. An empty list always fails, and the shared message is kept
        // unchanged.
        for (Validator validator : validators) {
            if (validator.validate(editText)) {
                return true;
            }
        }
        return false;
    }
}
