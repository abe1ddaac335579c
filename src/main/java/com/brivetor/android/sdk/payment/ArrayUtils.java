package com.brivetor.android.sdk.payment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String helpers for request building. Callers often wrap a single string, as in
 * isEmpty(new String[]{value}).
 */
public class ArrayUtils {

    /**
     * True when the array is null or empty or every element is null or "".
     */
    public static boolean isEmpty(String[] values) {
        if (values != null) {
            for (String value : values) {
                // {"", "a"} is not empty; {} and {null, ""} are.
                if (value != null && value.length() > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when the array is null or any element is null or "".
     */
    public static boolean isAnyEmpty(String[] values) {
        // An empty array has no empty element, so {} gives false.
        if (values == null) {
            return true;
        }
        for (String value : values) {
            if (value == null || value.length() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for null or text made only of whitespace.
     */
    public static boolean isBlank(String value) {
        // trim strips only chars up to U+0020.
        return value == null || value.trim().length() == 0;
    }

    /**
     * Joins with the separator; null elements count as "". Example: "|" and {a, null, c} give "a||c".
     */
    public static String join(String separator, String[] values) {
        StringBuilder builder = new StringBuilder();
        // A null array throws NullPointerException; an empty one gives "".
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(values[i] == null ? "" : values[i]);
        }
        return builder.toString();
    }

    /**
     * Request signature: the lower-case hex MD5 digest of the UTF-8 text.
     */
    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask makes negative bytes print as two digits: byte -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
