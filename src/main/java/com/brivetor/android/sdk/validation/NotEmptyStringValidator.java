/*
 * Checks that a field has a value: for a DropdownField the chosen option's value, which stays null
 * until an option is picked, and otherwise the typed text.
 */
package com.brivetor.android.sdk.validation;

import android.text.Editable;
import android.widget.EditText;

import com.brivetor.android.sdk.payment.ArrayUtils;
import com.brivetor.android.sdk.widget.DropdownField;

public class NotEmptyStringValidator extends Validator {

    public NotEmptyStringValidator(String message) {
        super(message);
    }

    @Override
    public boolean validate(EditText editText) {
        String value = null;

        if (editText instanceof DropdownField) {
            DropdownField field = (DropdownField) editText;
            value = field.getValue();
        } else {
            Editable editable = editText.getText();
            if (editable != null) {
                value = editable.toString();
            }
        }

        // The verdict comes from ArrayUtils.isEmpty applied to a one-element array holding the
        // value.
        return !ArrayUtils.isEmpty(new String[]{value});
    }
}
