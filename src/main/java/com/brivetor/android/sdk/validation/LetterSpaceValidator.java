/*
 * Accepts one or more Unicode letters, hyphens or spaces; empty text fails.
 */
package com.brivetor.android.sdk.validation;

public class LetterSpaceValidator extends RegexValidator {

	public LetterSpaceValidator(String errorMessage) {
		super(errorMessage, "[\\p{L}- ]+");
	}

}
