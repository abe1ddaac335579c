package com.brivetor.android.sdk.widget;

import android.content.Context;
import android.widget.EditText;

import com.brivetor.android.sdk.validation.AllValidator;
import com.brivetor.android.sdk.validation.DigitsValidator;
import com.brivetor.android.sdk.validation.NotBlankValidator;
import com.brivetor.android.sdk.validation.NotEmptyStringValidator;
import com.brivetor.android.sdk.validation.NotEmptyValidator;
import com.brivetor.android.sdk.validation.RegexValidator;
import com.brivetor.android.sdk.validation.Validator;

/**
 * Binds a validation rule to a field and shows its message on the field when it fails. The rule
 * is a regex (setRegex) or one of the validation ids: 14 a date, 16 a number, 17 a chosen
 * drop-down option; any other id means the field must not be empty.
 */
public class ContextValidator implements EditTextValidator {

    private final EditText editText;
    private Validator validator;
    private String errorMessage;

    /**
     * With no rule, isValid is always true until setRegex.
     */
    public ContextValidator(EditText editText, Context context) {
        this.editText = editText;
    }

    public ContextValidator(EditText editText, int validationId, String errorMessage, Context context) {
        this.editText = editText;
        this.errorMessage = errorMessage;
        // Each id builds a rule carrying the message set just above.
        switch (validationId) {
            case 14:
                validator = new NotBlankValidator(errorMessage, null);
                break;
            case 16:
                AllValidator number = new AllValidator();
                number.addValidator(new NotEmptyValidator(errorMessage));
                number.addValidator(new DigitsValidator(errorMessage));
                validator = number;
                break;
            case 17:
                validator = new NotEmptyStringValidator(errorMessage);
                break;
            default:
                validator = new NotEmptyValidator(errorMessage);
                break;
        }
    }

    public void setRegex(String regex, Context context) {
        // Replaces any rule built from an id, taking the message current at this call.
        validator = new RegexValidator(errorMessage, regex);
    }

    public void setErrorMessage(String errorMessage, Context context) {
        // Changes only the message set on the field, not the one inside an existing rule.
        this.errorMessage = errorMessage;
    }

    /**
     * Without a rule the field is valid. The message is set as the field's error, or cleared.
     */
    @Override
    public boolean isValid() {
        boolean valid = validator == null || validator.validate(editText);
        // null clears an error shown earlier.
        editText.setError(valid ? null : errorMessage);
        return valid;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }
}
