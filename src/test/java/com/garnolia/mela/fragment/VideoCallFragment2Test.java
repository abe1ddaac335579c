/*
 * Tests the second call screen through CallTest's peer socket and clock. A preview sent by the
 * server is answered with PVAC value 1 when btn_call is tapped, or with value 0 once seven seconds
 * pass unanswered, which also closes the screen; a call placed here stays open after the same
 * wait.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.socket.CallType;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.agora.rtc.RtcEngine;

/** A preview call is answered on its own screen, or rejected by itself after a few seconds. */
public class VideoCallFragment2Test extends CallTest {

    private EmptyActivityNPC0 previewAsked() {
        connectPeer("preview@example.com", 20);
        UserBean me = signIn("viewer@example.com", 1, false);
        connectApp(me);
        inFront();
        // The server asks for the preview, and the call screen the app starts is the one
        // launchStarted opens.
        server.hub().preview(me.getUid(), peerUid);
        return launchStarted(VideoCallFragment2.class);
    }

    private EmptyActivityNPC0 callPlaced() {
        connectPeer("callee@example.com", 20);
        UserBean me = signIn("caller@example.com", 1, false);
        connectApp(me);
        EmptyActivityNPC0 call = openPage(VideoCallFragment2.class, callArgs(CallType.Call, peerBean()));
        // A placed call first sends SC to the peer; waiting for it keeps the later checks after
        // the call has started.
        peerGot("SC");
        return call;
    }

    @Test
    public void acceptingTellsThePeerAndTheScreenStays() {
        EmptyActivityNPC0 preview = previewAsked();
        click(preview, "btn_call");

        assertEquals("1", peerGot("PVAC").get("value").getAsString());
        pass(7);
        assertFalse(preview.isFinishing());
    }

    @Test
    public void withoutAnAnswerThePreviewIsRejectedAndTheScreenCloses() {
        EmptyActivityNPC0 preview = previewAsked();
        pass(7);

        assertEquals("0", peerGot("PVAC").get("value").getAsString());
        waitFor(preview::isFinishing);
    }

    @Test
    public void aCallPlacedHereIsNotRejectedAsAnUnansweredPreview() {
        EmptyActivityNPC0 call = callPlaced();
        pass(7);

        assertFalse(call.isFinishing());
    }

    @Test
    public void aTalentUnknownToThisBuildStillShowsItsDiamonds() {
        EmptyActivityNPC0 call = callPlaced();
        // AC from the peer connects the call, and the bg cover is hidden once it has.
        peerSends("{'key':'AC','type':'COM'}");
        waitFor(() -> view(call, "bg").getVisibility() == View.GONE);

        // Reward id 104 is not in this build's talent list, yet the toast still gives its value.
        RtcEngine.streamForTest(7, "{\"reward_type\":\"action\",\"id\":104,\"value\":10}".getBytes());
        waitFor(() -> "Received  10  Diamonds".equals(ShadowToast.getTextOfLatestToast()));
    }
}
