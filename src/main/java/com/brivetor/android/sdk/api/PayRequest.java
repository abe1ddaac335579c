/*
 * Payment request for the pay/ path that copies the payment data of a PaymentCreateRequest.
 * putParam routes payer email, reference and name to their setters. addParams adds them to the
 * create parameters with a signature over the API key and payment method, joined with the secret
 * key. isValid requires only an API key and a payer email. getUrl drops the api/v1/ prefix, so the
 * URL is the host plus pay/ plus any suffix.
 */
package com.brivetor.android.sdk.api;

import android.content.Context;
import android.util.Log;

import com.brivetor.android.sdk.http.ApiParams;
import com.brivetor.android.sdk.payment.ArrayUtils;

public class PayRequest extends PaymentCreateRequest {

  private static final long serialVersionUID = 6521723757223996193L;

  public PayRequest(PaymentCreateRequest request) {
    super(request);
    // Replaces the payment/create path that the copy constructor of the parent set.
    setPath("pay/");
  }

  /*
   * (non-Javadoc)
   *
   * @see com.brivetor.android.sdk.api.BrivetorRequest#putParam(java.lang.String,
   * java.lang.String)
   */
  @Override
  public BrivetorRequest putParam(String key, String value) {
    // PaymentCreateRequest.putParam already handles these three keys and puts other keys in
    // extraParams, so the branches below set the same fields again.
    super.putParam(key, value);
    if ("payer_email".compareToIgnoreCase(key) == 0) {
      setPayerEmail(value);
    } else if ("payer_ref".compareToIgnoreCase(key) == 0) {
      setPayerRef(value);
    } else if ("payer_name".compareToIgnoreCase(key) == 0) {
      setPayerName(value);
    }
    return this;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.brivetor.android.sdk.api.PaymentCreateRequest#addParams(com.brivetor.
   * android.sdk.http.ApiParams)
   */
  @Override
  public void addParams(ApiParams params) {
    Log.e("keyvalue", "ContinuePayRequest");
    super.addParams(params);
    params.put("api_key", this.apiKey);
    params.put("", this.getPaymentMethod());
    params.put("payer_ref", this.getPayerRef());
    params.put("payer_name", this.getPayerName());
    params.put("payer_email", this.getPayerEmail());

    String str = ArrayUtils.join(
            "|",
            new String[]{this.apiKey, this.getPaymentMethod(),
                    this.secretKey});
    String sig = ArrayUtils.sign(str);
    params.put("", sig);
    Log.v("Pay", "sig=" + sig);
  }

  @Override
  public boolean isValid(Context context, String path) {
    if (ArrayUtils.isAnyEmpty(new String[]{this.apiKey, this.payerEmail})) {
      return false;
    }
    return true;
  }

  @Override
  public String getMethodName() {
    return "Pay";
  }

  private String suffix;

  public PayRequest setSuffix(String suffix) {
    this.suffix = suffix;
    // Appends on each call, so suffixes stack: with "a" and then "b", the path becomes pay/ab.
    setPath(getPath() + this.suffix);
    return this;
  }

  @Override
  public String getUrl() {
    return getHost() + getPath();
  }

}
