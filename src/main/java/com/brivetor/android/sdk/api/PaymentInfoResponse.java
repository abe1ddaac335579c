/*
 * Payment answer built from JSON. On top of the base code and message, it reads status, reference,
 * instructions and expiry. getStatusCode turns the status word into a number with parseStatus.
 * getType returns "instruct" when mode is 1 and defaultType otherwise.
 */
package com.brivetor.android.sdk.api;

import com.brivetor.android.sdk.payment.BitFlags;

import java.util.ArrayList;

import org.json.JSONObject;

public class PaymentInfoResponse extends BrivetorResponse {

	private static final long serialVersionUID = 5230529738037356231L;
	private String status;
	private String reference;
	private String message2;
	private int flags;
	private String instructions;
	private int mode;
	private String defaultType;
	private ArrayList<FormField> fields;
	private String expiry;
	private String extraInfo;

	/**
	 * Built by BrivetorResponse.parseResponse("paymentInfo", json) from a payment answer.
	 */
	public PaymentInfoResponse(JSONObject json) {
		super(json);
		// optString returns a default instead of throwing for an absent key, so a partial answer
		// still builds.
		this.status = json.optString("status");
		this.reference = json.optString("reference");
		this.instructions = json.optString("instructions");
		this.expiry = json.optString("expiry");
	}

	public boolean hasFlag(int flag) {
		return BitFlags.isSet(this.flags, flag);
	}

	public void setMessage(String msg) {
		this.message2 = msg;
	}

	public void setExpiry(String expiryStr) {
		this.expiry = expiryStr;
	}

	public String getType() {
		if (mode == 1)
			return "instruct";
		else
			return defaultType;
	}

	public ArrayList<FormField> getFields() {
		return fields;
	}

	public String getMessage2() {
		return message2;
	}

	public String getInstructions() {
		return instructions;
	}

	public String getExpiry() {
		return expiry;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public int getStatusCode() {
		// For example, status "refunded" gives 9 and an unknown status gives 0.
		return parseStatus(status);
	}

	public String getStatus() {
		return status;
	}

	public String getReference() {
		return reference;
	}

}
