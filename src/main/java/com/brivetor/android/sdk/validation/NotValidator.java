/*
 * Passes exactly when the wrapped validator fails, reporting its own error message rather than the
 * wrapped validator's.
 */
package com.brivetor.android.sdk.validation;

import android.widget.EditText;

/**
 * Reverses validation bit.
 */
public class NotValidator extends Validator {

    private Validator validator;

	public NotValidator(final String errorMessage, final Validator validator) {
		super(errorMessage);
		this.validator = validator;
	}
	
	@Override
	public boolean validate(final EditText editText) {
		return !validator.validate(editText);
	}
}
