/*
 * Starts a local API server, logs two users in through its store, and saves the first user's token
 * so the app's ChatSocketClient connects as that user. The second user joins through a raw OkHttp
 * web socket. Client callbacks and data changes go into events, and each frame the peer receives
 * is parsed into peerFrames. Tests drive the server hub or send peer frames, then read both queues
 * with next, which keeps the main looper running. tearDown releases the client and stops the
 * server.
 */
package com.garnolia.mela.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnolia.mela.bean.ChatMessageBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.manager.IDataChangeListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import server.ApiServer;

/**
 * One user talks through the app's ChatSocketClient, the other through a plain socket, both on the
 * local chat socket server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSocketClientTest {

    private ApiServer api;
    private long me;
    private long peerUid;
    private String peerToken;
    /** What the app's client reports, as short strings or beans. */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object> peerFrames = new LinkedBlockingQueue<>();
    private ChatSocketClient client;

    @Before
    public void setUp() {
        api = ApiServer.start();
        JsonObject mine = login("me@example.com");
        JsonObject theirs = login("peer@example.com");
        me = mine.getAsJsonObject("user").get("uid").getAsLong();
        peerUid = theirs.getAsJsonObject("user").get("uid").getAsLong();
        peerToken = theirs.get("token").getAsString();
        // The token is saved before the client is obtained, so the client can use it when it
        // connects.
        DataManager.getInstance().saveToken(mine.get("token").getAsString());
        client = ChatSocketClient.getInstance();
        client.setCallListener(new ChatEventListener() {
            @Override
            public void onPeerConnected(String token, String roomId) {
                // Carries the room id, so a test can compare it with the one in the peer's ring
                // frame.
                events.add("connected " + roomId);
            }

            @Override
            public void onStartChat(String remoteUid) {
            }

            @Override
            public void onChatClosed(String text) {
                // Closing texts such as EM_CANNOT_CHAT and EM_NOT_ENOUGH go into the queue as they
                // arrive.
                events.add(text);
            }

            @Override
            public void onChatMessage(String key, String text) {
            }

            @Override
            public void onChatError() {
                events.add("ended");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        client.release();
        api.shutdown();
    }

    @Test
    public void messageSentToConnectedUserReachesDataListeners() throws Exception {
        // This listener is added per test, so events can hold a bean as well as the strings from
        // the call listener.
        DataManager.getInstance().addDataChangeListener(new IDataChangeListener() {
            @Override
            public void onDataChange(Object object) {
                events.add(object);
            }
        });
        waitFor(me);
        api.hub().message(me, peerUid, "hello", 0, 7);

        ChatMessageBean bean = (ChatMessageBean) next(events);
        // The hub sent the message from the peer to me, so the sender must be the peer.
        assertEquals(peerUid, bean.getFromUid());
        assertEquals("hello", bean.getMessage());
    }

    @Test
    public void callRingsPeerAndAnswerConnectsBothUntilHangUp() throws Exception {
        WebSocket peer = connectPeer();
        waitFor(me);
        waitFor(peerUid);
        UserBean callee = new UserBean();
        callee.setUid(peerUid);
        callee.setChatNo("42");
        client.startCall(callee);

        // The ring (SC) names me as caller; the nickname is Me because login picks it from the
        // email.
        JsonObject ring = (JsonObject) next(peerFrames);
        assertEquals("SC", ring.get("key").getAsString());
        assertEquals(me, ring.get("remoteUid").getAsLong());
        assertEquals("Me", ring.get("nickname").getAsString());
        String roomId = ring.get("roomId").getAsString();

        // The peer accepts with an AC frame naming me; the app then reports the room as connected
        // and sends ST to the peer.
        peer.send("{\"key\":\"AC\",\"remoteUid\":\"" + me + "\",\"type\":\"COM\",\"value\":\"1\"}");
        assertEquals("connected " + roomId, next(events));
        assertEquals("ST", ((JsonObject) next(peerFrames)).get("key").getAsString());

        peer.send("{\"key\":\"CC\",\"type\":\"COM\"}");
        assertEquals("ended", next(events));
    }

    @Test
    public void callToOfflineUserCannotChat() throws Exception {
        waitFor(me);
        UserBean callee = new UserBean();
        callee.setUid(peerUid);
        client.startCall(callee);

        // No peer socket is open, so the callee is offline and the client reports EM_CANNOT_CHAT.
        assertEquals("EM_CANNOT_CHAT", next(events));
    }

    @Test
    public void callerOutOfDiamondsIsToldAndPeerHungUp() throws Exception {
        WebSocket peer = connectPeer();
        waitFor(me);
        waitFor(peerUid);
        UserBean callee = new UserBean();
        callee.setUid(peerUid);
        client.startCall(callee);
        // Draining the ring, the connected event and the ST frame leaves an established call with
        // empty queues.
        next(peerFrames);
        peer.send("{\"key\":\"AC\",\"remoteUid\":\"" + me + "\",\"type\":\"COM\",\"value\":\"1\"}");
        next(events);
        next(peerFrames);

        // The hub tells me the diamonds ran out; the client both reports this and hangs the peer
        // up with CC.
        api.hub().notEnough(me);
        assertEquals("EM_NOT_ENOUGH", next(events));
        assertEquals("CC", ((JsonObject) next(peerFrames)).get("key").getAsString());
    }

    @Test
    public void reconnectAndReleaseCloseTheSocketsTheyDrop() throws Exception {
        waitFor(me);
        client.reconnect();
        ChatSocketClient renewed = ChatSocketClient.getInstance();
        // reconnect leaves the old instance disconnected while a new one from getInstance
        // connects.
        until(() -> !client.isConnected() && renewed.isConnected());
        renewed.release();
        // After release, the hub no longer lists me.
        until(() -> !api.hub().isConnected(me));
    }

    private JsonObject login(String email) {
        JsonObject p = new JsonObject();
        p.addProperty("accountType", "1");
        p.addProperty("accountId", email);
        p.addProperty("name", email.startsWith("me") ? "Me" : "Peer");
        return api.store().login(p);
    }

    private WebSocket connectPeer() {
        Request request = new Request.Builder()
                .url(System.getProperty("mela.socket.url") + "?token=" + peerToken).build();
        return new OkHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                peerFrames.add(JsonParser.parseString(text));
            }
        });
    }

    /** Socket callbacks come on OkHttp threads; the main looper is kept idle meanwhile. */
    private Object next(BlockingQueue<Object> queue) throws InterruptedException {
        // Makes up to 100 polls of 50 ms, about five seconds, before giving up.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object item = queue.poll(50, TimeUnit.MILLISECONDS);
            if (item != null) return item;
        }
        throw new AssertionError("nothing arrived");
    }

    private void until(BooleanSupplier done) throws InterruptedException {
        // Uses the same limit as next; the final assert checks the condition once more, so a late
        // success still passes.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private void waitFor(long uid) throws InterruptedException {
        until(() -> api.hub().isConnected(uid));
    }
}
