package com.brivetor.android.sdk.validation;

import android.widget.EditText;

/**
 * A base abstract class for any validator.
 */
public abstract class Validator {

    /**
     * Not final, so composites can overwrite it with an inner validator's message after a failure.
     */
    protected String errorMessage;

    /**
     * Constructor for Validator
     *
     * @param errorMessage Any Validator must have a error message
     */
    public Validator(String errorMessage) {
        // Null is allowed; hasErrorMessage then returns false.
        this.errorMessage = errorMessage;
    }

    /**
     * Indicates if there is an error message
     *
     * @return false if null, otherwise true
     */
    public boolean hasErrorMessage() {
        return errorMessage != null;
    }

    /**
     * Validates view
     *
     * @param editText to get text
     * @return true if validated. Otherwise false
     */
    public abstract boolean validate(EditText editText);

    /**
     * Returns error message.
     *
     * @return errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }
}
