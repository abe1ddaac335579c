/*
 * Checks the notification page inside the message tab's ViewPager, using the chat fixtures peer
 * and me from ChatTestBase. A gift from peer becomes a notification row, and makeVip decides
 * whether the pager gets a second page at all. Tapping the row must open peer's profile.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.bean.UserBean;

import org.junit.Test;

/** Notifications, a page of the message tab for VIP users only. */
public class NotificationFragmentTest extends ChatTestBase {

    @Test
    public void aVipSeesNotificationsAndARowOpensTheProfile() {
        server.store().gift(peer, me.getUid(), "gift", 1, 10);
        makeVip();
        ViewPager pager = openMessagePager();
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // The second page's fragment gets its view only after the pager moves to it, so the test
        // waits before reading its list.
        waitFor(() -> Screens.page(((MainActivityNPC0) pager.getContext()).getSupportFragmentManager(), NotificationFragment.class).getView() != null);
        RecyclerView list = Screens.page(((MainActivityNPC0) pager.getContext()).getSupportFragmentManager(), NotificationFragment.class)
                .getView().findViewById(id("recyclerView"));
        waitFor(() -> shown(list).contains("peer sent you a gift|"));
        list.getChildAt(0).findViewById(id("container")).performClick();
        Intent started = nextStarted();
        assertEquals(UserInfoFragment.class.getName(), started.getStringExtra("FRAGMENT_NAME"));
        assertEquals(peer, ((UserBean) started.getSerializableExtra("key_base_bean")).getUid());
    }

    @Test
    public void aPlainUserHasNoNotificationPage() {
        assertEquals(1, openMessagePager().getAdapter().getCount());
    }

    private ViewPager openMessagePager() {
        MainActivityNPC0 main = launch(MainActivityNPC0.class, new Intent());
        ((ViewGroup) view(main, "llBottom")).getChildAt(2).performClick();
        settle();
        return Screens.page(main.getSupportFragmentManager(), MessageFragment.class).getView().findViewById(id("viewPager"));
    }
}
