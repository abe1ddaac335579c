/*
 * Drives the payment form end to end against a local BrivetorServer. openForm starts a
 * BrivetorActivity with a PIX request and waits for the form. await, find and shownAnswer are
 * shared helpers that CountrySelectorTest also uses. The test checks field validation order, the
 * sent body, the remembered field and that a second form makes no new fetch.
 */
package com.brivetor.android.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.api.PaymentCreateRequest;
import com.brivetor.android.sdk.api.PaymentInfoResponse;
import com.brivetor.android.sdk.api.SettingsStore;
import com.brivetor.android.sdk.dialog.view.ButtonView;
import com.brivetor.android.sdk.widget.DropdownField;
import com.brivetor.android.sdk.widget.ValidatedEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.BrivetorServer;

/**
 * The payment form of a cached method, shown in a BrivetorActivity, which fetches the
 * method list into the cache when the method is not there.
 */
@RunWith(RobolectricTestRunner.class)
public class PayFormDialogTest {

    /** Starts the README's example request and waits for its form; a BrivetorServer must run. */
    static BrivetorActivity openForm() throws Exception {
        PaymentCreateRequest request = new PaymentCreateRequest().setApiKey("key").setSecretKey("secret")
                .setAmount(10).setCurrency("BRL").setOrderId("order-1").setPaymentMethod("pix");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrivetorActivity.class)
                .putExtra(BrivetorActivity.EXTRA_REQUEST, request);
        BrivetorActivity activity = Robolectric.buildActivity(BrivetorActivity.class, intent).setup().get();
        // The form is added after background work, so the test polls instead of checking once.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(PayFormDialog.TAG) != null);
        return activity;
    }

    /** Idles the main looper, where background work posts back, until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        // Tries at most 500 times with 10ms sleeps, about five seconds, idling the looper each
        // time.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last try.
        assertTrue(condition.call());
    }

    /**
     * Searches depth first, checking the view itself before its children, and returns the first
     * match or null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // A view that is not a ViewGroup has no children to search.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The answer is whichever PayFormDialog carries a Pay_Response argument; it is null until one
     * does.
     */
    static PaymentInfoResponse shownAnswer(BrivetorActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PayFormDialog && f.getArguments().getSerializable("Pay_Response") != null) {
                return (PaymentInfoResponse) f.getArguments().getSerializable("Pay_Response");
            }
        }
        return null;
    }

    /**
     * The three fields are email, the payer_ref field and a bank dropdown, in show order.
     */
    @Test
    public void fetchesTheListThenRefusesInvalidFieldsAndShowsPendingAnswer() throws Exception {
        BrivetorServer server = BrivetorServer.start();
        try {
            // Empty prefs, as on a fresh install: Robolectric keeps the store's singleton between tests.
            Field store = SettingsStore.class.getDeclaredField("instance");
            store.setAccessible(true);
            store.set(null, null);
            BrivetorActivity activity = openForm();
            // The first request is the method-list fetch, because the store was just emptied.
            assertEquals("/api/v1/", server.takeRequest().getPath());
            PayFormDialog form = (PayFormDialog) activity.getSupportFragmentManager().findFragmentByTag(PayFormDialog.TAG);
            // formViews keeps the show order of the cached form.
            assertEquals(3, form.formViews.size());
            ValidatedEditText email = (ValidatedEditText) form.formViews.get(0);
            ValidatedEditText cpf = (ValidatedEditText) form.formViews.get(1);
            assertEquals("Email", email.getHint().toString());

            email.setText("not-an-email");
            cpf.setText("12345678909");
            // The ###.###.###-## mask formats the typed digits.
            assertEquals("123.456.789-09", cpf.getText().toString());
            // With both email and bank wrong, only the email message shows, so email is checked
            // first.
            find(form.getView(), ButtonView.class).performClick();
            assertEquals("Please enter a valid email address",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

            // With the email now valid, the bank check is reached.
            email.setText("ana@example.com");
            find(form.getView(), ButtonView.class).performClick();
            assertEquals("Please choose your bank",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ((DropdownField) form.formViews.get(2)).onItemClick(null, null, 0, 0);
            // Position 0 selects the first bank, which is sent as bank=001.
            find(form.getView(), ButtonView.class).performClick();
            await(() -> shownAnswer(activity) != null);
            assertEquals("Payment BRV-1 is pending: not paid yet.", shownAnswer(activity).getInstructions());
            // The activity reports RESULT_OK once a pending answer is shown.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            String sent = server.takeRequest().getBody().readUtf8();
            // The body is form-encoded, so @ is sent as %40 and the masked field is sent as plain
            // digits.
            assertTrue(sent, sent.contains("payer_email=ana%40example.com") && sent.contains("payer_ref=12345678909")
                    && sent.contains("bank=001"));
            // The rememberable payer_ref value is stored under the BRIVETOR_ prefix.
            assertEquals("12345678909", SettingsStore.getInstance(activity).getString("BRIVETOR_payer_ref"));
            DropdownField bank = (DropdownField) form.formViews.get(2);
            // Empty data clears the dropdown's value to null.
            bank.setData(new java.util.ArrayList<>());
            assertNull(bank.getValue());

            // This form finds the list in the cache.
            openForm();
            // The server received no second request.
            assertNull(server.takeRequest());
        } finally {
            server.shutdown();
        }
    }
}
