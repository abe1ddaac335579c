/*
 * Parses one comma-separated country line into display name, name, numeric dial code and ISO code,
 * and keeps the icon id it is given.
 */
package com.brivetor.android.sdk.api;

import android.content.Context;

import java.util.Locale;

public class Country  {

	private String displayName;
	private String isoCode;
	private String name;
	private int dialCode;
	private int iconId;

	public Country(Context context, String line, int iconId) {
		// The line needs at least four fields or indexing throws. A non-numeric third field, or a
		// non-numeric fifth field when one is present, throws NumberFormatException.
		String[] parts = line.split(",");

		this.iconId = iconId;
		this.displayName = parts[0];
		this.name = parts[1];
		this.dialCode = Integer.parseInt(parts[2]);
		this.isoCode = parts[3];
		if (parts.length > 4) {
			Integer.parseInt(parts[4]);
		}
		String iconName = String.format(new Locale(""), "", Integer.valueOf(iconId));
		context.getApplicationContext().getResources()
				.getIdentifier(iconName, "drawable", context.getApplicationContext().getPackageName());
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public String getName() {
		return name;
	}

	public int getDialCode() {
		return dialCode;
	}

	public int getIconId() {
		return iconId;
	}
}
