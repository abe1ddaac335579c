/*
 * Tests the host statistics page. A user stored with userType 3 gets one gift from a fan, signs in
 * and opens the page, and the test reads the single day's row. Loading more then leaves that row
 * alone and ends load-more. A plain user's page stays empty.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.time.Duration;

/** A host's statistics per day; other users get none. */
public class AnchorStatisticFragmentTest extends MePageTest {

    @Test
    public void aHostSeesTodaysCallsAndEarnings() {
        long host = register("anchor@example.com").getAsJsonObject("user").get("uid").getAsLong();
        // The type is written to the stored record before signIn, so the app signs in as this kind
        // of user.
        server.store().user(host).addProperty("userType", 3);
        long fan = register("fan@example.com").getAsJsonObject("user").get("uid").getAsLong();
        // The texts asserted below come from this single gift.
        server.store().gift(fan, host, "gift", 3, 50);
        signIn("anchor@example.com");

        EmptyActivityNPC0 page = openPage(AnchorStatisticFragment.class, null);
        RecyclerView list = view(page, "recyclerView");
        waitAsTimePasses(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("0", ((TextView) row.findViewById(id("tv2"))).getText().toString());
        assertEquals("0.50", ((TextView) row.findViewById(id("tv4"))).getText().toString());
        assertEquals("0.50", ((TextView) row.findViewById(id("tv5"))).getText().toString());

        // Loading more asks for page 2, which is empty: today's row stays and load-more ends.
        SmartRefreshLayout refresh = view(page, "smartRefreshLayout");
        // autoLoadMore returns whether it started a load, so waiting on it retries until one
        // starts.
        waitAsTimePasses(refresh::autoLoadMore);
        // Load-more has finished once the layout is back in None and a new autoLoadMore no longer
        // starts.
        waitAsTimePasses(() -> refresh.getState() == RefreshState.None && !refresh.autoLoadMore());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void anOrdinaryUserGetsNoStatistics() {
        signIn("plain@example.com");
        EmptyActivityNPC0 page = openPage(AnchorStatisticFragment.class, null);
        // Two seconds of idle give any reply time to arrive; a waitFor on an empty list would pass
        // before the request answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, ((RecyclerView) view(page, "recyclerView")).getAdapter().getItemCount());
    }
}
