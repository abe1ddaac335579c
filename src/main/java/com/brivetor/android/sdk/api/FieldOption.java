/*
 * Serializable label and value pair, used as one choice of a list or form field.
 */
package com.brivetor.android.sdk.api;

import java.io.Serializable;

public class FieldOption implements Serializable {

    private static final long serialVersionUID = -603200689376774043L;

    public String label;
    public String value;
}
