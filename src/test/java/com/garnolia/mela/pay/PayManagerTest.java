/*
 * Drives PayManager and the pay dialog in AppUtils against the test server, one payment method at
 * a time. Each method that creates an order opens a page whose intent carries the order number,
 * read with orderOf, so the store can be checked for the product and the status; the order stays
 * unpaid until server.confirmOrder is called. The chat socket singleton is released after each
 * test so the next one starts without the previous connection.
 */
package com.garnolia.mela.pay;

import static com.garnolia.mela.pay.PayScreens.orderOf;
import static com.garnolia.mela.pay.PayScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.bean.ProductBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.dialog.BaseDialogFragment;
import com.garnolia.mela.fragment.WalletFragment;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.socket.ChatSocketClient;
import com.garnolia.mela.utils.AppSettings;
import com.garnolia.mela.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each payment method reaches its page or the billing stand-in with the chosen
 * product; an order is paid only when the test confirms it, and the confirmation reaches the app.
 */
public class PayManagerTest extends AppTest {

    @After
    public void closeSocket() {
        ChatSocketClient.getInstance().release();
    }

    /**
     * Only the productIosId is set; the tests check nothing else of the product.
     */
    private static ProductBean product(String id) {
        ProductBean bean = new ProductBean();
        bean.setProductIosId(id);
        return bean;
    }

    /** The page the app opened, waiting for the server's order if there is one. */
    private IntentForResult nextPage(Activity activity) {
        // Peeks first so waiting does not consume the intent, then takes the intent once it is
        // there.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void eachPaywayReachesItsPageOrTheBillingStandIn() {
        signIn("payways@example.com");
        EmptyActivityNPC0 activity = openPage(WalletFragment.class, null);
        String token = DataManager.getInstance().getToken();

        PayManager.getInstance().init(activity, PayManager.PAYWAY_GOOGLE);
        PayManager.getInstance().Pay(product("diamond_100"), null);
        // Google billing is unavailable here, so that payway only shows a toast and opens nothing.
        assertEquals("Google Play billing is not available", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        // Expected URL endings, indexed by payway; payway 2, for instance, must end with ?token=
        // followed by the saved token.
        String[] ends = {null, "?token=" + token, "?pmId=upi_in", "?pmId=card", null, "?pmId=ebanking_in", "?pmId=paytm_in"};
        for (int payway = 1; payway <= 6; payway++) {
            // Each pass inits again with the card argument and pays for the same product.
            PayManager.getInstance().init(activity, payway, "card");
            PayManager.getInstance().Pay(product("diamond_100"), null);
            IntentForResult page = nextPage(activity);
            String url = page.intent.getStringExtra("URL");
            if (payway == PayManager.PAYWAY_WEB) {
                // The web payway's URL carries the token and the product id directly rather than
                // an order, so no order is checked for it.
                assertEquals("https://w.pay.example/recharge.html?id=" + token + "&productId=diamond_100", url);
                continue;
            }
            assertTrue(url, url.endsWith(ends[payway]));
            assertEquals("diamond_100", server.store().order(orderOf(page.intent)).get("productIosId").getAsString());
            boolean brivetor = payway == PayManager.PAYWAY_UPI || payway == PayManager.PAYWAY_EBANKING || payway == PayManager.PAYWAY_PAYTM;
            // The three brivetor payways open their page with request code 2001, and the others
            // with -1.
            assertEquals(brivetor ? 2001 : -1, page.requestCode);
        }
    }

    @Test
    public void theListChoicePaysWithTheRowTappedAndItsConfirmationReachesTheApp() {
        UserBean me = signIn("list@example.com");
        int before = me.getDiamond();
        AppSettings.getInstance().setPayWaitCount(1099);
        // The main screen opens the chat socket that carries the confirmation.
        MainActivityNPC0 activity = launch(MainActivityNPC0.class, new Intent());
        // Waits until the hub sees this user's socket, since the confirmation is carried over it.
        waitFor(() -> server.hub().isConnected(me.getUid()));

        AppUtils.showPayDialog(activity, product("diamond_550"));
        waitFor(() -> shown(activity, BaseDialogFragment.class) != null);
        ViewGroup rows = shown(activity, BaseDialogFragment.class).getView().findViewById(id("container"));
        // This dialog lists two payment rows, and the first leads to the paytm page.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(0).performClick();

        IntentForResult page = nextPage(activity);
        assertTrue(page.intent.getStringExtra("URL").endsWith("?pmId=paytm_in"));
        String orderNo = orderOf(page.intent);
        assertEquals("diamond_550", server.store().order(orderNo).get("productIosId").getAsString());
        // Opening the page only creates the order; it stays unpaid.
        assertEquals("unpaid", server.store().order(orderNo).get("status").getAsString());

        // The provider's confirmation: PCU, the app's report of the order, the new balance.
        server.confirmOrder(orderNo);
        // Counts from the balance at sign-in, so 550 more proves that the diamond_550 confirmation
        // arrived.
        waitFor(() -> DataManager.getInstance().getMyUserInfo().getDiamond() == before + 550);
    }

    @Test
    public void aReturningPayPageCountsOnlyOnceTheOrderIsPaid() {
        UserBean me = signIn("paid@example.com");
        int before = me.getDiamond();
        AppSettings.getInstance().setPayWaitCount(1002);
        EmptyActivityNPC0 activity = openPage(WalletFragment.class, null);
        AtomicInteger paid = new AtomicInteger();
        // The callback counts the successful payments reported to the caller.
        AppUtils.showPayDialog(activity, product("diamond_100"), paid::incrementAndGet);
        waitFor(() -> shown(activity, BaseDialogFragment.class) != null);
        shown(activity, BaseDialogFragment.class).getView().findViewById(id("ll_right")).performClick();
        IntentForResult page = nextPage(activity);
        String orderNo = orderOf(page.intent);

        // Returning from the page before the order is paid gives an order not paid toast and
        // changes nothing on the server, in the app or in the counter.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, null);
        waitFor(() -> "order not paid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, paid.get());
        assertEquals("unpaid", server.store().order(orderNo).get("status").getAsString());
        assertEquals(before, server.store().diamonds(me.getUid()));
        assertEquals(before, DataManager.getInstance().getMyUserInfo().getDiamond());

        server.confirmOrder(orderNo);
        // The same return after confirmation runs the callback once, shows Successful, and adds
        // 100 diamonds.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, null);
        waitFor(() -> paid.get() == 1);
        assertEquals("Successful", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 100, server.store().diamonds(me.getUid()));
    }
}
