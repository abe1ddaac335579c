/*
 * Tests the first call screen against a connected peer socket and the server store. A caller
 * reaches it from the profile's llVideoChat button or by opening it directly with CallType.Call
 * arguments; the peer answers with AC and hangs up with CC, and the store's diamond balances and
 * call logs show the billing. Diamond checks start from a balance of 100 and use the peer prices
 * given to connectPeer or setPrice.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.pay.dialog.VIPPackageDialogFragment;
import com.garnolia.mela.socket.CallType;
import com.google.gson.JsonObject;
import com.greatpyar.pyar.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.agora.rtc.RtcEngine;

/** Placing a call, the teaser call, answering a call; billing and hang-up. */
public class VideoCallFragmentTest extends CallTest {

    /**
     * Opens the profile of the given user, the way a caller reaches the call button.
     */
    private EmptyActivityNPC0 profile(UserBean user) {
        Bundle args = new Bundle();
        args.putSerializable("key_base_bean", user);
        return openPage(UserInfoFragment.class, args);
    }

    @Test
    public void aCallFromAProfileRingsTheCalleeBillsTheCallerAndHangUpEndsBothSides() {
        connectPeer("host@example.com", 30);
        UserBean me = signIn("caller@example.com", 1, true);
        connectApp(me);
        click(profile(peerBean()), "llVideoChat");
        EmptyActivityNPC0 call = launchStarted(VideoCallFragment.class);
        pass(2);

        JsonObject ring = peerGot("SC");
        assertEquals(me.getUid(), ring.get("remoteUid").getAsLong());
        peerSends("{'key':'AC','type':'COM','remoteUid':'" + me.getUid() + "','value':'1'}");
        // At a price of 30, the caller falls from 100 to 70 and the peer rises from 100 to 130
        // once the answer has been handled.
        waitFor(() -> server.store().diamonds(me.getUid()) == 100 - 30);
        assertEquals(100 + 30, server.store().diamonds(peerUid));

        click(call, "iv_close");
        // Closing sends CC to the peer before the screen finishes.
        peerGot("CC");
        assertTrue(call.isFinishing());
        // The call ended over the socket is in both sides' call logs.
        JsonObject mine = server.store().callLogs(me.getUid()).get(0);
        assertEquals(peerUid, mine.get("relateUid").getAsLong());
        assertTrue(mine.get("caller").getAsBoolean());
        assertEquals(1, server.store().callLogs(peerUid).size());
    }

    @Test
    public void aCallConnectedAgainKeepsOneClock() {
        connectPeer("again@example.com", 30);
        UserBean me = signIn("clock@example.com", 6, false);
        connectApp(me);
        EmptyActivityNPC0 call = openPage(VideoCallFragment.class, callArgs(CallType.Call, peerBean()));
        pass(2);
        peerGot("SC");
        // The second AC has the engine report CONNECTED again, as after a network blip.
        for (int i = 0; i < 2; i++) {
            peerSends("{'key':'AC','type':'COM','remoteUid':'" + me.getUid() + "','value':'1'}");
            // Each AC is answered with ST to the peer, so both connections are handled before the
            // clock is read.
            peerGot("ST");
        }
        // The notice is a marker: its toast shows that the app has handled what came before it.
        server.hub().notice(me.getUid(), "after");
        waitFor(() -> "after".equals(ShadowToast.getTextOfLatestToast()));

        pass(10);
        // One clock shows ten seconds, or nine when it started a moment after the count here.
        String time = ((TextView) view(call, "tv_time")).getText().toString();
        // The reading must be 00:09 or 00:10; on failure, the text shown is the assertion message.
        assertTrue(time, time.matches("00:(09|10)"));
    }

    @Test
    public void aCallerWithTooFewDiamondsGoesToTheWalletAndABusyCalleeGivesItsToast() {
        connectPeer("dear@example.com", 150);
        signIn("poor@example.com", 1, true);
        click(profile(peerBean()), "llVideoChat");
        // A price of 150 is more than the caller's 100, so the tap opens the wallet page instead
        // of a call.
        assertEquals(WalletFragment.class.getName(), nextStarted().getStringExtra("FRAGMENT_NAME"));

        server.store().setPrice(peerUid, 30);
        server.store().user(peerUid).addProperty("chatStatus", 2);
        click(profile(peerBean()), "llVideoChat");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.user_busy), ShadowToast.getTextOfLatestToast());
        // With a busy peer, the tap starts nothing at all.
        assertNull(nextStarted());
    }

    @Test
    public void aCalleeAwayFromTheSocketEndsTheCallScreen() {
        long away = register("away@example.com").getAsJsonObject("user").get("uid").getAsLong();
        // The callee is online in the store but never joins the socket, so the call cannot reach
        // it.
        server.store().setStatus(away, "online");
        UserBean me = signIn("vip@example.com", 6, false);
        connectApp(me);
        UserBean callee = new UserBean();
        callee.setUid(away);
        EmptyActivityNPC0 call = openPage(VideoCallFragment.class, callArgs(CallType.Call, callee));
        pass(2);

        waitFor(call::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.user_busy_or_offline),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWithoutVipSeesTheTeaserCallAndThenTheVipOffer() {
        connectPeer("someone@example.com", 30);
        signIn("free@example.com", 1, false);
        // Automatic calls go to the online hosts in turn: Aria has no clip, Maya has one.
        EmptyActivityNPC0 page = profile(peerBean());
        click(page, "llVideoChat");
        // The first tap shows the VIP offer; the second starts the teaser call, which then shows
        // the offer within itself.
        waitFor(() -> Screens.page(page.getSupportFragmentManager(), VIPPackageDialogFragment.class) != null);
        click(page, "llVideoChat");
        EmptyActivityNPC0 teaser = launchStarted(VideoCallFragment.class);

        waitFor(() -> teaser.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof VIPPackageDialogFragment));
    }

    @Test
    public void anAnsweredCallConnectsBothBillsTheUserAndEndsWhenThePeerHangsUp() {
        connectPeer("anchor@example.com", 20);
        UserBean me = signIn("user@example.com", 1, false);
        EmptyActivityNPC0 call = answeredCall(me, 20);

        waitFor(() -> server.store().diamonds(me.getUid()) == 100 - 20);
        RtcEngine.peerForTest(7, true);
        // The peer joining puts one view into the remote video container.
        waitFor(() -> ((ViewGroup) view(call, "remote_video_view_container")).getChildCount() == 1);
        // A talent this build does not know still tells of the diamonds.
        RtcEngine.streamForTest(7, "{\"reward_type\":\"action\",\"id\":104,\"value\":10}".getBytes());
        waitFor(() -> "Received  10  Diamonds".equals(ShadowToast.getTextOfLatestToast()));

        peerSends("{'key':'CC','type':'COM'}");
        waitFor(call::isFinishing);
    }

    @Test
    public void tooFewDiamondsDuringACallEndItWithTheWallet() {
        connectPeer("pricey@example.com", 150);
        UserBean me = signIn("short@example.com", 1, false);
        EmptyActivityNPC0 call = answeredCall(me, 150);

        // A price of 150 against a balance of 100 ends the answered call: CC goes to the peer, the
        // wallet opens, and the balance stays at 100.
        peerGot("CC");
        waitFor(call::isFinishing);
        assertEquals(WalletFragment.class.getName(), nextStarted().getStringExtra("FRAGMENT_NAME"));
        assertEquals(100, server.store().diamonds(me.getUid()));
    }
}
