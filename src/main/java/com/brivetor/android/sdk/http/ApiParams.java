package com.brivetor.android.sdk.http;

import java.util.LinkedHashMap;

/**
 * Form parameters of one request, in the order they were put. A later put of the same key replaces
 * the value; null values are kept here and left out when the form is sent.
 */
public class ApiParams extends LinkedHashMap<String, String> {

    /**
     * Fixed so the serialized form stays the same across builds; LinkedHashMap is Serializable.
     */
    private static final long serialVersionUID = 2094875107421561375L;
}
