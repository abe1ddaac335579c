/*
 * Signs a user in, waits until the chat hub lists that user as connected, and opens the wallet
 * page. The server then pushes a diamond shortage, which must bring up the top-up dialog. The test
 * recreates the activity while the dialog is showing, taps the second product row and confirms. It
 * then uses the order number in the started pay page's URL to check that the server recorded an
 * order for call_diamond_1100.
 */
package com.garnolia.mela.pay.dialog;

import static com.garnolia.mela.pay.PayScreens.orderOf;
import static com.garnolia.mela.pay.PayScreens.row;
import static com.garnolia.mela.pay.PayScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.dialog.BaseDialogFragment;
import com.garnolia.mela.fragment.WalletFragment;
import com.garnolia.mela.socket.ChatSocketClient;
import com.garnolia.mela.utils.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** When the server says the diamonds ran short (OPD), the top-up dialog sells a call product. */
public class InsufficientChargeDialogFragmentTest extends AppTest {

    @After
    public void closeSocket() {
        ChatSocketClient.getInstance().release();
    }

    @Test
    public void theTopUpDialogPaysForTheRowTapped() {
        UserBean me = signIn("short@example.com");
        ChatSocketClient.getInstance().release();
        ChatSocketClient.getInstance();
        // The server can only push to a user it sees as connected, so the test waits on the hub
        // rather than on the client.
        waitFor(() -> server.hub().isConnected(me.getUid()));
        AppSettings.getInstance().setPayWaitCount(1002);
        ActivityController<EmptyActivityNPC0> wallet = openPageController(WalletFragment.class, null);

        server.hub().openDiamonds(me.getUid());
        waitFor(() -> shown(wallet.get(), InsufficientChargeDialogFragment.class) != null);
        // The screen turns: the dialog is made anew and loads its rows again.
        wallet.recreate();
        // After recreate, get() returns the new activity; the earlier instance is destroyed and
        // would never show the rebuilt dialog.
        EmptyActivityNPC0 activity = wallet.get();
        waitFor(() -> shown(activity, InsufficientChargeDialogFragment.class) != null);
        RecyclerView rows = shown(activity, InsufficientChargeDialogFragment.class).getView().findViewById(id("recyclerView"));
        // The rows load after the dialog appears, so the count is awaited before a row is tapped.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        row(rows, 1).performClick();
        // shown matches the exact class, so this finds only a plain BaseDialogFragment, here the
        // confirmation, and not the top-up dialog.
        waitFor(() -> shown(activity, BaseDialogFragment.class) != null);
        shown(activity, BaseDialogFragment.class).getView().findViewById(id("ll_right")).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = nextStarted();
        assertEquals("call_diamond_1100", server.store().order(orderOf(page)).get("productIosId").getAsString());
    }
}
