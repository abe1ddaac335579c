/*
 * Drives a user's moments page hosted in EmptyActivityNPC0 and checks what it shows against the
 * test server's store. Moments are put straight into the store with post(), so the page must be
 * paused and resumed before it shows them. row() and text() read the list's laid-out rows, and
 * they return null rather than throw while a row is missing, so waitFor conditions can poll them.
 * One controller is kept per page, so the same page can be reopened after the signed-in user
 * changes.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.dialog.VideoExpandDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.greatpyar.pyar.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A user's moments list, clapping, deleting, watching and reporting a moment. */
public class MomentFragmentTest extends MePageTest {

    /** A moment of the user on the server, as PostMomentFragment's upload leaves it. */
    private void post(UserBean user, String caption, String file) {
        JsonObject p = new JsonObject();
        p.addProperty("content", caption);
        p.addProperty("width", "10");
        p.addProperty("height", "10");
        // The file URL is built under the server's own files path, so the moment points at
        // something the test server serves.
        server.store().postMoment(user.getUid(), p, server.apiUrl() + "files/" + file);
    }

    /** A moments page (own list or Discover) of the given user, kept for pause and resume. */
    private ActivityController<EmptyActivityNPC0> moments(Class<?> page, UserBean whose) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmptyActivityNPC0.class)
                .putExtra("FRAGMENT_NAME", page.getName()).putExtra("key_base_bean", whose);
        // setup() takes the activity through create, start and resume, so the fragment is loading
        // by the time the controller is returned.
        return Robolectric.buildActivity(EmptyActivityNPC0.class, intent).setup();
    }

    /** Row i of the page's list, laid out. */
    private static View row(Activity activity, int i) {
        RecyclerView list = view(activity, "recyclerView");
        // The list is measured and laid out on every call so it binds rows for the adapter's
        // latest data; the 4000-pixel height leaves room for many rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Gives null when the list has fewer than i + 1 children.
        return list.getChildAt(i);
    }

    private static String text(View row, String id) {
        // A missing row, a missing id or a view that is not a TextView all give null, so a polling
        // condition stays false instead of throwing.
        View view = row == null ? null : row.findViewById(id(id));
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** The list shows its empty view instead of moments. */
    private static boolean emptyShown(Activity activity) {
        View first = row(activity, 0);
        // A first child without tv_videoTitle is the empty view; a list with no children at all
        // does not count as empty here.
        return first != null && first.findViewById(id("tv_videoTitle")) == null;
    }

    private static UserBean user(JsonObject login) {
        return new Gson().fromJson(login.get("user"), UserBean.class);
    }

    private void reopen(ActivityController<EmptyActivityNPC0> page) {
        // The page reloads its list on resume, which is how moments added directly to the store
        // come into view.
        page.pause().resume();
    }

    @Test
    public void aPostedMomentShowsInTheOwnListAndInAnothersDiscoverAndADeletedOneLeavesBoth() {
        UserBean other = user(register("b@example.com"));
        UserBean me = signIn("a@example.com");
        ActivityController<EmptyActivityNPC0> mine = moments(MomentFragment.class, me);
        Activity own = mine.get();
        assertEquals(View.VISIBLE, view(own, "iv_camera").getVisibility());
        waitFor(() -> emptyShown(own));

        post(me, "Sunset", "a.jpg");
        // The moment was written only to the store, so the page has to reopen before it can show
        // it.
        reopen(mine);
        waitFor(() -> "Sunset".equals(text(row(own, 0), "tv_videoTitle")));

        signIn("b@example.com");
        ActivityController<EmptyActivityNPC0> discover = moments(OtherMomentFragment.class, other);
        waitFor(() -> "Sunset".equals(text(row(discover.get(), 0), "tv_videoTitle")));

        signIn("a@example.com");
        // Signed back in as the owner, the delete button on the own list removes the moment on the
        // server, as the next line checks.
        row(own, 0).findViewById(id("iv_delete")).performClick();
        waitFor(() -> server.store().moments(me.getUid(), me.getUid()).isEmpty());
        waitFor(() -> emptyShown(own));
        assertEquals(own.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());

        signIn("b@example.com");
        // Discover only drops the deleted moment once it reloads.
        reopen(discover);
        waitFor(() -> emptyShown(discover.get()));
    }

    @Test
    public void afterTheLastPageAReturnToTheListLetsItLoadMoreAgain() {
        UserBean me = signIn("a@example.com");
        // Twenty-one moments make a first page of 20 and a second page holding one.
        for (int i = 0; i < 21; i++) post(me, "m" + i, i + ".jpg");
        ActivityController<EmptyActivityNPC0> page = moments(MomentFragment.class, me);
        SmartRefreshLayout refresh = view(page.get(), "smartRefreshLayout");
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) view(page.get(), "recyclerView")).getAdapter();
        // autoLoadMore() is polled until it starts a load, which it does only once the first 20
        // rows are in.
        waitAsTimePasses(() -> list.getData().size() == 20 && refresh.autoLoadMore());
        waitAsTimePasses(() -> list.getData().size() == 21);
        reopen(page);
        // Reopening reloads from the first page, so the list drops back to 20 and loading more
        // must work again, though the last page had been reached.
        waitAsTimePasses(() -> list.getData().size() == 20);
        waitAsTimePasses(refresh::autoLoadMore);
        waitAsTimePasses(() -> list.getData().size() == 21);
    }

    @Test
    public void onAnothersMomentAClapCountsAndTheVideoAndReportOpenButThereIsNoDeleteOrCamera() {
        UserBean owner = user(register("owner@example.com"));
        post(owner, "Dance", "clip.mp4");
        signIn("viewer@example.com");
        FragmentActivity page = moments(MomentFragment.class, owner).get();
        // The camera is hidden because the signed-in viewer is not the moments' owner.
        assertEquals(View.GONE, view(page, "iv_camera").getVisibility());
        waitFor(() -> "Dance".equals(text(row(page, 0), "tv_videoTitle")));
        assertFalse(row(page, 0).findViewById(id("iv_delete")).isShown());

        row(page, 0).findViewById(id("bt_clap_iv")).performClick();
        waitFor(() -> "1".equals(text(row(page, 0), "bt_clap_tv")));
        // The store records the viewer's clap on the stored moment as myClaps 1.
        assertEquals(1, server.store().moments(owner.getUid(), owner.getUid()).get(0).get("myClaps").getAsInt());

        row(page, 0).findViewById(id("iv")).performClick();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("DF") instanceof VideoExpandDialog);

        row(page, 0).findViewById(id("rl_report")).performClick();
        Intent report = nextStarted();
        assertNotNull(report);
        assertEquals(ReportFragment.class.getName(), report.getStringExtra("FRAGMENT_NAME"));
        // The owner's uid travels as a string extra.
        assertEquals("" + owner.getUid(), report.getStringExtra("uid"));
    }
}
