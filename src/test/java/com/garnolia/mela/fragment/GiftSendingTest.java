/*
 * Drives the gift picker from two screens against the test server: a chat page opened with a
 * ChatUserBean, and a profile page opened with a UserBean built from a seeded server user. Each
 * test opens the picker through openGifts and taps a gift. It then checks the server's diamond
 * balance and the recipient's weekly gift records, so the outcome is judged by what the server
 * stored. The signed-in user starts with 100 diamonds, as the unchanged balance in the second test
 * shows.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.ChatUserBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.msg.service.PlayService;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A gift from the chat or the profile costs its price on the server; too few diamonds open the wallet. */
public class GiftSendingTest extends AppTest {

    /** The first host of the server seed. */
    private static final long ARIA = 10001;

    /**
     * Taps the gift box and waits until the newest dialog holds the first gift's view, so the
     * caller gets the picker and not some earlier dialog. It can be called again after the picker
     * has closed.
     */
    private Dialog openGifts(EmptyActivityNPC0 page) {
        click(page, "tv_gift_box");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id("gift_1")) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aGiftInAChatCostsItsPriceAndTheChatReloadsWithIt() {
        long me = signIn("giver@example.com").getUid();
        ChatUserBean chat = new ChatUserBean();
        chat.setRelateUid(ARIA);
        chat.setNickname("Aria");
        Bundle args = new Bundle();
        args.putSerializable("key_base_bean", chat);
        // The chat page binds the voice player service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayService.class),
                Robolectric.buildService(PlayService.class).create().get().onBind(null));
        // Both pages read their peer from the key_base_bean argument.
        EmptyActivityNPC0 page = openPage(ChatDetailFragment.class, args);

        // The background only closes the picker.
        openGifts(page).findViewById(id("bg")).performClick();
        // The picker is opened a second time because the background tap closed the first one.
        openGifts(page).findViewById(id("gift_1")).performClick();
        waitFor(() -> "Gift sent".equals(ShadowToast.getTextOfLatestToast()));
        // Starting from 100, this gift leaves 90, so it cost 10 diamonds.
        assertEquals(90, server.store().diamonds(me));
        assertEquals(1, server.store().weeklyGifts(ARIA).getAsJsonArray("recordList").size());
        RecyclerView list = view(page, "recyclerView");
        // The chat list reloading to one item shows that the sent gift now appears in the
        // conversation.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aGiftAboveTheBalanceOnAProfileOpensTheWallet() {
        long me = signIn("poor@example.com").getUid();
        Bundle args = new Bundle();
        // The profile page takes a UserBean, so the seeded user's server JSON is mapped into one
        // with Gson.
        args.putSerializable("key_base_bean", new Gson().fromJson(server.store().user(ARIA), UserBean.class));
        EmptyActivityNPC0 page = openPage(UserInfoFragment.class, args);

        openGifts(page).findViewById(id("gift_8")).performClick();
        waitFor(() -> {
            Intent next = nextStarted();
            // The wallet opens as a fragment inside the generic page, named by the FRAGMENT_NAME
            // extra.
            return next != null && WalletFragment.class.getName().equals(next.getStringExtra("FRAGMENT_NAME"));
        });
        // Balance and records are unchanged, so a gift the balance cannot cover is neither charged
        // nor recorded.
        assertEquals(100, server.store().diamonds(me));
        assertEquals(0, server.store().weeklyGifts(ARIA).getAsJsonArray("recordList").size());
    }
}
