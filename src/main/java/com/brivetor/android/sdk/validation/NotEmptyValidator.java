/*
 * Fails when the field's Editable is null or has length zero; text made only of spaces still
 * passes.
 */
package com.brivetor.android.sdk.validation;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

public class NotEmptyValidator extends Validator {

    public NotEmptyValidator(String message) {
        super(message);
    }

    @Override
    public boolean validate(EditText editText) {
        Editable editable = editText.getText();
        return !TextUtils.isEmpty(editable);
    }
}
