package com.garnolia.mela.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.ChatUserBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.msg.service.PlayService;
import com.garnolia.mela.socket.ChatSocketClient;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The signed-in user and a peer registered on the server, who talks through the API as the other
 * phone would; the chat screen's PlayService is bindable.
 */
public abstract class ChatTestBase extends AppTest {
    protected UserBean me;
    protected long peer;
    protected String peerToken;

    @Before
    public void signInWithPeer() {
        me = signIn("me@example.com");
        JsonObject login = register("peer@example.com");
        peer = login.getAsJsonObject("user").get("uid").getAsLong();
        peerToken = login.get("token").getAsString();
        Application app = RuntimeEnvironment.getApplication();
        // Binding PlayService returns this service's binder, so the chat screen gets a connected
        // service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayService.class),
                Robolectric.setupService(PlayService.class).onBind(null));
    }

    /** The chat socket lives on in the process: releasing it keeps it out of the next test. */
    @After
    public void closeSocket() {
        ChatSocketClient.getInstance().release();
    }

    /** The server makes the signed-in user a VIP, who then signs in again. */
    protected void makeVip() {
        server.store().user(me.getUid()).addProperty("userType", 3);
        // me is replaced by the bean from the new sign-in.
        me = signIn("me@example.com");
    }

    /** The app's chat socket, connected for the signed-in user. */
    protected void connectSocket() {
        ChatSocketClient.getInstance().reconnect();
        // The wait is on the server's hub seeing this user, not only on the client.
        waitFor(() -> server.hub().isConnected(me.getUid()));
    }

    protected void peerSends(String text) throws IOException {
        JsonObject body = new JsonObject();
        // Sent with the peer's token to me, the way the other phone's app would send it.
        body.addProperty("relateUid", me.getUid());
        body.addProperty("content", text);
        Request request = new Request.Builder().url(server.apiUrl() + "api/message/send").header("token", peerToken)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        // execute() blocks until the server answers; closing the response releases its connection.
        new OkHttpClient().newCall(request).execute().close();
    }

    protected EmptyActivityNPC0 openChat(long uid) {
        ChatUserBean user = new ChatUserBean();
        user.setRelateUid(uid);
        // The nickname is only what the page shows; the uid picks the conversation.
        user.setNickname("Peer");
        Bundle args = new Bundle();
        args.putSerializable("key_base_bean", user);
        EmptyActivityNPC0 chat = openPage(ChatDetailFragment.class, args);
        settle();
        return chat;
    }

    /** Runs the main looper for a second of app time. */
    protected static void settle() {
        // Ten steps of 100 ms, 1000 ms in all, so delayed posts due within that second run in
        // order.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The texts shown on the rows of the list in view, "|"-separated. */
    protected static String shown(View list) {
        StringBuilder text = new StringBuilder();
        collect(list, text);
        return text.toString();
    }

    protected static String shown(Activity activity) {
        return shown(view(activity, "recyclerView"));
    }

    private static void collect(View view, StringBuilder text) {
        // Only texts on screen count, so hidden views are left out.
        if (view instanceof TextView && view.isShown()) text.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            // Depth-first, so texts come in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
