/*
 * Serializable holder for a list of field options, reachable both as the public fields list and
 * through getFields.
 */
package com.brivetor.android.sdk.api;

import java.io.Serializable;
import java.util.ArrayList;

public class FieldList implements Serializable {

	private static final long serialVersionUID = 6024695022005807338L;
	public ArrayList<FieldOption> fields;

	public ArrayList<FieldOption> getFields() {
		return fields;
	}
}
