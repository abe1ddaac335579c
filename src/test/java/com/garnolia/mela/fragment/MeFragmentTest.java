/*
 * Checks the Me tab against the test server: account fields, VIP end date and diamonds for an
 * ordinary user, earnings and statistics for a host, and the utility rows. text reads a TextView
 * on the page by its id name. Rows that open other pages are checked through the next started
 * intent: generic pages by their FRAGMENT_NAME extra, the FAQ by its URL extra, and outside links
 * by their data string.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.web.WebActivityNPC0;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My account on the Me tab and its small utilities. */
public class MeFragmentTest extends AppTest {

    private static String text(EmptyActivityNPC0 page, String id) {
        return ((TextView) view(page, id)).getText().toString();
    }

    @Test
    public void theMeTabShowsMyAccountFromTheServerWithTheVipEndDate() {
        long uid = register("me@example.com").getAsJsonObject("user").get("uid").getAsLong();
        // Creating and paying a vip_week order gives the user a VIP record whose end timestamp the
        // page formats.
        JsonObject order = server.store().createOrder(uid, "vip_week");
        server.store().pay(order.get("orderNo").getAsString());
        server.store().addDiamonds(uid, 50);
        signIn("me@example.com");

        EmptyActivityNPC0 page = openPage(MeFragment.class, null);
        // A new user's 100 diamonds plus the 50 added give 150. Waiting on it also makes sure the
        // server's reply is on screen.
        waitFor(() -> text(page, "tv_diamond").equals("150"));
        assertEquals("me", text(page, "tvName"));
        assertEquals("Version 1.0.0", text(page, "tv_version"));
        assertEquals("" + uid, text(page, "tv_uid"));
        assertEquals(View.VISIBLE, view(page, "tv_uid").getVisibility());
        long end = server.store().user(uid).getAsJsonArray("vipInfos").get(0).getAsJsonObject()
                .get("endTimestamp").getAsLong();
        assertEquals(AppUtils.formatDay(end), text(page, "tv_vip"));
        assertEquals(View.VISIBLE, view(page, "ll_one_container").getVisibility());
        // An ordinary user has the gift and call logs, not the host statistics.
        assertEquals(View.VISIBLE, view(page, "ll_gifts_logs").getVisibility());
        assertEquals(View.GONE, view(page, "ll_statistic").getVisibility());
    }

    @Test
    public void aHostSeesTheStatisticsOfTheServer() {
        long uid = register("host@example.com").getAsJsonObject("user").get("uid").getAsLong();
        // The user type is changed on the server before signing in, so the page sees a host
        // account.
        server.store().user(uid).addProperty("userType", 3);
        long caller = register("caller@example.com").getAsJsonObject("user").get("uid").getAsLong();
        server.store().gift(caller, uid, "gift", 4, 100);
        signIn("host@example.com");

        EmptyActivityNPC0 page = openPage(MeFragment.class, null);
        // The 100 from the stored gift shows as earnings of 1.00.
        waitFor(() -> text(page, "tv_earnings").equals("1.00"));
        assertEquals(View.VISIBLE, view(page, "ll_statistic").getVisibility());
        assertEquals(View.GONE, view(page, "ll_call_logs").getVisibility());
        // No calls were stored, so the call total is 0.
        assertEquals("0", text(page, "tv_total_call"));
    }

    @Test
    public void theUtilitiesCopyTheIdClearTheCacheAndOpenTheirPages() {
        long uid = signIn("tools@example.com").getUid();
        EmptyActivityNPC0 page = openPage(MeFragment.class, null);
        waitFor(() -> text(page, "tv_uid").length() > 0);

        click(page, "iv_copy_id");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("" + uid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A plain dialog closes when its registered buttons are tapped, Cancel included.
        click(page, "llClearCache");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog question = ShadowDialog.getLatestDialog();
        // btn1 closes the dialog without clearing anything.
        question.findViewById(id("btn1")).performClick();
        waitFor(() -> !question.isShowing());
        click(page, "llClearCache");
        // Waits for a new dialog, because the first one can still be the latest after it has
        // closed.
        waitFor(() -> ShadowDialog.getLatestDialog() != question);
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(id("btn2")).performClick();
        // btn2 clears the cache, after which its size reads 0.0K.
        assertEquals("0.0K", text(page, "tvCache"));
        waitFor(() -> !again.isShowing());

        click(page, "llContactUs");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(id("tv_host")) != null);
        Dialog topics = ShadowDialog.getLatestDialog();
        topics.findViewById(id("tv_host")).performClick();
        Intent mail = nextStarted();
        assertEquals("mailto:support@example.com", mail.getDataString());
        // The mail subject is the tapped topic's text.
        assertEquals(((TextView) topics.findViewById(id("tv_host"))).getText().toString(),
                mail.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
        waitFor(() -> !topics.isShowing());

        click(page, "llFollowUs");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(id("tv_instagram")) != null);
        ShadowDialog.getLatestDialog().findViewById(id("tv_instagram")).performClick();
        assertTrue(nextStarted().getDataString().contains("instagram.com"));

        click(page, "llFAQ");
        Intent faq = nextStarted();
        assertEquals(WebActivityNPC0.class.getName(), faq.getComponent().getClassName());
        assertEquals("http://help.example/app/faq.html", faq.getStringExtra("URL"));

        click(page, "ll_review");
        Intent review = nextStarted();
        assertEquals("market://details?id=" + page.getPackageName(), review.getDataString());
    }

    @Test
    public void withoutPlayStoreTheReviewRowSaysSo() {
        signIn("review@example.com");
        EmptyActivityNPC0 page = openPage(MeFragment.class, null);
        // With activity checking on and no market app registered, the review intent cannot start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(page, "ll_review");
        assertEquals("Could not open Google Play", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachRowOpensItsPage() {
        signIn("rows@example.com");
        EmptyActivityNPC0 page = openPage(MeFragment.class, null);
        // Each pair is a row's view id and the simple name of the fragment it opens; all of them
        // live in the fragment package.
        String[][] rows = {{"llEditProfile", "EditProfileFragment"}, {"ll_rate_host", "RateFragment"},
                {"tv_history", "AnchorStatisticFragment"}, {"ll_call_logs", "CallLogFragment"},
                {"ll_gifts_logs", "GiftLogFragment"}, {"llInviteFriends", "InviteFriendsFragment"},
                {"tv_go_live", "SupplyLiveFragment"}};
        for (String[] row : rows) {
            click(page, row[0]);
            // Each click starts a generic page. nextStarted takes it off the queue, so the next
            // row's check reads its own intent.
            assertEquals("com.garnolia.mela.fragment." + row[1], nextStarted().getStringExtra("FRAGMENT_NAME"));
        }
    }
}
