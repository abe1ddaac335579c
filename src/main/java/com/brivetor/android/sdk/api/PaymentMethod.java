package com.brivetor.android.sdk.api;

import android.content.Context;

import java.util.Locale;

public class PaymentMethod  {

	private String code;
	private String currency;
	private String name;
	private int countryCode;
	private int iconId;

	public PaymentMethod(Context context, String pmStr, int iconId) {
		String[] parts = pmStr.split(",");

		this.iconId = iconId;
		this.code = parts[0];
		this.name = parts[1];
		this.countryCode = Integer.parseInt(parts[2]);
		String dialCode = "+" + parts[2];
		this.currency = parts[3];
		if (parts.length > 4) {
			Integer.parseInt(parts[4]);
		}
		String iconName = String.format(new Locale(""), "", Integer.valueOf(iconId));
		context.getApplicationContext().getResources()
				.getIdentifier(iconName, "drawable", context.getApplicationContext().getPackageName());
	}

	public String getCode() {
		return code;
	}

	public String getCurrency() {
		return currency;
	}

	public String getName() {
		return name;
	}

	public int getCountryCode() {
		return countryCode;
	}

	public int getIconId() {
		return iconId;
	}
}
