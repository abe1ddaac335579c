/*
 * Base for server answers. The JSON constructor keeps the code and message, and isSuccess compares
 * the code with "200". parseResponse picks a subclass by name and calls its JSONObject constructor
 * by reflection; for example, type "paymentInfo" becomes PaymentInfoResponse in this package. It
 * returns null when the input is not a JSONObject, when the type is null, or when the lookup or
 * construction fails. parseStatus maps status words to the integer codes that subclasses expose.
 */
package com.brivetor.android.sdk.api;

import android.util.Log;

import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Constructor;

public class BrivetorResponse implements Serializable {

	private static final long serialVersionUID = -6707086485574644457L;

	private String code;
	private String message;

	public BrivetorResponse() {
	}

	/**
	 * Reads "code" ("200" is success) and "message" of a server answer.
	 */
	protected BrivetorResponse(JSONObject json) {
		this.code = json.optString("code");
		this.message = json.optString("message");
	}

	public static int parseStatus(String status) {
		if (status == null) {
			return 0;
		}
		int st = 0;
		// Matching ignores case, and both pending and any unknown word give 0. For example,
		// "Completed" gives 1 and "unknown" gives 0.
		if ("pending".compareToIgnoreCase(status) == 0)
			st = 0;
		else if ("completed".compareToIgnoreCase(status) == 0)
			st = 1;
		else if ("paid_partial".compareToIgnoreCase(status) == 0)
			st = 2;
		else if ("failed".compareToIgnoreCase(status) == 0)
			st = 3;
		else if ("cancelled_by_user".compareToIgnoreCase(status) == 0)
			st = 4;
		else if ("cancelled".compareToIgnoreCase(status) == 0)
			st = 5;
		else if ("rejected_by_bank".compareToIgnoreCase(status) == 0)
			st = 6;
		else if ("expired".compareToIgnoreCase(status) == 0)
			st = 7;
		else if ("refund_pending".compareToIgnoreCase(status) == 0)
			st = 8;
		else if ("refunded".compareToIgnoreCase(status) == 0)
			st = 9;
		else if ("refund_failed".compareToIgnoreCase(status) == 0)
			st = 10;
		else if ("chargeback".compareToIgnoreCase(status) == 0)
			st = 11;
		return st;
	}

	// Instantiates the "<Type>Response" class of this package reflectively from the JSON object.
	public static BrivetorResponse parseResponse(String type, Object jsonResponse) {
		if (jsonResponse instanceof JSONObject) {
			JSONObject response = (JSONObject) jsonResponse;

			if (type != null) {
				String className = BrivetorResponse.class.getPackage().getName() + "."
						+ type.substring(0, 1).toUpperCase() + type.substring(1) + "Response";
				try {
					// The subclass must keep a public constructor that takes a JSONObject. Any
					// reflection or constructor failure is printed and ends in the null below.
					Class<?> responseClass = Class.forName(className);
					Constructor<?> constructor = responseClass.getConstructor(JSONObject.class);
					BrivetorResponse result = (BrivetorResponse) constructor.newInstance(response);
					return result;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				return null;
			}
		} else {
			Log.e("brivetor", "jsonResponse is not JSONObject");
		}
		return null;
	}

	public String getMessage() {
		return this.message;
	}

	public boolean isSuccess() {
		return "200".equals(this.code);
	}
}
