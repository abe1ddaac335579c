/*
 * Response that carries a payment URL; getUrl returns an empty string instead of a null or empty
 * url.
 */
package com.brivetor.android.sdk.api;

import com.brivetor.android.sdk.payment.ArrayUtils;

public class PaymentUrlResponse extends BrivetorResponse {

	private static final long serialVersionUID = -346776108976853023L;
	private String url;

	public String getUrl() {
		return ArrayUtils.isAnyEmpty(new String[] { url }) ? "" : url;
	}

}
