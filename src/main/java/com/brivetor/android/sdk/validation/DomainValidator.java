/*
 * Matches the whole field value against the platform domain-name pattern; below API 8 the fallback
 * pattern accepts any text, so the check always passes there.
 */
package com.brivetor.android.sdk.validation;

import android.os.Build;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Validates domain name.
 */
public class DomainValidator extends PatternValidator {

    public DomainValidator(final String errorMessage) {
        super(errorMessage,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? Patterns.DOMAIN_NAME :
                        Pattern.compile(".*"));
    }
}
