/*
 * Tests the conversation list on the main screen's messages tab, using the signed-in user, the
 * peer from ChatTestBase and other registered users. The list is read as one string of visible
 * texts joined by "|": per row, the unread count, time, nickname and last message. Order and
 * contents are therefore checked with contains, indexOf and regexes. The first test runs a full
 * exchange: the peer's API message, a reply from the chat page, then signing in as the peer to see
 * both messages.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.utils.AppUtils;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The conversation list, newest first, opening each chat, and the whole exchange. */
public class ChatListFragmentTest extends ChatTestBase {

    @Test
    public void twoUsersExchangeMessagesAndEachSeesTheOtherInTheListAndTheChat() throws Exception {
        JsonObject ann = register("ann@example.com");
        // Ann's message is stored before the app starts, so her conversation is the older one.
        server.store().sendMessage(ann.getAsJsonObject("user").get("uid").getAsLong(), me.getUid(), "older", 0);
        // VIP status lets the reply below pass the send gate that a plain user meets.
        makeVip();
        connectSocket();
        MainActivityNPC0 main = openMessages();
        waitFor(() -> rows(main).contains("older"));

        // The peer's first message reloads the list; its conversation is the newest.
        peerSends("hello me");
        waitFor(() -> rows(main).contains("hello me"));
        // A lower index in the joined text means a higher row.
        assertTrue(rows(main).indexOf("hello me") < rows(main).indexOf("older"));
        EmptyActivityNPC0 chat = openFirstRow(main);
        waitFor(() -> shown(chat).contains("hello me"));
        ((EditText) view(chat, "etMessage")).setText("hello peer");
        click(chat, "ivSend");
        waitFor(() -> shown(chat).contains("hello peer"));
        // The surrounding bars match the row's whole last-message text, so the reply also updated
        // the list row.
        waitFor(() -> rows(main).contains("|hello peer|"));

        // The peer was registered with this email in ChatTestBase, so the app now runs as the
        // peer.
        signIn("peer@example.com");
        MainActivityNPC0 peerMain = openMessages();
        waitFor(() -> rows(peerMain).contains("hello peer"));
        EmptyActivityNPC0 peerChat = openFirstRow(peerMain);
        waitFor(() -> shown(peerChat).contains("hello me|") && shown(peerChat).contains("hello peer|"));
    }

    @Test
    public void aMessageInAListedConversationMovesItToTheTopAndCountsAsUnread() throws Exception {
        server.store().sendMessage(peer, me.getUid(), "first", 0);
        JsonObject bob = register("bob@example.com");
        server.store().sendMessage(bob.getAsJsonObject("user").get("uid").getAsLong(), me.getUid(), "from bob", 0);
        connectSocket();
        MainActivityNPC0 main = openMessages();
        // Rows show: unread count, time, nickname, last message.
        waitFor(() -> rows(main).matches("1\\|[^|]*\\|bob\\|from bob\\|1\\|[^|]*\\|peer\\|first\\|"));

        // Bob's message arrived after the peer's "first", so Bob's row is on top until this
        // message.
        peerSends("second");
        waitFor(() -> rows(main).matches("2\\|[^|]*\\|peer\\|second\\|1\\|[^|]*\\|bob\\|from bob\\|"));
        // 3 is the two unread from the peer plus the one from Bob.
        assertEquals("3", ((android.widget.TextView) view(main, "tvUnRead")).getText().toString());
    }

    @Test
    public void aThreeWeekOldConversationShowsItsDate() {
        // 21 days back: 21 × 24 × 60 × 60 × 1000 = 1,814,400,000 ms before now.
        long sent = System.currentTimeMillis() - 21L * 24 * 60 * 60 * 1000;
        // The timestamp is overwritten on the stored message that sendMessage returns.
        server.store().sendMessage(peer, me.getUid(), "long ago", 0).addProperty("timestamp", sent);
        MainActivityNPC0 main = openMessages();
        // The row's time text must equal formatMinute of that timestamp.
        waitFor(() -> rows(main).contains("|" + AppUtils.formatMinute(sent) + "|peer|long ago|"));
    }

    private MainActivityNPC0 openMessages() {
        // The main screen opens first; tapping llBottom's child at index 2 switches to the
        // messages tab.
        MainActivityNPC0 main = launch(MainActivityNPC0.class, new Intent());
        ((ViewGroup) view(main, "llBottom")).getChildAt(2).performClick();
        return main;
    }

    /** Taps the first conversation and opens the page it starts. */
    private EmptyActivityNPC0 openFirstRow(MainActivityNPC0 main) {
        list(main).getChildAt(0).findViewById(id("rlMessage")).performClick();
        Intent started = nextStarted();
        assertEquals(ChatDetailFragment.class.getName(), started.getStringExtra("FRAGMENT_NAME"));
        EmptyActivityNPC0 chat = launch(EmptyActivityNPC0.class, started);
        settle();
        return chat;
    }

    private static RecyclerView list(MainActivityNPC0 main) {
        ChatListFragment fragment = Screens.page(main.getSupportFragmentManager(), ChatListFragment.class);
        // Null while the fragment is not added or has no view yet; rows then returns "", so the
        // waits keep polling instead of throwing.
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(id("recyclerView"));
    }

    private static String rows(MainActivityNPC0 main) {
        View list = list(main);
        return list == null ? "" : shown(list);
    }
}
