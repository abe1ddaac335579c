/*
 * Tests the discount push sent over the chat socket, which shows GetMoreDiamondDialog above the
 * wallet page. The test reconnects the socket for the signed-in account and waits until the server
 * sees the connection. It then pushes a discount and checks the dialog's title and its bonus row.
 * A tap on a row pays with the payway the wallet set.
 */
package com.garnolia.mela.dialog;

import static com.garnolia.mela.pay.PayScreens.row;
import static com.garnolia.mela.pay.PayScreens.shown;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.fragment.WalletFragment;
import com.garnolia.mela.socket.ChatSocketClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A discount push (PD) shows its products; a tap pays with the current payway. */
public class GetMoreDiamondDialogTest extends AppTest {

    /**
     * Runs before the base class's teardown, so the socket is released before the server stops.
     */
    @After
    public void closeSocket() {
        ChatSocketClient.getInstance().release();
    }

    @Test
    public void theDiscountPushSellsItsProduct() {
        UserBean me = signIn("discount@example.com");
        // Releasing and getting the client again opens a new connection that uses the token signIn
        // just saved.
        ChatSocketClient.getInstance().release();
        ChatSocketClient.getInstance();
        // The push below goes only to a connected uid, so it is sent after the server sees this
        // user's connection.
        waitFor(() -> server.hub().isConnected(me.getUid()));
        EmptyActivityNPC0 activity = openPage(WalletFragment.class, null);

        server.hub().discount(me.getUid(), "{\"title\":\"More diamonds\",\"remark\":\"Today only\","
                + "\"productList\":[{\"productIosId\":\"diamond_550\",\"money\":\"4.99\",\"diamond\":500,\"diffDiamond\":50}]}");
        waitFor(() -> shown(activity, GetMoreDiamondDialog.class) != null);
        GetMoreDiamondDialog dialog = shown(activity, GetMoreDiamondDialog.class);
        assertEquals("More diamonds", ((TextView) dialog.getView().findViewById(id("tv_title"))).getText().toString());
        RecyclerView rows = dialog.getView().findViewById(id("rv"));
        // The row shows diffDiamond from the push, 50, with a plus sign.
        assertEquals("+50", ((TextView) row(rows, 0).findViewById(id("tv_diamond_diff"))).getText().toString());

        // The wallet set the default payway, the Google Play stand-in, which never pays.
        row(rows, 0).performClick();
        assertEquals("Google Play billing is not available", ShadowToast.getTextOfLatestToast());
    }
}
