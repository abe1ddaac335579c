/*
 * Tests the main screen after a signed-in launch against the local server. It checks that unread
 * messages from another account appear as a count on the badge, and that each tab button shows its
 * own page. It also checks that the first back press only warns and leaves the screen open. The
 * server's messages arrive on other threads, so each check polls with waitFor.
 */
package com.garnolia.mela.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.fragment.MainHomeFragment;
import com.garnolia.mela.fragment.MeFragment;
import com.garnolia.mela.fragment.MessageFragment;
import com.garnolia.mela.fragment.OtherMomentFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs, its unread badge and the double back to exit. */
public class MainActivityNPC0Test extends AppTest {

    /** The tab page shown in R.id.fl. */
    private static Fragment shownTab(MainActivityNPC0 main) {
        // Returns the first fragment that is added and not hidden; null makes isInstance false, so
        // the caller keeps waiting.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void theBadgeCountsUnreadMessagesTheTabsSwitchPagesAndTheFirstBackOnlyWarns() {
        // The friend is registered first only to get a uid to send from; signIn then makes "main"
        // the stored account.
        long friend = register("friend@example.com").getAsJsonObject("user").get("uid").getAsLong();
        UserBean me = signIn("main@example.com");
        // Both messages are stored before launch, so the badge must count exactly these two.
        server.store().sendMessage(friend, me.getUid(), "Hi", 0);
        server.store().sendMessage(friend, me.getUid(), "Are you there?", 0);
        MainActivityNPC0 main = launch(MainActivityNPC0.class, new Intent());
        TextView badge = view(main, "tvUnRead");
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        String[] tabs = {"tab_me", "tab_messages", "tab_discover", "tab_home"};
        Class<?>[] pages = {MeFragment.class, MessageFragment.class, OtherMomentFragment.class, MainHomeFragment.class};
        // The tabs and pages arrays are paired by index, so both must change together; the page is
        // copied into a local variable because the lambda needs an effectively final value.
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            Class<?> page = pages[i];
            waitFor(() -> page.isInstance(shownTab(main)));
        }

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Double click to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
