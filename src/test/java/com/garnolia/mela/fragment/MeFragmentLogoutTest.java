/*
 * Checks logout from the Me tab of the main screen. The stored user is cleared, the login page
 * starts and the main screen finishes. The server's chatStatus for the user, set online
 * beforehand, drops to 0.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.manager.DataManager;

import org.junit.Test;

/** Logging out from the Me tab. */
public class MeFragmentLogoutTest extends AppTest {

    @Test
    public void logoutReportsOfflineForgetsTheUserAndOpensTheLoginPage() {
        UserBean me = signIn("j9-max@example.com");
        server.store().setStatus(me.getUid(), "online");
        MainActivityNPC0 main = launch(MainActivityNPC0.class, new Intent());
        ((ViewGroup) view(main, "llBottom")).getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the intents started before the tab switch, so the next one read is the logout's.
        while (nextStarted() != null) {
            // screens the main screen opened on its own
        }
        click(main, "tvLogout");
        assertEquals(LoginPhoneFragment.class.getName(), nextStarted().getStringExtra("FRAGMENT_NAME"));
        assertNull(DataManager.getInstance().getMyUserInfo());
        assertTrue(main.isFinishing());
        // The status report reaches the server asynchronously, so the test waits for it instead of
        // asserting at once.
        waitFor(() -> server.store().user(me.getUid()).get("chatStatus").getAsInt() == 0);
    }
}
