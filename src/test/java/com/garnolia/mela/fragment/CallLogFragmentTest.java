/*
 * Stores two call statuses between the signed-in user and uid 10001, then checks the call log
 * page. The page should show one row, a this-week count of "1" and a last-week count of "0".
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnolia.mela.activity.EmptyActivityNPC0;

import org.junit.Test;

/** My call log with the calls of this and last week. */
public class CallLogFragmentTest extends MePageTest {

    @Test
    public void theLogShowsMyCallsAndTheWeeklyCounts() {
        long me = signIn("caller@example.com").getUid();
        server.store().callStatus(me, 10001, "CAC");
        // Both statuses name the same uid, yet the page is expected to show one row and a count of
        // 1.
        server.store().callStatus(me, 10001, "CC");

        EmptyActivityNPC0 page = openPage(CallLogFragment.class, null);
        RecyclerView list = view(page, "recyclerView");
        // The wait covers both the row and the count, so the asserts below run only after both are
        // filled.
        waitAsTimePasses(() -> list.getChildCount() == 1
                && "1".equals(((TextView) view(page, "tv_gift_total_count")).getText().toString()));
        assertEquals("0", ((TextView) view(page, "tv_gift_total_count_last_week")).getText().toString());
        View row = list.getChildAt(0);
        assertEquals("Aria", ((TextView) row.findViewById(id("tv_name"))).getText().toString());
        assertEquals("Duration: 00:00", ((TextView) row.findViewById(id("tv_duration"))).getText().toString());
    }
}
