/*
 * Each test signs in, opens the wallet page and calls an AppUtils VIP check, which shows a package
 * dialog when the user has no VIP. The first test buys the first VIP card through the confirmation
 * dialog and a pay page started for result. It shows that returning unpaid leaves VIP off on both
 * server and app, and that a server confirmation turns VIP on so the gate passes. The second test
 * shuts the server down so no packages load, and a pay tap then opens nothing. The third test taps
 * a VIP call row under the default payway and then cancels.
 */
package com.garnolia.mela.pay.dialog;

import static com.garnolia.mela.pay.PayScreens.orderOf;
import static com.garnolia.mela.pay.PayScreens.row;
import static com.garnolia.mela.pay.PayScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.dialog.BaseDialogFragment;
import com.garnolia.mela.fragment.WalletFragment;
import com.garnolia.mela.socket.ChatSocketClient;
import com.garnolia.mela.utils.AppSettings;
import com.garnolia.mela.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

/** VIP and VIP call packages bought from their dialogs; the VIP gate. */
public class VIPPackageDialogFragmentTest extends AppTest {
    /**
     * Both gate branches increment it, so it counts how many times a check reached a callback, not
     * which branch ran.
     */
    private final AtomicInteger passed = new AtomicInteger();
    private final AppUtils.VipCheckCallBack gate = new AppUtils.VipCheckCallBack() {
        @Override
        public void onVip() {
            passed.incrementAndGet();
        }

        @Override
        public void onNotVip() {
            passed.incrementAndGet();
        }

        @Override
        public void close() {
        }
    };

    @After
    public void closeSocket() {
        ChatSocketClient.getInstance().release();
    }

    @Test
    public void vipBoughtFromThePackageDialogOpensTheGateOnlyOncePaid() {
        UserBean me = signIn("vip@example.com");
        ChatSocketClient.getInstance().release();
        ChatSocketClient.getInstance();
        waitFor(() -> server.hub().isConnected(me.getUid()));
        AppSettings.getInstance().setPayWaitCount(1002);
        EmptyActivityNPC0 activity = openPage(WalletFragment.class, null);

        // Without VIP the check returns false and opens the package dialog that the next lines
        // wait for.
        assertFalse(AppUtils.checkVipThen(activity, activity.getSupportFragmentManager(), gate));
        waitFor(() -> shown(activity, VIPPackageDialogFragment.class) != null);
        VIPPackageDialogFragment dialog = shown(activity, VIPPackageDialogFragment.class);
        RecyclerView cards = dialog.getView().findViewById(id("recyclerView"));
        waitFor(() -> cards.getAdapter().getItemCount() == 3);
        // A card must be selected before tv_pay is tapped; row lays the list out first so the
        // holder exists.
        row(cards, 0).performClick();
        dialog.getView().findViewById(id("tv_pay")).performClick();
        waitFor(() -> shown(activity, BaseDialogFragment.class) != null);
        shown(activity, BaseDialogFragment.class).getView().findViewById(id("ll_right")).performClick();
        // The pay page is started for result, so its reply can be fed back below with
        // receiveResult.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        String orderNo = orderOf(page.intent);
        assertEquals("vip_week", server.store().order(orderNo).get("productIosId").getAsString());

        // The pay page comes back without payment: no VIP on either side.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, null);
        // RESULT_OK alone is not taken as payment: while the server's order is unpaid, the app
        // shows this toast.
        waitFor(() -> "order not paid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.store().user(me.getUid()).has("vipInfos"));
        assertFalse(AppUtils.hasValidVipCalls());

        // Paid: the confirmation (PCU) refreshes the user, and the gate lets the action through.
        server.confirmOrder(orderNo);
        waitFor(AppUtils::hasValidVipCalls);
        assertTrue(AppUtils.checkVipThen(activity, activity.getSupportFragmentManager(), gate));
        // Two checkVipThen calls were made, but the count shows that a callback ran only once in
        // all.
        assertEquals(1, passed.get());
    }

    @Test
    public void payBeforeThePackagesLoadIsIgnored() throws Exception {
        signIn("early@example.com");
        AppSettings.getInstance().setPayWaitCount(1002);
        // The server is down before the page opens, so the package list never loads, yet the
        // dialog still appears.
        server.shutdown();
        EmptyActivityNPC0 activity = openPage(WalletFragment.class, null);
        AppUtils.checkVipThen(activity, activity.getSupportFragmentManager(), gate);
        waitFor(() -> shown(activity, VIPPackageDialogFragment.class) != null);

        shown(activity, VIPPackageDialogFragment.class).getView().findViewById(id("tv_pay")).performClick();
        waitFor(() -> true);
        // No confirmation dialog means the early pay tap was dropped.
        assertNull(shown(activity, BaseDialogFragment.class));
    }

    @Test
    public void aVipCallPackageRowPaysAndCancelCloses() {
        signIn("calls@example.com");
        EmptyActivityNPC0 activity = openPage(WalletFragment.class, null);
        // The callbacks are left empty; only the dialog that the check opens is under test.
        AppUtils.checkVipCall(activity, activity.getSupportFragmentManager(), new AppUtils.VipActionCallBack() {
            @Override
            public void onVip() {
            }

            @Override
            public void onNotVip() {
            }
        });
        waitFor(() -> shown(activity, VIPPackageCallDialogFragment.class) != null);
        VIPPackageCallDialogFragment dialog = shown(activity, VIPPackageCallDialogFragment.class);
        RecyclerView rows = dialog.getView().findViewById(id("recyclerView"));
        waitFor(() -> rows.getAdapter().getItemCount() == 3);

        // The default payway is the Google Play stand-in, which never pays.
        row(rows, 2).performClick();
        assertEquals("Google Play billing is not available", ShadowToast.getTextOfLatestToast());
        dialog.getView().findViewById(id("tv_cancel")).performClick();
        waitFor(() -> shown(activity, VIPPackageCallDialogFragment.class) == null);
    }
}
