/*
 * Opens the wallet page in EmptyActivityNPC0 against the test server's products and follows the
 * pay button into the payment choice dialog. The pay wait count is set before each page opens. The
 * third test shuts the server down first, so no product loads and nothing is chosen.
 */
package com.garnolia.mela.fragment;

import static com.garnolia.mela.pay.PayScreens.orderOf;
import static com.garnolia.mela.pay.PayScreens.row;
import static com.garnolia.mela.pay.PayScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.dialog.BaseDialogFragment;
import com.garnolia.mela.utils.AppSettings;
import com.garnolia.mela.web.WebActivityNPC0;
import com.google.gson.JsonArray;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

/** The wallet shows the balance and the server's products; pay opens the payment choice. */
public class WalletFragmentTest extends AppTest {

    @Test
    public void theChosenProductIsPaidThroughThePaymentChoice() {
        UserBean me = signIn("wallet@example.com");
        AppSettings.getInstance().setPayWaitCount(1002);
        EmptyActivityNPC0 activity = openPage(WalletFragment.class, null);
        assertEquals(String.valueOf(me.getDiamond()), ((TextView) view(activity, "tvBalance")).getText().toString());
        RecyclerView list = view(activity, "rv_diamond");
        // The server's seed list has four products, and the wait lasts until the adapter holds all
        // of them.
        waitFor(() -> list.getAdapter().getItemCount() == 4);

        // Row 2 is the diamond_1200 product, as the order's productIosId shows below.
        row(list, 2).findViewById(id("ll_container")).performClick();
        click(activity, "tv_pay");
        waitFor(() -> shown(activity, BaseDialogFragment.class) != null);
        // ll_right in the payment choice leads to a web page for an unpaid order.
        shown(activity, BaseDialogFragment.class).getView().findViewById(id("ll_right")).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent page = nextStarted();
        assertEquals(WebActivityNPC0.class.getName(), page.getComponent().getClassName());
        assertEquals("diamond_1200", server.store().order(orderOf(page)).get("productIosId").getAsString());
        assertEquals("unpaid", server.store().order(orderOf(page)).get("status").getAsString());
    }

    @Test
    public void aSingleProductListLoadsAndItsProductCanBeChosenAndPaid() {
        signIn("wallet@example.com");
        AppSettings.getInstance().setPayWaitCount(1002);
        JsonArray products = server.store().seed("products").getAsJsonArray();
        // Trims the seeded list in place to its first product before the page loads it.
        while (products.size() > 1) {
            products.remove(1);
        }
        // A failing callback on the main thread ends in RxJava's error handler: on a device, a crash.
        List<Throwable> crashes = new ArrayList<>();
        // Collects errors instead of letting them reach the default handler; the reset in finally
        // restores the handler even when the wait fails, so later tests keep the normal behaviour.
        RxJavaPlugins.setErrorHandler(crashes::add);
        EmptyActivityNPC0 activity = openPage(WalletFragment.class, null);
        RecyclerView list = view(activity, "rv_diamond");
        try {
            waitFor(() -> list.getAdapter().getItemCount() == 1);
        } finally {
            RxJavaPlugins.reset();
        }
        // An empty list prints as [], so any collected error shows up in the failure message.
        assertEquals("[]", crashes.toString());

        row(list, 0).findViewById(id("ll_container")).performClick();
        click(activity, "tv_pay");
        waitFor(() -> shown(activity, BaseDialogFragment.class) != null);
    }

    @Test
    public void payWithNothingChosenDoesNothing() throws Exception {
        signIn("wallet@example.com");
        AppSettings.getInstance().setPayWaitCount(1002);
        server.shutdown();
        EmptyActivityNPC0 activity = openPage(WalletFragment.class, null);

        click(activity, "tv_pay");
        waitFor(() -> true);
        // With no product chosen, the pay tap shows no dialog.
        assertNull(shown(activity, BaseDialogFragment.class));
    }
}
