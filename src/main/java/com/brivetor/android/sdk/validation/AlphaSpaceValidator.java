package com.brivetor.android.sdk.validation;

/**
 * Latin letters, spaces, dots, slashes or hyphens.
 */
public class AlphaSpaceValidator extends RegexValidator {

    public AlphaSpaceValidator(final String errorMessage) {
        // The star quantifier means empty text also passes this check.
        super(errorMessage, "[a-zA-Z \\./-]*");
    }
}
