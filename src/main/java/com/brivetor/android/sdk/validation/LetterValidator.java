/*
 * Accepts one or more Unicode letters or hyphens; empty text fails.
 */
package com.brivetor.android.sdk.validation;

public class LetterValidator extends RegexValidator {

	public LetterValidator(String errorMessage) {
		super(errorMessage, "[\\p{L}-]+");
	}

}
