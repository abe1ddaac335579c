/*
 * Fails only when the field's text has length zero; text made only of whitespace passes, since
 * TextUtils.isEmpty checks length, not content.
 */
package com.brivetor.android.sdk.validation;

import android.text.TextUtils;
import android.widget.EditText;

public class NotBlankValidator extends Validator {

    public NotBlankValidator(final String errorMessage, String formats) {
        super(errorMessage);

       if (TextUtils.isEmpty(formats)) {
           String[] defaultFormats = new String[]{"DefaultDate", "DefaultTime", "DefaultDateTime"};
       } else {
           formats.split(";");
       }
    }

    @Override
    public boolean validate(final EditText editText) {

        return !(TextUtils.isEmpty(editText.getText().toString()));
    }
}
