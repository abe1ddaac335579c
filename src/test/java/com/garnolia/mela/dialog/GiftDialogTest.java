/*
 * Tests gifts during an answered call, built on CallTest's peer and call helpers. Each test first
 * sets up a call with inACall and checks balances through the server's store. It then opens the
 * gift box, or has the peer ask for a gift, and waits for dialogs in the call page's child
 * fragment manager. Paid gifts reach the peer as an "MC" message, and a gift the balance cannot
 * cover opens the recharge dialog.
 */
package com.garnolia.mela.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.fragment.CallTest;
import com.garnolia.mela.pay.dialog.InsufficientChargeDialogFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.greatpyar.pyar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.agora.rtc.RtcEngine;

/** Gifts in a call, and the star rating that answers the peer's gift request. */
public class GiftDialogTest extends CallTest {
    /**
     * The signed-in fan, set by inACall.
     */
    private UserBean me;
    /**
     * The host activity of the answered call, set by inACall.
     */
    private EmptyActivityNPC0 call;

    private void inACall(int diamonds) {
        connectPeer("star@example.com", 20);
        long uid = register("fan@example.com").getAsJsonObject("user").get("uid").getAsLong();
        // The balance is set on the server before signIn, so the saved user carries it.
        server.store().user(uid).addProperty("diamond", diamonds);
        me = signIn("fan@example.com", 1, false);
        call = answeredCall(me, 20);
        // Answering the call costs 20 diamonds, so later balances start from diamonds - 20; the
        // wait makes sure that charge has landed first.
        waitFor(() -> server.store().diamonds(me.getUid()) == diamonds - 20);
    }

    private FragmentManager callPage() {
        // The call page is the host's first fragment, and its dialogs live in that page's child
        // manager.
        return call.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        // A one-element array holds the result because the lambda cannot assign to a local; if
        // more than one fragment matches, the last one wins.
        T[] found = (T[]) new Fragment[1];
        waitFor(() -> {
            for (Fragment f : manager.getFragments()) {
                if (type.isInstance(f)) found[0] = (T) f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void tap(Fragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
    }

    /** The gift reached the peer as a message and was paid on the server. */
    private void peerGotGift(int value, int balance) {
        JsonObject message = peerGot("MC");
        // "temp" must be "8" and the text must name the value, for example "Sent a gift of 100
        // diamonds".
        assertEquals("8", message.get("temp").getAsString());
        assertEquals("Sent a gift of " + value + " diamonds", message.get("value").getAsString());
        assertEquals(balance, server.store().diamonds(me.getUid()));
    }

    @Test
    public void aGiftInACallIsPaidAndTheGiftOfThePeerIsShown() {
        inACall(500);
        click(call, "tv_gift_box");
        tap(shown(callPage(), GiftDialog.class), R.id.gift_4);
        // The fourth gift costs 100, so the balance goes from 500 to 480 after the call and to 380
        // after the gift.
        peerGotGift(100, 500 - 20 - 100);

        // A "DO" gift message from the peer arrives over the call's data stream; a toast and an
        // animation on iv_animate show it.
        RtcEngine.streamForTest(7, "{\"key\":\"DO\",\"type\":\"SD\",\"value\":50,\"reward_type\":\"gift\",\"id\":3}".getBytes());
        waitFor(() -> "Received  50  Diamonds".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(((ImageView) view(call, "iv_animate")).getDrawable());
    }

    @Test
    public void theSecondRowShowsTheLastFourGiftValues() {
        // Eight values are set so the second row shows values five to eight; the finally block
        // clears the override for later tests.
        FirebaseRemoteConfig.setValueForTest("gift_values", "[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\",\"7\",\"8\"]");
        try {
            inACall(500);
            click(call, "tv_gift_box");
            assertEquals("5", ((TextView) shown(callPage(), GiftDialog.class).requireView().findViewById(R.id.gift_5)).getText().toString());
        } finally {
            FirebaseRemoteConfig.setValueForTest("gift_values", null);
        }
    }

    @Test
    public void aGiftRequestIsAnsweredWithStarsAndTheirGift() {
        inACall(500);
        // The peer's request names this user as remoteUid, which opens the star rating dialog.
        peerSends("{'key':'RG','type':'COM','remoteUid':'" + me.getUid() + "'}");
        StarRatingDialog stars = shown(callPage(), StarRatingDialog.class);
        tap(stars, R.id.star_2);
        // The send dialog is nested in the rating dialog's own child manager, not the call page's.
        tap(shown(stars.getChildFragmentManager(), SendGiftDialog.class), R.id.tv_send);

        peerGotGift(100, 500 - 20 - 100);
        // After the gift is paid the rating dialog is removed.
        waitFor(() -> !stars.isAdded());
    }

    @Test
    public void aGiftAboveTheBalanceOpensTheRecharge() {
        // With 100 diamonds and the 20 taken by the call, 80 remain, which is too few for the
        // fifth gift.
        inACall(100);
        click(call, "tv_gift_box");
        tap(shown(callPage(), GiftDialog.class), R.id.gift_5);

        // The recharge dialog shows in the activity's own manager, and the balance stays at 80
        // because nothing is paid.
        shown(call.getSupportFragmentManager(), InsufficientChargeDialogFragment.class);
        assertEquals(80, server.store().diamonds(me.getUid()));
    }
}
