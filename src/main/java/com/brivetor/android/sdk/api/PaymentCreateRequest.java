/*
 * Collects the data of a new payment (method, amount, currency, order, payer and free extra
 * parameters) through chained setters. It turns that data into signed parameters for the
 * payment/create path. isValid can fill in missing payer data from SettingsStore before it checks
 * the required fields, so it has to run before toParams for that data to be sent. loadFields
 * copies the cached form of the payment method. The copy constructor lets PayRequest and
 * GetPmListRequest start from the same data.
 */
package com.brivetor.android.sdk.api;

import android.content.Context;
import android.util.Log;

import com.brivetor.android.sdk.http.ApiParams;
import com.brivetor.android.sdk.payment.ArrayUtils;
import com.brivetor.android.sdk.payment.PaymentMethodCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentCreateRequest extends BrivetorRequest {

	private static final long serialVersionUID = -4555425813633860933L;
	protected String paymentMethod;
	protected String channel;
	protected double amount;
	protected String currency;
	protected String language;
	protected String orderId;
	protected String orderExtra;
	protected String payerEmail;
	protected String payerRef;
	protected String payerName;
	protected String description;

	/**
	 * This map is public, and the copy constructor shares it by reference, so a putParam on a copy
	 * also changes the original's map.
	 */
	public Map<String, String> extraParams = new HashMap<String, String>();

	/**
	 * Filled by loadFields with a shallow clone of the cached form list; it stays null until then.
	 */
	private ArrayList<FormField> fields;

	public PaymentCreateRequest() {
		setPath("payment/create");
	}

	public PaymentCreateRequest(PaymentCreateRequest request) {
		super(request);
		setPath("payment/create");
		this.paymentMethod = request.getPaymentMethod();
		this.channel = request.getChannel();
		this.amount = request.getAmount();
		this.currency = request.getCurrency();
		this.language = request.getLanguage();
		this.orderId = request.getOrderId();
		this.orderExtra = request.getOrderExtra();
		this.payerRef = request.getPayerRef();
		this.payerEmail = request.getPayerEmail();
		this.payerName = request.getPayerName();
		this.description = request.getDescription();
		this.live = request.isLive();
		this.extraParams = request.extraParams;
	}

	/**
	 * Removes entries whose name equals the given one and returns how many entries remain, or -1
	 * for a null or empty list. A field with a null name throws NullPointerException.
	 */
	protected int removeFields(List<FormField> formFields, String name) {
		if (formFields == null || formFields.size() == 0) {
			return -1;
		}
		for (int i = 0; i < formFields.size(); i++) {
			if (formFields.get(i).name.equals(name)) {
				formFields.remove(i);
			}
		}
		return formFields.size();
	}

	@Override
	public BrivetorRequest putParam(String key, String value) {
		super.putParam(key, value);
		if ("payer_ref".compareToIgnoreCase(key) == 0) {
			setPayerRef(value);
		} else if ("payer_name".compareToIgnoreCase(key) == 0) {
			setPayerName(value);
		} else if ("payer_email".compareToIgnoreCase(key) == 0) {
			setPayerEmail(value);
		} else {
			// Any other key is kept in extraParams, and addParams later copies it into the
			// parameters after the standard ones, outside the signature.
			this.extraParams.put(key, value);
		}
		return this;
	}

	@Override
	public void addParams(ApiParams params) {
		super.addParams(params);
		params.put("api_key", this.apiKey);
		params.put("", this.paymentMethod);
		// "" + amount uses Double.toString, so 10 becomes "10.0". The signature below uses the
		// same text, so the two must stay in step.
		params.put("amount", "" + this.amount);
		params.put("currency", this.currency);
		params.put("language", this.language);
		params.put("order_id", this.orderId);
		params.put("order_extra", this.orderExtra);
		params.put("payer_ref", this.payerRef);
		params.put("payer_name", this.payerName);
		params.put("payer_email", this.getPayerEmail());
		params.put("description", this.description);

		for (String name : this.extraParams.keySet()) {
			String val = this.extraParams.get(name);
			params.put(name, val);
		}
		// The signature covers API key, payment method, amount text, currency and order id, joined
		// with | and ending in the secret key, for example k|m|10.0|USD|o1|s.
		String str = ArrayUtils.join(
				"|",
				new String[] { this.apiKey, this.paymentMethod, "" + this.amount,
						this.currency, this.orderId, this.secretKey });
		String sig = ArrayUtils.sign(str);
		params.put("", sig);
		Log.v("Pay", "sig=" + sig);
	}

	@Override
	public boolean isValid(Context context, String sig) {
		// A missing payer email is taken from the stored BRIVETOR_EMAIL setting, which comes back
		// empty when nothing was stored.
		if (ArrayUtils.isAnyEmpty(new String[] { this.payerEmail })) {
			this.payerEmail = SettingsStore.getInstance(context).getString(
					"BRIVETOR_EMAIL");
		}
		if (ArrayUtils.isAnyEmpty(new String[] { this.payerRef })
				&& this.paymentMethod != null
				&& this.paymentMethod.endsWith("")) {
			this.payerRef = SettingsStore.getInstance(context).getString(
					"BRIVETOR_CPF");
		}
		// Fails for a zero or negative amount such as 0.0, or when the API key, method or currency
		// is empty. The amount text itself is never empty.
		if (this.amount <= 0 || ArrayUtils.isAnyEmpty(new String[] { this.apiKey, this.paymentMethod,
				"" + this.amount, this.currency })) {
			return false;
		}
		return true;
	}

	public boolean loadFields(Context ctx, boolean isRelativePay,
			boolean isRegularCc) {
		// paymentMethod must be set first. Because the list is cloned, removing fields below
		// leaves the cached list as it was.
		this.fields = ((ArrayList<FormField>) PaymentMethodCache.getPaymentForm(
				ctx, this.paymentMethod).clone());
		if ((isRelativePay) && (isRegularCc)) {
			return true;
		}
		if (isRegularCc) {
			return true;
		}
		if ((ArrayUtils.isAnyEmpty(new String[] { this.payerRef }))
				&& (this.paymentMethod != null)
				&& (this.paymentMethod.endsWith(""))) {
			return true;
		}
		// Returns true when fields remain after payer_email entries are dropped; a result of 0 or
		// -1 gives false.
		if (removeFields(this.fields, "payer_email") > 0) {
			return true;
		}
		return false;
	}

	public PaymentCreateRequest setApiKey(String apiKey) {
		this.apiKey = apiKey;
		return this;
	}

	public PaymentCreateRequest setSecretKey(String secretKey) {
		this.secretKey = secretKey;
		return this;
	}

	public PaymentCreateRequest setAmount(double amount) {
		this.amount = amount;
		return this;
	}

	public PaymentCreateRequest setCurrency(String currency) {
		this.currency = currency;
		return this;
	}

	public PaymentCreateRequest setOrderId(String orderId) {
		this.orderId = orderId;
		return this;
	}

	public PaymentCreateRequest setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
		return this;
	}

	public PaymentCreateRequest setPayerEmail(String email) {
		this.payerEmail = email;
		return this;
	}

	public PaymentCreateRequest setPayerName(String payerName) {
		this.payerName = payerName;
		return this;
	}

	public PaymentCreateRequest setPayerRef(String payerRef) {
		this.payerRef = payerRef;
		return this;
	}

	public PaymentCreateRequest setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	@Override
	public boolean isLive() {
		return live;
	}

	public double getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<FormField> getFields() {
		return fields;
	}

	public String getLanguage() {
		return language;
	}

	public String getOrderExtra() {
		return orderExtra;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPaymentMethod() {
		return paymentMethod;
	}

	public String getChannel() {
		return channel;
	}

	public String getPayerEmail() {
		return payerEmail;
	}

	public String getPayerName() {
		return payerName;
	}

	public String getPayerRef() {
		return payerRef;
	}

}
