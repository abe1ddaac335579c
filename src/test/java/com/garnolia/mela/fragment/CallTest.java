package com.garnolia.mela.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.socket.CallType;
import com.garnolia.mela.socket.ChatSocketClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Base of the call tests: the app's user on one side, and on the other a peer that talks to the
 * chat socket server directly.
 */
public abstract class CallTest extends AppTest {
    protected long peerUid;
    protected WebSocket peer;
    /**
     * Frames are added on OkHttp's listener thread and polled on the test thread, hence a
     * concurrent queue.
     */
    private final BlockingQueue<JsonObject> peerFrames = new LinkedBlockingQueue<>();

    /** The device plays any sound it is given, such as the ringtone. */
    @Before
    public void playSounds() {
        // Every data source gets a 30-second duration and no preparation delay, so MediaPlayer can
        // prepare and play any source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    @After
    public void dropSocket() {
        // The socket client is one instance for the whole process; releasing it keeps this test's
        // connection out of the next.
        ChatSocketClient.getInstance().release();
    }

    /** A peer online on the server at this per-minute price, connected to the chat socket. */
    protected long connectPeer(String email, int price) {
        JsonObject login = register(email);
        peerUid = login.getAsJsonObject("user").get("uid").getAsLong();
        server.store().setStatus(peerUid, "online");
        server.store().setPrice(peerUid, price);
        Request request = new Request.Builder()
                .url(System.getProperty("mela.socket.url") + "?token=" + login.get("token").getAsString()).build();
        peer = new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                peerFrames.add(JsonParser.parseString(text).getAsJsonObject());
            }
        });
        // Waits until the server's hub lists the peer, so frames to and from it are routed from
        // the start.
        waitFor(() -> server.hub().isConnected(peerUid));
        return peerUid;
    }

    /** The peer as the app gets it from the server. */
    protected UserBean peerBean() {
        return new Gson().fromJson(server.store().user(peerUid), UserBean.class);
    }

    /**
     * Signs the app's user in: userType 6 is VIP; vipCalls gives a VIP package with calls left.
     */
    protected UserBean signIn(String email, int userType, boolean vipCalls) {
        long uid = register(email).getAsJsonObject("user").get("uid").getAsLong();
        server.store().user(uid).addProperty("userType", userType);
        if (vipCalls) {
            JsonObject vip = new JsonObject();
            // The package began a minute ago (60000 ms) and ends a day from now (86400000 ms), so
            // it is active during the test.
            vip.addProperty("startTimestamp", System.currentTimeMillis() - 60000);
            vip.addProperty("endTimestamp", System.currentTimeMillis() + 86400000);
            vip.addProperty("surplusNums", 5);
            vip.addProperty("callNums", 0);
            JsonArray infos = new JsonArray();
            infos.add(vip);
            server.store().user(uid).add("vipInfos", infos);
        }
        // Signs in only after the server record is changed, so the returned user carries the type
        // and the package.
        return signIn(email);
    }

    /** Connects the app's chat socket, as the main screen does. */
    protected void connectApp(UserBean me) {
        // getInstance() creates the client; the wait needs both the server and the client to see
        // the connection.
        ChatSocketClient.getInstance();
        waitFor(() -> server.hub().isConnected(me.getUid()) && ChatSocketClient.getInstance().isConnected());
    }

    protected void peerSends(String frame) {
        // Single quotes let frames be written inline; every apostrophe becomes a double quote,
        // including one inside a value.
        peer.send(frame.replace("'", "\""));
    }

    /** The next frame with this key the peer got; others are skipped. */
    protected JsonObject peerGot(String key) {
        // A one-element array, because the lambda cannot assign a local variable.
        JsonObject[] got = new JsonObject[1];
        waitFor(() -> {
            JsonObject frame;
            // poll() does not block, so waitFor keeps running the app between tries; frames with
            // other keys are dropped, not kept for later calls.
            while (got[0] == null && (frame = peerFrames.poll()) != null) {
                if (key.equals(frame.get("key").getAsString())) {
                    got[0] = frame;
                }
            }
            return got[0] != null;
        });
        return got[0];
    }

    /** Lets the app's timers run for this long. */
    protected static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for the app to start a page, which must be of this class, and launches it. */
    protected EmptyActivityNPC0 launchStarted(Class<?> page) {
        // peekNextStartedActivity leaves the intent queued for nextStarted below.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        // Pages start as EmptyActivityNPC0 with the fragment's class name in FRAGMENT_NAME, so
        // that name tells which page was started.
        if (intent == null || !page.getName().equals(intent.getStringExtra("FRAGMENT_NAME"))) {
            throw new AssertionError("not started: " + page.getSimpleName() + " but " + intent);
        }
        return launch(EmptyActivityNPC0.class, intent);
    }

    /** A page of ours in front, over which socket pushes open their screens. */
    protected BaseActivityNPC0 inFront() {
        return launch(BaseActivityNPC0.class, new Intent());
    }

    /** The peer calls the app's user, who accepts on the answer screen until both are connected. */
    protected EmptyActivityNPC0 answeredCall(UserBean me, int price) {
        connectApp(me);
        inFront();
        // Price goes out as a number, while the user id and chatNo are strings.
        peerSends("{'key':'SC','type':'COM','remoteUid':'" + me.getUid() + "','chatNo':'1','price':" + price + "}");
        EmptyActivityNPC0 call = launchStarted(VideoCallFragment.class);
        click(call, "btn_call");
        peerGot("AC");
        return call;
    }

    protected static Bundle callArgs(CallType type, UserBean user) {
        Bundle bundle = new Bundle();
        // The call fragment reads the call type as its int value under key_base_bean and the user
        // under key_base_bean_1.
        bundle.putInt("key_base_bean", type.getValue());
        bundle.putSerializable("key_base_bean_1", user);
        return bundle;
    }
}
