/*
 * Tests the quick-chat invitation dialog. A peer connects through CallTest and the app's user
 * signs in with a given userType and, optionally, a VIP package. Each test then has the server hub
 * push a quick chat to the user over a page in front, and taps the dialog's video-chat button. It
 * then checks which screen follows: the call page, with the peer receiving an "SC" frame; the VIP
 * call offer; or the recharge dialog. invitedAndTapped sets the front field and shown reads it, so
 * shown works only after that helper has run.
 */
package com.garnolia.mela.dialog;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.fragment.CallTest;
import com.garnolia.mela.fragment.VideoCallFragment;
import com.garnolia.mela.pay.dialog.InsufficientChargeDialogFragment;
import com.garnolia.mela.pay.dialog.VIPPackageCallDialogFragment;

import org.junit.Test;

/** A quick-chat invitation rings in a dialog; its call goes through the VIP and diamond checks. */
public class QuickChatPhoneDialogTest extends CallTest {
    /**
     * Set by invitedAndTapped from inFront; shown searches this activity's fragment manager, so
     * the field is null until that helper runs.
     */
    private BaseActivityNPC0 front;

    /** The peer invites the app's user; the answer is the app's dialog with llVideoChat tapped. */
    private void invitedAndTapped(UserBean me, String temp) {
        // connectApp waits until the hub sees the user connected, so the quickChat push below goes
        // to a live connection.
        connectApp(me);
        front = inFront();
        // The last argument is passed through as given: the direct-call test uses "1", and the VIP
        // and diamond tests use "2".
        server.hub().quickChat(me.getUid(), peerUid, temp);
        waitFor(() -> shown(QuickChatPhoneDialog.class) != null);
        shown(QuickChatPhoneDialog.class).requireView().findViewById(com.greatpyar.pyar.R.id.llVideoChat).performClick();
    }

    private Fragment shown(Class<?> type) {
        // Running pending transactions first puts a dialog committed by the push into
        // getFragments; otherwise a dialog shown a moment ago could be missed.
        front.getSupportFragmentManager().executePendingTransactions();
        for (Fragment f : front.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        // Null means no fragment of that type is attached yet, and the waitFor callers keep
        // polling.
        return null;
    }

    @Test
    public void aDirectInvitationCallsThePeer() {
        connectPeer("quick@example.com", 20);
        UserBean me = signIn("invited@example.com", 1, false);
        invitedAndTapped(me, "1");

        launchStarted(VideoCallFragment.class);
        pass(2);
        // peerGot drops frames with other keys until one keyed "SC" arrives; its remoteUid must be
        // this user's uid.
        assertEquals(me.getUid(), peerGot("SC").get("remoteUid").getAsLong());
    }

    @Test
    public void withoutVipTheVipCallOfferOpens() {
        connectPeer("offer@example.com", 20);
        invitedAndTapped(signIn("plain@example.com", 1, false), "2");
        waitFor(() -> shown(VIPPackageCallDialogFragment.class) != null);
    }

    @Test
    public void withVipCallsButNoDiamondsTheRechargeDialogOpens() {
        connectPeer("charge@example.com", 20);
        long uid = register("empty@example.com").getAsJsonObject("user").get("uid").getAsLong();
        // diamond is set to 0 on the stored record before the app signs in, so the profile the app
        // loads has none.
        server.store().user(uid).addProperty("diamond", 0);
        // vipCalls true adds a package with 5 calls left (surplusNums), so the VIP check passes
        // and only the diamond check remains.
        invitedAndTapped(signIn("empty@example.com", 1, true), "2");
        waitFor(() -> shown(InsufficientChargeDialogFragment.class) != null);
    }
}
