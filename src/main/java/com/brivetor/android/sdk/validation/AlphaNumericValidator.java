/*
 * Accepts Latin letters, digits, spaces, dots, slashes and hyphens; empty text passes.
 */
package com.brivetor.android.sdk.validation;

public class AlphaNumericValidator extends RegexValidator {

	public AlphaNumericValidator(String errorMessage) {
		super(errorMessage, "[a-zA-Z0-9 \\./-]*");
	}

}
