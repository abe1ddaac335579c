/*
 * Opens another user's profile with its report dialog and follows the two ways out of it. Blocking
 * asks for a confirmation first; reporting goes through a category page and a reason page. Both
 * must leave the user out of the signed-in user's list on the server and in DataManager's block
 * list. Each dialog tap is followed by idling the main looper, so its results are in place before
 * the next check.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.manager.DataManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Blocking a user from the profile's report dialog, and reporting a user or a moment. */
public class ReportFragmentTest extends AppTest {

    /** Another user's profile with its report dialog open, as the signed-in user sees it. */
    private Activity profileWithReportDialog(UserBean other) {
        Bundle args = new Bundle();
        args.putSerializable("key_base_bean", other);
        Activity profile = openPage(UserInfoFragment.class, args);
        click(profile, "iv_report");
        // Idling lets the report dialog show, so ShadowDialog.getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        return profile;
    }

    private static void clickInDialog(String id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id(id)).performClick();
        // The dialog's handlers may post work to the main looper, which runs here before the
        // caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private UserBean other(String email) {
        return new Gson().fromJson(register(email).get("user"), UserBean.class);
    }

    private boolean hidden(UserBean me, UserBean other) {
        // Hidden means the other user's uid is absent from the store's list of others for me.
        return server.store().others(me.getUid(), null, null).stream()
                .noneMatch(u -> u.get("uid").getAsLong() == other.getUid());
    }

    @Test
    public void blockingFromTheProfileAsksFirstThenHidesTheUserOnTheServerAndInTheHomeList() {
        UserBean other = other("pest@example.com");
        UserBean me = signIn("me@example.com");
        profileWithReportDialog(other);
        // Cancelling only closes the dialog, and the user stays listed, as the next checks show.
        clickInDialog("tv_cancel");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertFalse(hidden(me, other));

        profileWithReportDialog(other);
        clickInDialog("tv_block");
        // tv_block only asks; btn2 confirms the block.
        clickInDialog("btn2");
        waitFor(() -> "Block Success".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(hidden(me, other));
        // The local block list holds uids as strings.
        assertTrue(DataManager.getInstance().getBlockUserList().contains("" + other.getUid()));
    }

    @Test
    public void aReportGoesThroughTheCategoryAndAReasonThenBlocksTheUser() {
        UserBean other = other("cheat@example.com");
        UserBean me = signIn("me2@example.com");
        profileWithReportDialog(other);
        clickInDialog("tv_report");
        Intent reportIntent = nextStarted();
        assertEquals(ReportFragment.class.getName(), reportIntent.getStringExtra("FRAGMENT_NAME"));

        Activity report = launch(EmptyActivityNPC0.class, reportIntent);
        click(report, "ll_2");
        // Picking a category closes the category page and starts the reason page, carrying type 2
        // and the category's own label.
        assertTrue(report.isFinishing());
        Intent subIntent = nextStarted();
        assertEquals(2, subIntent.getIntExtra("type", 0));
        assertEquals(((TextView) view(report, "tv_2")).getText().toString(), subIntent.getStringExtra("title"));

        Activity sub = launch(EmptyActivityNPC0.class, subIntent);
        ViewGroup reasons = view(sub, "container");
        // The reason page lists five reasons.
        assertEquals(5, reasons.getChildCount());
        // Tapping a reason submits the report straight away; it closes the page and also blocks
        // the user.
        reasons.getChildAt(2).findViewById(id("tv")).performClick();
        waitFor(sub::isFinishing);
        assertEquals("Report Success", ShadowToast.getTextOfLatestToast());
        assertTrue(hidden(me, other));
        assertTrue(DataManager.getInstance().getBlockUserList().contains("" + other.getUid()));
    }
}
