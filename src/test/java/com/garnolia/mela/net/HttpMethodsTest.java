/*
 * Calls HttpMethods against a local ApiServer that is started before each test and shut down after
 * it. Each request is given an Outcome as both its ResultCallback and its ErrorListener, and await
 * pumps the main looper until one of the three callbacks has fired. Logins save a token in
 * DataManager that later requests are sent with, so saveToken must come before the calls it is
 * meant for.
 */
package com.garnolia.mela.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.bean.RecordsBean;
import com.garnolia.mela.bean.TokenBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.manager.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/**
 * HttpMethods and ApiRequest against the local API server: answers reach the ResultCallback on
 * the main thread, refusals and dead connections the ErrorListener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HttpMethodsTest {

    private ApiServer server;

    /** What one request reported. */
    private static class Outcome<T> implements ResultCallback<T>, ErrorListener {
        T data;
        int code;
        String msg;
        Throwable error;
        boolean done;
        boolean onMainThread;

        @Override
        public void onResult(T data, String msg) {
            this.data = data;
            // Success is given CODE_SUCCESS so tests can compare code the same way for every
            // outcome; a connect error leaves code at 0 and msg null.
            this.code = ApiRequest.CODE_SUCCESS;
            finish(msg);
        }

        @Override
        public void onServerError(int state, String msg) {
            this.code = state;
            finish(msg);
        }

        @Override
        public void onConnectError(Throwable throwable) {
            this.error = throwable;
            finish(null);
        }

        private void finish(String msg) {
            this.msg = msg;
            // Records whether the callback ran on the main looper's thread.
            this.onMainThread = Looper.myLooper() == Looper.getMainLooper();
            this.done = true;
        }

        ApiRequest<T> request() {
            // The same object serves as both the result callback and the error listener.
            return new ApiRequest<>(this, this);
        }
    }

    @Before
    public void setUp() {
        server = ApiServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void feedShowsOtherUsersButNotTheViewerOrBlockedOnes() throws Exception {
        // The other user signs in first so the feed has someone to show.
        long other = login("other@example.com").getUser().getUid();
        TokenBean me = login("me@example.com");
        DataManager.getInstance().saveToken(me.getToken());

        assertTrue(feed().contains(other));
        assertFalse(feed().contains(me.getUser().getUid()));

        Outcome<Object> block = new Outcome<>();
        HttpMethods.getInstance().blockUser("" + other, block.request());
        await(block);
        assertFalse(feed().contains(other));
    }

    @Test
    public void callMinutesSpendDiamondsUntilNotEnough() throws Exception {
        TokenBean me = login("caller@example.com");
        DataManager.getInstance().saveToken(me.getToken());
        // The first feed user serves as the host whose minutes are charged.
        long host = feed().get(0);

        Outcome<Integer> first = new Outcome<>();
        HttpMethods.getInstance().consumeDiamond(host, "60,60", first.request());
        await(first);
        // The first charge succeeds, leaves 40 in the result, and reports on the main thread.
        assertEquals(Integer.valueOf(40), first.data);
        assertTrue(first.onMainThread);

        Outcome<Integer> second = new Outcome<>();
        HttpMethods.getInstance().consumeDiamond(host, "60,60", second.request());
        await(second);
        assertEquals(1006, second.code);
        assertTrue(second.msg.contains("not enough"));
        // The refused second charge, with code 1006 and a not-enough message, takes nothing: the
        // stored balance is still 40.
        assertEquals(40, server.store().diamonds(me.getUser().getUid()));
    }

    @Test
    public void unknownTokenAndDeadServerReachErrorListener() throws Exception {
        DataManager.getInstance().saveToken("no-such-token");
        Outcome<UserBean> refused = new Outcome<>();
        HttpMethods.getInstance().fetchUserInfo(refused.request());
        await(refused);
        // A token the server does not know comes back through onServerError with 401.
        assertEquals(401, refused.code);

        server.shutdown();
        Outcome<UserBean> dead = new Outcome<>();
        HttpMethods.getInstance().fetchUserInfo(dead.request());
        await(dead);
        // With the server gone, the failure reaches onConnectError with a throwable.
        assertNotNull(dead.error);
    }

    private TokenBean login(String email) throws InterruptedException {
        Outcome<TokenBean> outcome = new Outcome<>();
        // Returns the TokenBean, or null when the server refused the login, since data is set only
        // in onResult.
        HttpMethods.getInstance().loginThirdParty(email, email, 1, null, null, outcome.request());
        await(outcome);
        return outcome.data;
    }

    /** Uids on the first feed page. */
    private List<Long> feed() throws InterruptedException {
        Outcome<RecordsBean<UserBean>> outcome = new Outcome<>();
        HttpMethods.getInstance().fetchUserPage(1, 20, outcome.request());
        await(outcome);
        List<Long> uids = new ArrayList<>();
        for (UserBean user : outcome.data.getRecords()) {
            uids.add(user.getUid());
        }
        return uids;
    }

    /** Answers come on the main looper, which is run until the request reports. */
    private static void await(Outcome<?> outcome) throws InterruptedException {
        // Runs up to 200 rounds of idling the main looper and sleeping 25 ms, about five seconds
        // in all, before failing with no answer.
        for (int i = 0; i < 200 && !outcome.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("no answer", outcome.done);
    }
}
