/*
 * Applies the Luhn checksum to the field's text; any exception while parsing, such as from a
 * non-digit character, makes the field invalid.
 */
package com.brivetor.android.sdk.validation;

import android.widget.EditText;

public class LuhnValidator extends Validator {

    public LuhnValidator(String errorMessage) {
        super(errorMessage);
    }

    /**
     * Walking from the rightmost digit, every second digit is doubled, and results 10..18 become n
     * - 9 via n % 10 + 1; the sum must end in 0. Example: 18 gives 8 + 2 = 10, valid. Empty text
     * sums to 0 and passes.
     */
    public static boolean isValidLuhn(String idToCheck){
        int sum = 0;
        boolean alternate = false;
        for (int i = idToCheck.length() - 1; i >= 0; i--) {
            int n = Integer.parseInt(idToCheck.substring(i, i + 1));
            if (alternate) {
                n *= 2;
                if (n > 9) {
                    n = (n % 10) + 1;
                }
            }
            sum += n;
            alternate = !alternate;
        }
        return (sum % 10 == 0);
    }
    @Override
    public boolean validate(EditText editText) {
        try {
            return isValidLuhn( editText.getText().toString() );
        } catch (Exception e) {
            return false;
        }
    }

}
