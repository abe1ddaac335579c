/*
 * Runs the Home grid against the test server and, in one test, against a local MockWebServer.
 * names walks the grid rows through Screens until a row is missing and collects each name, so
 * every check reads what is on screen. The first test covers paging, leaving out the viewer and
 * anyone in the saved block list, and the re-sort after the timed status poll. The second feeds an
 * empty success reply and expects the refresh to end with no RxJava error. The third expects a
 * detached and reattached grid to keep exactly one socket listener.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.manager.SocketListenerManager;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;

/** The Home grid of users, its paging and its status poll. */
public class HomeFragmentTest extends AppTest {

    /**
     * Re-reads the row views on every call, so it reflects the grid after each re-sort or page
     * load; an empty grid gives an empty list.
     */
    private static List<String> names(HomeFragment home) {
        List<String> names = new ArrayList<>();
        for (int i = 0; Screens.row(home.getView(), i) != null; i++) {
            names.add(Screens.text(Screens.row(home.getView(), i), "tvName"));
        }
        return names;
    }

    @Test
    public void theGridShowsTheServersUsersButNotTheViewerOrBlockedOnesPagesAndFollowsTheStatusPoll() {
        long blocked = register("blocked@example.com").getAsJsonObject("user").get("uid").getAsLong();
        for (int i = 0; i < 20; i++) {
            register("fan" + i + "@example.com");
        }
        // The block list is saved locally before signing in, so the very first page load already
        // filters it.
        ArrayList<String> blocks = new ArrayList<>();
        blocks.add("" + blocked);
        DataManager.getInstance().saveBlockUserList(blocks);
        signIn("viewer@example.com");
        MainActivityNPC0 main = launch(MainActivityNPC0.class, new Intent());
        HomeFragment home = Screens.page(main.getSupportFragmentManager(), HomeFragment.class);

        // Page 1 holds the 3 hosts, the blocked user and 16 fans; the blocked one is left out.
        waitFor(() -> names(home).size() == 19);
        // Row 0 is the first seeded host, shown online with her age.
        assertEquals("Aria", names(home).get(0));
        assertEquals("24", Screens.text(Screens.row(home.getView(), 0), "tvAge"));
        assertEquals("Online", Screens.text(Screens.row(home.getView(), 0), "tvState"));
        assertEquals("Busy", Screens.text(Screens.row(home.getView(), 2), "tvState"));
        assertEquals("Offline", Screens.text(Screens.row(home.getView(), 3), "tvState"));
        ((SmartRefreshLayout) home.getView().findViewById(id("smartRefreshLayout"))).autoLoadMore();
        waitFor(() -> names(home).size() == 23);
        assertEquals("fan19", names(home).get(22));
        assertFalse(names(home).contains("blocked"));
        assertFalse(names(home).contains("viewer"));

        // Aria goes offline and fan5 comes online; the poll re-sorts online, busy, then the rest.
        server.store().setStatus(10001, "offline");
        // fan0 was registered right after the blocked user, so blocked + 6 reaches fan5 only while
        // the server hands out consecutive uids in registration order.
        server.store().setStatus(blocked + 6, "online");
        // Advancing the main looper by 30 seconds lets the status poll run and fetch the new
        // states.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> "fan5".equals(names(home).get(1)));
        // After the poll the online users come first (Maya, then fan5), then the busy host, then
        // the host who just went offline.
        assertEquals("Maya", names(home).get(0));
        assertEquals("Online", Screens.text(Screens.row(home.getView(), 1), "tvState"));
        assertEquals("Lina", names(home).get(2));
        assertEquals("Aria", names(home).get(3));
        assertEquals("Offline", Screens.text(Screens.row(home.getView(), 3), "tvState"));
    }

    @Test
    public void aUserPageWithoutABodyEndsTheRefresh() throws Exception {
        signIn("viewer@example.com");
        QueueDispatcher blank = new QueueDispatcher();
        // With fail-fast set, the queue answers every request with this success body, which has no
        // data, so each page request gets an empty payload.
        blank.setFailFast(new MockResponse().setBody("{\"code\":200,\"msg\":\"success\"}"));
        MockWebServer api = new MockWebServer();
        api.setDispatcher(blank);
        api.start();
        // Points the API base URL at the mock server for the page opened below.
        System.setProperty("mela.api.url", api.url("/").toString());
        // A failing callback on the main thread ends in RxJava's error handler: on a device, a crash.
        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add);
        EmptyActivityNPC0 page = openPage(HomeFragment.class, null);
        SmartRefreshLayout refresh = view(page, "smartRefreshLayout");
        try {
            waitFor(() -> {
                // Each check advances the main looper by 500 ms so the response and the refresh
                // animation can finish.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return api.getRequestCount() > 0 && refresh.getState() == RefreshState.None;
            });
        } finally {
            // Restoring the handler and stopping the server in finally keeps a timeout here from
            // leaking into later tests.
            RxJavaPlugins.reset();
            api.shutdown();
        }
        // An empty list means no error reached the handler.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void aVipsGridMadeAgainWatchesTheSocketOnce() {
        long uid = register("vip@example.com").getAsJsonObject("user").get("uid").getAsLong();
        // The stored user is changed before signing in, so the signed-in profile carries the new
        // user type.
        server.store().user(uid).addProperty("userType", 6);
        signIn("vip@example.com");
        MainActivityNPC0 main = launch(MainActivityNPC0.class, new Intent());
        HomeFragment home = Screens.page(main.getSupportFragmentManager(), HomeFragment.class);

        // Detaching and reattaching destroys and recreates the fragment's view, which runs the
        // grid's setup a second time.
        home.getParentFragmentManager().beginTransaction().detach(home).commitNow();
        home.getParentFragmentManager().beginTransaction().attach(home).commitNow();
        // After the second setup exactly one connection listener must remain registered.
        assertEquals(1, SocketListenerManager.getInstance().getConnectionListeners().size());
    }
}
