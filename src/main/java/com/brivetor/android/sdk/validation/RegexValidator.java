package com.brivetor.android.sdk.validation;

import java.util.regex.Pattern;

/**
 * Validates text with a regular expression.
 */
public class RegexValidator extends PatternValidator {

    /**
     * Creates a Validator with a regular expression pattern.
     *
     * @param errorMessage error message that should be set to a view.
     * @param pattern      validation pattern.
     */
    public RegexValidator(final String errorMessage, final String pattern) {
        // An invalid expression throws PatternSyntaxException here, when the validator is built.
        super(errorMessage, Pattern.compile(pattern));
    }
}
