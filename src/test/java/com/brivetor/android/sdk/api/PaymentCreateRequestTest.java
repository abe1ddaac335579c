/*
 * Tests the payment request and response types. One test builds a request and checks how extra
 * params are routed, the signature, the URL choice and validation against stored settings. The
 * other checks how status words and JSON bodies become response objects.
 */
package com.brivetor.android.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brivetor.android.sdk.http.ApiParams;
import com.brivetor.android.sdk.payment.ArrayUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Signed requests and parsed answers.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentCreateRequestTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void requestsAreSignedRoutedAndValidated() {
        PaymentCreateRequest request = new PaymentCreateRequest().setApiKey("key").setSecretKey("secret")
                .setAmount(10).setCurrency("BRL").setOrderId("o-1").setPaymentMethod("pix");
        // payer_email goes to the payer-email field; any other key such as bank goes to
        // extraParams.
        request.putParam("payer_email", "ana@example.com");
        request.putParam("bank", "001");
        assertEquals("ana@example.com", request.getPayerEmail());
        // extraParams is read directly, so this test must share the request's package.
        assertEquals("001", request.extraParams.get("bank"));
        ApiParams params = request.toParams();
        // Pins sign() to a fixed digest of "abc" before it is used on real fields.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", ArrayUtils.sign("abc"));
        // The signed string joins api key, method, amount, currency, order id and secret with "|";
        // the amount 10 appears as "10.0".
        assertEquals(ArrayUtils.sign("key|pix|10.0|BRL|o-1|secret"), params.get(""));
        assertEquals("001", params.get("bank"));

        assertEquals("https://www.brivetor.com/api/v1/payment/create", request.getUrl());
        // A request that is not live makes a PayRequest use the sandbox host with the suffix.
        request.live = false;
        assertEquals("https://sandbox.brivetor.com/pay/abc", new PayRequest(request).setSuffix("abc").getUrl());
        // The brivetor.url property overrides the base even when live is false, and its trailing
        // slash does not double the path separator.
        System.setProperty("brivetor.url", "http://billing.test/");
        assertEquals("http://billing.test/api/v1/payment/create", request.getUrl());
        // Cleared again so that later tests see the default host.
        System.clearProperty("brivetor.url");

        SettingsStore.getInstance(ctx).putString("BRIVETOR_EMAIL", "saved@example.com");
        PaymentCreateRequest bare = new PaymentCreateRequest().setApiKey("key").setAmount(1).setCurrency("BRL");
        // A request with no payment method fails validation.
        assertFalse(bare.isValid(ctx, null));
        // After isValid, the payer email reads the address stored under BRIVETOR_EMAIL.
        assertEquals("saved@example.com", bare.getPayerEmail());
        assertTrue(bare.setPaymentMethod("pix").isValid(ctx, null));
        assertTrue(new PayRequest(request).isValid(ctx, null));
        // A PayRequest over a request holding only an email is still invalid.
        assertFalse(new PayRequest(new PaymentCreateRequest().setPayerEmail("a@b.c")).isValid(ctx, null));
    }

    @Test
    public void answersParseStatusAndType() throws Exception {
        // Known words map to fixed codes; the uppercase "COMPLETED" is accepted too.
        assertEquals(0, BrivetorResponse.parseStatus("pending"));
        assertEquals(1, BrivetorResponse.parseStatus("COMPLETED"));
        assertEquals(11, BrivetorResponse.parseStatus("chargeback"));
        // An unknown word maps to 0, the same code as "pending".
        assertEquals(0, BrivetorResponse.parseStatus("unknown"));
        PaymentInfoResponse info = (PaymentInfoResponse) BrivetorResponse.parseResponse("paymentInfo",
                new JSONObject("{\"code\":200,\"status\":\"refunded\",\"reference\":\"r-1\"}"));
        assertTrue(info.isSuccess());
        assertEquals(9, info.getStatusCode());
        assertEquals("r-1", info.getReference());
        // A body without code 200 parses but is not a success.
        assertFalse(((PaymentInfoResponse) BrivetorResponse.parseResponse("paymentInfo", new JSONObject("{}"))).isSuccess());
        // A String body, as opposed to a JSONObject, yields null, and so does an unknown response
        // type.
        assertNull(BrivetorResponse.parseResponse("paymentInfo", "{}"));
        assertNull(BrivetorResponse.parseResponse("nothing", new JSONObject("{}")));
        assertFalse(new PaymentUrlResponse().isSuccess());
    }
}
