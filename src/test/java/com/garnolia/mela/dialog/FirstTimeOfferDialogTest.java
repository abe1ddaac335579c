/*
 * Tests the first-purchase offer on the main screen after a signed-in launch. Its bar counts down
 * from 24 hours, tapping it opens FirstTimeOfferDialog, whose buy button leads to the payment
 * result. The dialog's title and price come from the server. When the server is shut down the
 * offer never loads, and buying only closes the dialog.
 */
package com.garnolia.mela.dialog;

import static com.garnolia.mela.pay.PayScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.socket.ChatSocketClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The first-purchase bar counts down 24 h and opens the offer, whose buy button pays. */
public class FirstTimeOfferDialogTest extends AppTest {

    /**
     * JUnit runs this before the base class's teardown, so the chat socket is released before the
     * server shuts down.
     */
    @After
    public void closeSocket() {
        ChatSocketClient.getInstance().release();
    }

    private static String text(View root, String id) {
        return ((TextView) root.findViewById(id(id))).getText().toString();
    }

    @Test
    public void theOfferBarCountsDownAndItsOfferIsBought() {
        signIn("first@example.com");
        MainActivityNPC0 main = launch(MainActivityNPC0.class, new Intent());
        // Moving the main looper on by three seconds lets the countdown run, so the time left must
        // be above zero and below 24 hours in milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        long left = DataManager.getInstance().getFirstOfferTime();
        assertTrue(left > 0 && left < 24 * 3600 * 1000);
        assertEquals(View.VISIBLE, view(main, "ll_flow").getVisibility());

        click(main, "ll_flow");
        waitFor(() -> shown(main, FirstTimeOfferDialog.class) != null);
        View offer = shown(main, FirstTimeOfferDialog.class).getView();
        // The dialog shows before its data arrives, so the test waits for the server's title
        // before reading the price.
        waitFor(() -> "First recharge offer".equals(text(offer, "title")));
        assertEquals("4.99 USD", text(offer, "tv_money"));

        // The server names the pay-way list; its Google Pay row runs the Google Play stand-in.
        offer.findViewById(id("ll_buy")).performClick();
        waitFor(() -> shown(main, BaseDialogFragment.class) != null);
        ((ViewGroup) shown(main, BaseDialogFragment.class).getView().findViewById(id("container"))).getChildAt(1).performClick();
        assertEquals("Google Play billing is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingBeforeTheOfferLoadsDoesNothing() throws Exception {
        signIn("early@example.com");
        // The server is stopped before launch, so the dialog opens without any offer data.
        server.shutdown();
        MainActivityNPC0 main = launch(MainActivityNPC0.class, new Intent());
        click(main, "ll_flow");
        waitFor(() -> shown(main, FirstTimeOfferDialog.class) != null);

        shown(main, FirstTimeOfferDialog.class).getView().findViewById(id("ll_buy")).performClick();
        waitFor(() -> shown(main, FirstTimeOfferDialog.class) == null);
        // The dialog closes, but no payment is tried, so the billing toast does not appear.
        assertNotEquals("Google Play billing is not available", ShadowToast.getTextOfLatestToast());
    }
}
