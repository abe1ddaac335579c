package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.UserBean;

import org.junit.Test;

/** Job 27: a preview call is answered on its own screen, or rejected by itself after a few seconds. */
public class VideoCallFragment2Test extends CallTest {

    private EmptyActivityNPC0 previewAsked() {
        connectPeer("preview@example.com", 20);
        UserBean me = signIn("viewer@example.com", 1, false);
        connectApp(me);
        inFront();
        server.hub().preview(me.getUid(), peerUid);
        return launchStarted(VideoCallFragment2.class);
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
}
