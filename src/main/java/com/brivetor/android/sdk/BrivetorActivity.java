package com.brivetor.android.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brivetor.android.sdk.api.BrivetorRequest;
import com.brivetor.android.sdk.api.BrivetorResponse;
import com.brivetor.android.sdk.api.GetPmListRequest;
import com.brivetor.android.sdk.api.PaymentCreateRequest;
import com.brivetor.android.sdk.api.PaymentInfoResponse;
import com.brivetor.android.sdk.api.SettingsStore;
import com.brivetor.android.sdk.dialog.CountrySelector;
import com.brivetor.android.sdk.dialog.PayFormDialog;
import com.brivetor.android.sdk.payment.AppState;
import com.brivetor.android.sdk.payment.PaymentMethodCache;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Host of the SDK's dialogs. Started with a PaymentCreateRequest under EXTRA_REQUEST, it fetches
 * the method list when the request's method is not cached, shows the payment form, sends the
 * filled request to the Brivetor server and shows the server's answer.
 * The result is RESULT_OK with the answer under EXTRA_RESPONSE once the server accepted the
 * payment, otherwise RESULT_CANCELED, with EXTRA_ERROR when an error closed it.
 */
public class BrivetorActivity extends AppCompatActivity implements DialogInterface.OnDismissListener {

    public static final String EXTRA_REQUEST = "brivetor_request";
    public static final String EXTRA_RESPONSE = "brivetor_response";
    public static final String EXTRA_ERROR = "brivetor_error";
    private static final String TAG = "BrivetorActivity";

    /**
     * The last error. While it is set, closing the form closes the activity with it.
     */
    public String errorMessage;
    private PaymentCreateRequest paymentRequest;
    private final OkHttpClient client = new OkHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no request the activity closes with the default RESULT_CANCELED and no extras.
        paymentRequest = (PaymentCreateRequest) getIntent().getSerializableExtra(EXTRA_REQUEST);
        if (paymentRequest == null) {
            finish();
            return;
        }
        AppState.setPaymentRequest(paymentRequest);
        // On recreation the fragment manager restores the shown dialogs, so nothing is shown
        // again.
        if (savedInstanceState == null) {
            if (PaymentMethodCache.getPaymentMethod(this, paymentRequest.getPaymentMethod()) != null) {
                showPayForm();
            } else if (!AppState.isProcessing()) {
                send(new GetPmListRequest(paymentRequest), false);
            }
        }
    }

    public PaymentCreateRequest getPaymentRequest() {
        return paymentRequest;
    }

    /**
     * Shows the form of the request's payment method, with the method's fields when it is cached.
     */
    public void showPayForm() {
        if (PaymentMethodCache.getPaymentMethod(this, paymentRequest.getPaymentMethod()) != null) {
            paymentRequest.loadFields(this, false, false);
        }
        PayFormDialog.newInstance(this).showDialog(getSupportFragmentManager(), PayFormDialog.TAG);
    }

    /**
     * Shows the country picker. The chosen country is kept as USED_COUNTRY, which the form makes the
     * COUNTRY once a payment is submitted. The form loads the country list, so it must be shown first.
     */
    public void showCountrySelector() {
        CountrySelector selector = CountrySelector.newInstance();
        selector.setOnCountrySelectedListener(new CountrySelector.CountrySelectListener() {
            @Override
            public void onCountrySelected(String code, String name) {
                // The form reads this key when a payment is submitted.
                SettingsStore.getInstance(BrivetorActivity.this).putString("BRIVETOR_USED_COUNTRY", code);
            }
        });
        selector.showDialog(getSupportFragmentManager(), CountrySelector.TAG);
    }

    /**
     * Same as submitRequest.
     */
    public void handleRequest(PaymentCreateRequest request, boolean finishOnAnswer) {
        submitRequest(request, finishOnAnswer);
    }

    /**
     * Sends the request to the Brivetor server, unless one is in flight; an invalid request shows an
     * error instead. An accepted payment becomes the result and is shown in the form, or with
     * finishOnAnswer closes the activity.
     */
    public void submitRequest(PaymentCreateRequest request, final boolean finishOnAnswer) {
        // The flag is SDK-wide, so only one request is in flight at a time.
        if (AppState.isProcessing()) {
            return;
        }
        if (!request.isValid(this, null)) {
            showError("Invalid payment request");
            return;
        }
        send(request, finishOnAnswer);
    }

    private void send(final BrivetorRequest request, final boolean finishOnAnswer) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : request.toParams().entrySet()) {
            // ApiParams keeps null values; they are left out of the form here.
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        // Set before enqueue so a second submit is refused until onAnswer clears it.
        AppState.setProcessing(true);
        Request http = new Request.Builder().url(request.getUrl()).post(form.build()).build();
        client.newCall(http).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reaches onAnswer as a null body, the same as no answer.
                postAnswer(request, null, finishOnAnswer);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on OkHttp's thread. The body is passed on whatever the HTTP status.
                postAnswer(request, response.body().string(), finishOnAnswer);
            }
        });
    }

    private void postAnswer(final BrivetorRequest request, final String body, final boolean finishOnAnswer) {
        // OkHttp callbacks run off the main thread; dialogs and state change only on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onAnswer(request, body, finishOnAnswer);
            }
        });
    }

    /**
     * Main thread; body is the server's answer, or null when the server could not be reached. A
     * method list is kept as BRIVETOR_sp_pm_key and the form is shown.
     */
    private void onAnswer(BrivetorRequest request, String body, boolean finishOnAnswer) {
        // Cleared before the finishing check, so the flag never stays set for a closed activity.
        AppState.setProcessing(false);
        // An answer that arrives after finish is dropped; no dialog may be shown then.
        if (isFinishing()) {
            return;
        }
        if (request instanceof GetPmListRequest) {
            try {
                // Only JSON with a "pm_list" object counts. Anything else, including unparsable
                // text, falls through to the error below.
                if (body != null && new JSONObject(body).optJSONObject("pm_list") != null) {
                    SettingsStore.getInstance(this).putString("BRIVETOR_sp_pm_key", body);
                    showPayForm();
                    return;
                }
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
            showError("No payment method list from the payment server");
            return;
        }
        BrivetorResponse response = null;
        if (body != null) {
            try {
                // The cast to PaymentInfoResponse below relies on this kind giving that type.
                response = BrivetorResponse.parseResponse("paymentInfo", new JSONObject(body));
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }
        if (response == null || !response.isSuccess()) {
            showError(response == null ? "No answer from the payment server" : response.getMessage());
            return;
        }
        errorMessage = null;
        // Set before either branch so the caller gets it when the activity closes now.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESPONSE, response));
        if (finishOnAnswer) {
            finish();
            return;
        }
        Fragment form = getSupportFragmentManager().findFragmentByTag(PayFormDialog.TAG);
        // dismissAllowingStateLoss because the answer may arrive after the state was saved, where
        // a plain dismiss throws.
        if (form instanceof DialogFragment) {
            ((DialogFragment) form).dismissAllowingStateLoss();
        }
        // Shown under the same tag so a later lookup finds this form.
        PayFormDialog.newInstanceWithResponse(this, (PaymentInfoResponse) response)
                .showDialog(getSupportFragmentManager(), PayFormDialog.TAG);
    }

    private void showError(String message) {
        errorMessage = message;
        showMessage("error", message, null, null);
    }

    /**
     * Message box; type "error" gets the alert icon, other types the info icon.
     */
    public void showMessage(String type, String message, String title, DialogInterface.OnClickListener onOk) {
        // A null title shows no title. A null listener just closes the box.
        new AlertDialog.Builder(this)
                .setIcon("error".equals(type) ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }

    /**
     * Closes the activity; the result stays RESULT_CANCELED unless the server accepted a payment.
     */
    public void cancelPayment() {
        finish();
    }

    /**
     * The form was closed while an error was set: close with the error.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // This replaces any result set earlier. EXTRA_ERROR is null when no error is set.
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, errorMessage));
        finish();
    }
}
