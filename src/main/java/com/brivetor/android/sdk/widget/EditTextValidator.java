package com.brivetor.android.sdk.widget;

/**
 * Validator bound to one field.
 */
public interface EditTextValidator {

    /**
     * True when the field passes.
     */
    boolean isValid();

    String getErrorMessage();
}
