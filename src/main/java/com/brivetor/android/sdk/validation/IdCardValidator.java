/*
 * Checks an 11-digit number whose last two digits are check digits, each computed from the digits
 * before it with descending weights modulo 11. validate reads the value from the field, stripping
 * mask separators for a ValidatedEditText, and hands it to isValidIdCard.
 */
package com.brivetor.android.sdk.validation;

import android.text.Editable;
import android.widget.EditText;

import com.brivetor.android.sdk.widget.ValidatedEditText;

/**
 * Validates an 11-digit identification number with two check digits.
 */
public class IdCardValidator extends Validator {

    public IdCardValidator(String errorMessage) {
        super(errorMessage);
    }

    /**
     * Validates id number
     *
     * @param inn id number string
     * @return true if id number string valid.
     */
    public static boolean isValidIdCard(String inn) {
        if (inn == null) {
            return false;
        }
        // Numbers made of one repeated digit are rejected before any checksum is computed.
        if (inn.equals("00000000000") || inn.equals("11111111111") ||
                inn.equals("22222222222") || inn.equals("33333333333") ||
                inn.equals("44444444444") || inn.equals("55555555555") ||
                inn.equals("66666666666") || inn.equals("77777777777") ||
                inn.equals("88888888888") || inn.equals("99999999999")) {
            return false;
        }
        if (inn.length() != 11) {
            return false;
        }
        int n1, n2, n3, n4, n5, n6, n7, n8, n9, n10;
        char d1, d2;
        try {
            // Each character becomes its digit by subtracting '0'; the length check above makes
            // indices 0 to 10 safe to read.
            n1 = inn.charAt(0) - '0';
            n2 = inn.charAt(1) - '0';
            n3 = inn.charAt(2) - '0';
            n4 = inn.charAt(3) - '0';
            n5 = inn.charAt(4) - '0';
            n6 = inn.charAt(5) - '0';
            n7 = inn.charAt(6) - '0';
            n8 = inn.charAt(7) - '0';
            n9 = inn.charAt(8) - '0';
            n10 = inn.charAt(9) - '0';

            int k1 = 10 * n1 + 9 * n2 + 8 * n3 + 7 * n4 + 6 * n5 + 5 * n6 + 4 * n7 + 3 * n8 + 2 * n9;
            // The remainder r lies in 0..10, so 11 - r lies in 1..11, and both 10 and 11 map to
            // check digit 0. Example: for 10000000019 the weighted sum is 10, so k1 is 1 and d1 is
            // '1', matching index 9.
            k1 = 11 - k1 % 11;
            if (k1 == 10 || k1 == 11) {
                d1 = '0';
            } else {
                d1 = (char) (k1 + '0');
            }

            int k = 0;
            k += 11 * n1;
            k += 10 * n2;
            k += 9 * n3;
            k += 8 * n4;
            k += 7 * n5;
            k += 6 * n6;
            k += 5 * n7;
            k += 4 * n8;
            k += 3 * n9;
            k += 2 * n10;

            // The second check digit also weighs the tenth digit, which is the first check digit.
            // For 10000000019, k is 11 + 2 = 13, 13 % 11 is 2, and 11 - 2 is 9, matching the last
            // digit.
            k = 11 - k % 11;
            if (k == 10 || k == 11) {
                d2 = '0';
            } else {
                d2 = (char) (k + '0');
            }
            if (d1 != inn.charAt(9) || d2 != inn.charAt(10)) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    @Override
    public boolean validate(EditText editText) {
        String value = null;

        // ValidatedEditText.getValue drops dashes, dots, slashes and spaces when a mask is set, so
        // a formatted number is checked as bare digits; a null Editable leaves value null, which
        // fails.
        if (editText instanceof ValidatedEditText) {
            ValidatedEditText field = (ValidatedEditText) editText;
            value = field.getValue();
        } else {
            Editable editable = editText.getText();
            if (editable != null) {
                value = editable.toString();
            }
        }

        return isValidIdCard(value);
    }
}
