/*
 * Matches the whole value against the platform web-URL pattern; below API 8 a catch-all pattern
 * lets any text pass.
 */
package com.brivetor.android.sdk.validation;

import android.os.Build;
import android.util.Patterns;

import java.util.regex.Pattern;

public class UrlValidator extends PatternValidator {

    public UrlValidator(String errorMessage) {
        super(errorMessage,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? Patterns.WEB_URL :
                        Pattern.compile(".*"));
    }
}
