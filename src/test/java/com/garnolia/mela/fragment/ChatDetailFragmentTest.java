/*
 * Tests the chat page between "me" and the peer from ChatTestBase. Messages are put straight into
 * the server store, or sent by the peer through the API. The tests cover history paging, live
 * arrival over the connected socket, the blank-text and VIP checks on send, and photo upload
 * through the album result. They also cover translation, the quick-reply dialog for a question,
 * and voice and video playback. rows counts adapter items; shown joins the visible texts with "|".
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.pay.dialog.VIPPackageDialogFragment;
import com.garnolia.mela.dialog.VideoExpandDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/** One chat's history, sending text and photos, translation, quick replies, media. */
public class ChatDetailFragmentTest extends ChatTestBase {

    @Test
    public void historyLoadsOlderPagesByPullingAndThePeersMessagesArriveLive() throws Exception {
        // 25 stored messages: the first load shows 20, so the remaining 5 can come only from the
        // pull.
        for (int i = 1; i <= 25; i++) {
            server.store().sendMessage(me.getUid(), peer, "m" + i, 0);
        }
        // The socket is connected before the page opens, so the peer's live message can arrive on
        // it.
        connectSocket();
        EmptyActivityNPC0 chat = openChat(peer);
        waitFor(() -> rows(chat) == 20);
        ((SmartRefreshLayout) view(chat, "smartRefreshLayout")).autoRefresh();
        // The autoRefresh pull above loads the older page.
        waitFor(() -> rows(chat) == 25);
        peerSends("live");
        waitFor(() -> rows(chat) == 26);
        // The live message is appended last, so its text is the final one collected.
        assertTrue(shown(chat).endsWith("live|"));
    }

    @Test
    public void blankTextIsIgnoredAndAPlainUserMeetsTheVipGate() {
        EmptyActivityNPC0 chat = openChat(peer);
        ((EditText) view(chat, "etMessage")).setText("   ");
        // Whitespace only: no dialog appears, so the blank check runs before the VIP gate that
        // "hi" meets below.
        click(chat, "ivSend");
        settle();
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) view(chat, "etMessage")).setText("hi");
        click(chat, "ivSend");
        waitFor(() -> Screens.page(chat.getSupportFragmentManager(), VIPPackageDialogFragment.class) != null);
        // The gate stops the send before anything reaches the server's conversation.
        assertTrue(server.store().conversation(me.getUid(), peer).isEmpty());
    }

    @Test
    public void aPhotoFromTheAlbumIsUploadedAndShown() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        // Any bytes serve here: the test checks only that a row appears and the stored message
        // type.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        EmptyActivityNPC0 chat = openChat(peer);
        click(chat, "iv_camera");
        settle();
        ShadowDialog.getLatestDialog().findViewById(id("ll_album")).performClick();
        // The album button starts an activity for a result; answering its intent with the file's
        // Uri stands in for the user's choice.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> rows(chat) == 1);
        // In this file, text messages are stored with type 0, voice with 4 and video with 1; the
        // uploaded photo must be stored as 2.
        assertEquals(2, server.store().conversation(me.getUid(), peer).get(0).get("messageType").getAsInt());
    }

    @Test
    public void translateShowsThePeersTextTranslatedUnderTheOriginal() {
        server.store().sendMessage(peer, me.getUid(), "hola", 0);
        EmptyActivityNPC0 chat = openChat(peer);
        waitFor(() -> shown(chat).contains("hola|"));
        click(chat, "iv_translate");
        // The translation appears under the original text, after a dashed line, prefixed with
        // "[en]".
        waitFor(() -> shown(chat).contains("hola\n-----------------------------\n[en] hola|"));
    }

    @Test
    public void thePeersQuestionOpensQuickRepliesAndTheAnswerIsSent() {
        server.store().sendMessage(peer, me.getUid(), "hi", 0);
        server.store().sendQuestion(peer, me.getUid(), "Free tonight?", "Yes!", "Not now");
        EmptyActivityNPC0 chat = openChat(peer);
        // Opening a chat whose last message is a question shows the reply dialog without a tap.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(id("tv_yes")).performClick();
        // Three entries: "hi", the question, and the reply chosen with tv_yes.
        waitFor(() -> server.store().conversation(peer, me.getUid()).size() == 3);
        assertEquals("Yes!", server.store().conversation(peer, me.getUid()).get(0).get("message").getAsString());
        assertTrue(shown(chat).endsWith("Yes!|"));
    }

    @Test
    public void voicePlaysThroughPlayServiceAndVideoOpensFullScreen() {
        String voice = server.apiUrl() + "files/voice.mp3";
        // This test does not extend CallTest, so the voice URL gets its own 60-second media info,
        // letting the shadow player prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(60000, 0));
        server.store().sendMessage(peer, me.getUid(), voice, 4);
        server.store().sendMessage(peer, me.getUid(), server.apiUrl() + "files/clip.mp4", 1);
        EmptyActivityNPC0 chat = openChat(peer);
        waitFor(() -> rows(chat) == 2);
        settle();
        RecyclerView list = view(chat, "recyclerView");
        ImageView icon = list.getChildAt(0).findViewById(id("iv_voice"));
        icon.performClick();
        settle();
        // The voice icon's animation runs while the bound PlayService plays the clip.
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
        list.getChildAt(1).findViewById(id("iv_peer_img")).performClick();
        settle();
        assertTrue(chat.getSupportFragmentManager().findFragmentByTag("DF") instanceof VideoExpandDialog);
    }

    /**
     * Counts adapter items, not child views, so rows scrolled off screen are counted too.
     */
    private static int rows(Activity chat) {
        return ((RecyclerView) view(chat, "recyclerView")).getAdapter().getItemCount();
    }
}
