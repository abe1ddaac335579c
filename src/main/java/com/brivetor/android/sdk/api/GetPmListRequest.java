/*
 * Request built from the keys and mode of a PaymentCreateRequest. It sends the API key plus a
 * signature that ArrayUtils.sign computes over a |-joined string, which starts with the API key
 * and ends with the secret key.
 */
package com.brivetor.android.sdk.api;

import android.util.Log;

import com.brivetor.android.sdk.http.ApiParams;
import com.brivetor.android.sdk.payment.ArrayUtils;

public class GetPmListRequest extends BrivetorRequest {

    public GetPmListRequest(PaymentCreateRequest request) {
        super(request);
        setPath("");
    }

    @Override
    protected void addParams(ApiParams params) {
        Log.e("keyvalue", "GetPmListRequest");
        // Super runs first so that user_agent and source are written, as the base class requires.
        super.addParams(params);
        params.put("api_key", apiKey);
        String str = ArrayUtils.join("|", new String[]{this.apiKey, "", this.secretKey});
        String sig = ArrayUtils.sign(str);
        params.put("", sig);
    }

    public GetPmListRequest setApiKey(String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public GetPmListRequest setSecretKey(String secretKey) {
        this.secretKey = secretKey;
        return this;
    }
}
