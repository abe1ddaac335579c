/*
 * Passes when every character of the field's text is a digit; TextUtils.isDigitsOnly returns true
 * for empty text, so an empty field passes.
 */
package com.brivetor.android.sdk.validation;

import android.text.TextUtils;
import android.widget.EditText;

/**
 * Validates that the text contains only digits.
 */
public class DigitsValidator extends Validator {

	public DigitsValidator(String errorMessage) {
		super(errorMessage);
	}

	@Override
	public boolean validate(EditText editText) {
		return TextUtils.isDigitsOnly(editText.getText());
	}
}
