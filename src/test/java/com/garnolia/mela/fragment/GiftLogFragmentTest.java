/*
 * Checks that the gift log page loads the week's received gifts from the test server. One gift is
 * stored from a second registered user to the signed-in user, and it must show as a single row and
 * in the weekly total.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnolia.mela.activity.EmptyActivityNPC0;

import org.junit.Test;

/** The gifts I received this week, with this and last week's totals. */
public class GiftLogFragmentTest extends MePageTest {

    @Test
    public void theLogShowsTheWeeksGiftsAndTotals() {
        long me = signIn("receiver@example.com").getUid();
        long sender = register("sender@example.com").getAsJsonObject("user").get("uid").getAsLong();
        // The gift is written straight into the server's store, so the page has to fetch it. The
        // 100 passed last comes back below as the this-week total.
        server.store().gift(sender, me, "gift", 4, 100);

        EmptyActivityNPC0 page = openPage(GiftLogFragment.class, null);
        RecyclerView list = view(page, "recyclerView");
        // Both counts are waited on because the adapter can hold the row before the list has laid
        // out a child view to read.
        waitAsTimePasses(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("100", ((TextView) view(page, "tv_gift_total_count")).getText().toString());
        // Nothing was stored for the previous week, so that total reads 0.
        assertEquals("0", ((TextView) view(page, "tv_gift_total_count_last_week")).getText().toString());
        assertEquals("Perfume", ((TextView) list.getChildAt(0).findViewById(id("tv_name"))).getText().toString());
        assertEquals("x 1", ((TextView) list.getChildAt(0).findViewById(id("tv_gift_count"))).getText().toString());
    }
}
