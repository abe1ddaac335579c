package com.brivetor.android.sdk.validation;

import android.widget.EditText;

import com.brivetor.android.sdk.widget.ValidatedEditText;

import java.util.regex.Pattern;

/**
 * Validates text with a regular expression.
 */
public class PatternValidator extends Validator {
    private Pattern pattern;

    /**
     * Creates a Validator with a regular expression pattern.
     *
     * @param errorMessage error message that should be set to a view.
     * @param pattern      validation pattern.
     */
    public PatternValidator(final String errorMessage, final Pattern pattern) {
        super(errorMessage);
        // Rejected at construction so a missing pattern cannot surface later during validation.
        if (pattern == null) {
            throw new IllegalArgumentException("_pattern must not be null");
        }
        this.pattern = pattern;
    }

    @Override
    public boolean validate(EditText editText) {
        final CharSequence value;

        // Masked fields are matched without separators, so the pattern must describe the raw
        // value.
        if (editText instanceof ValidatedEditText) {
            ValidatedEditText validatedEditText = (ValidatedEditText) editText;
            value = validatedEditText.getValue();
        } else {
            value = editText.getText();
        }

        // matches() needs the whole text to fit, not just a part of it.
        return pattern.matcher(value).matches();
    }
}
