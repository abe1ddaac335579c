/*
 * Opens user profiles in EmptyActivityNPC0 with a UserBean under key_base_bean, and checks what
 * they show and where their buttons lead. Aria's profile is given one photo and one video in the
 * server store, so the same two taps show either the VIP offer or the full-screen viewers,
 * depending on whether the viewer has bought a VIP package. Pages are read through the window's
 * decor view, and dialogs through the nested fragment lookup in Screens.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.dialog.GiftDialog;
import com.garnolia.mela.dialog.ImageExpandDialog;
import com.garnolia.mela.dialog.VideoExpandDialog;
import com.garnolia.mela.pay.dialog.VIPPackageDialogFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A user's profile, its buttons, and its photos and videos behind the VIP check. */
public class UserInfoFragmentTest extends AppTest {

    /**
     * Uid of a user the server store already holds; arias() waits for her name to read Aria,24.
     */
    private static final long ARIA = 10001;

    /**
     * Searches the activity's whole window rather than one fragment's view; returns null when the
     * id is missing or the view is not a TextView.
     */
    private static String text(FragmentActivity page, String id) {
        return Screens.text(page.getWindow().getDecorView(), id);
    }

    private static String openedPage(Intent intent) {
        return intent.getStringExtra("FRAGMENT_NAME");
    }

    /** Aria's profile, with a photo and a video among her media. */
    private EmptyActivityNPC0 arias() {
        JsonArray media = new JsonArray();
        // Type 0 gets a png and type 1 an mp4, which gives one photo and one video.
        for (int type = 0; type < 2; type++) {
            JsonObject item = new JsonObject();
            item.addProperty("type", type);
            item.addProperty("url", type == 0 ? "https://cdn.example/aria1.png" : "https://cdn.example/aria1.mp4");
            media.add(item);
        }
        // The list is added to the stored user before the page opens, so the profile fetch returns
        // it.
        server.store().user(ARIA).add("extraInfoList", media);
        // Only the uid is set; the name and the rest of the profile come from the server.
        UserBean aria = new UserBean();
        aria.setUid(ARIA);
        Bundle args = new Bundle();
        args.putSerializable("key_base_bean", aria);
        EmptyActivityNPC0 page = openPage(UserInfoFragment.class, args);
        waitFor(() -> "Aria,24".equals(text(page, "tvName")));
        return page;
    }

    @Test
    public void aHomeCellOpensTheUsersProfileWithItsDataAndButtons() {
        long zoe = register("zoe@example.com").getAsJsonObject("user").get("uid").getAsLong();
        JsonObject profile = new JsonObject();
        profile.addProperty("age", "23");
        profile.addProperty("remark", "Coffee first");
        profile.addProperty("genderInterest", "male");
        profile.addProperty("hobby", "Food,Chess,Sports");
        profile.addProperty("extraImg", "https://cdn.example/z1.png,https://cdn.example/z2.png");
        server.store().setProfile(zoe, profile);
        signIn("viewer@example.com");
        MainActivityNPC0 main = launch(MainActivityNPC0.class, new Intent());
        HomeFragment home = Screens.page(main.getSupportFragmentManager(), HomeFragment.class);
        // Zoe is expected at row 3 of the home list; the wait lasts until the feed has loaded her
        // there.
        waitFor(() -> "zoe".equals(Screens.text(Screens.row(home.getView(), 3), "tvName")));
        Screens.row(home.getView(), 3).findViewById(id("iv")).performClick();
        Intent opened = nextStarted();
        assertEquals(UserInfoFragment.class.getName(), openedPage(opened));

        EmptyActivityNPC0 page = launch(EmptyActivityNPC0.class, opened);
        waitFor(() -> "zoe,23".equals(text(page, "tvName")));
        assertEquals("Coffee first", text(page, "tvWhatUp"));
        // A genderInterest of male shows as this text, with its two spaces matched exactly.
        assertEquals("Looking for  men", text(page, "tv_like"));
        assertEquals("Offline", text(page, "tvState"));
        ViewGroup photos = view(page, "llPhone");
        assertEquals(View.VISIBLE, ((ViewGroup) photos.getChildAt(0)).getChildAt(2).getVisibility());
        // Lets half a second of main-looper time pass before the flow layout's children are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, ((ViewGroup) view(page, "flow_layout")).getChildCount());
        // Zoe's profile has no gift box, unlike Aria's in the next test.
        assertEquals(View.GONE, view(page, "tv_gift_box").getVisibility());

        click(page, "ivMessageChat");
        assertEquals(ChatDetailFragment.class.getName(), openedPage(nextStarted()));
        click(page, "iv_moment");
        Intent moments = nextStarted();
        assertEquals(MomentFragment.class.getName(), openedPage(moments));
        assertEquals(zoe, ((UserBean) moments.getSerializableExtra("key_base_bean")).getUid());
        click(page, "iv_report");
        // The report button opens a dialog that holds a block action.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(id("tv_block")) != null);
    }

    @Test
    public void aViewerWhoNeitherIsNorBoughtVipMeetsTheVipOfferAtAPhotoAndAHostsGiftBoxOpens() {
        signIn("viewer@example.com");
        EmptyActivityNPC0 page = arias();
        click(page, "iv_pic1");
        waitFor(() -> Screens.page(page.getSupportFragmentManager(), VIPPackageDialogFragment.class) != null);
        // Without a bought package, the photo tap shows the offer instead of the viewer.
        assertNull(Screens.page(page.getSupportFragmentManager(), ImageExpandDialog.class));

        click(page, "tv_gift_box");
        waitFor(() -> Screens.page(page.getSupportFragmentManager(), GiftDialog.class) != null);
    }

    @Test
    public void aViewerWithABoughtVipPackageSeesThePhotoAndTheVideoFullScreen() {
        long buyer = register("buyer@example.com").getAsJsonObject("user").get("uid").getAsLong();
        // Creates and pays a vip_week order in the store before signing in, so the signed-in user
        // already holds the package.
        server.store().pay(server.store().createOrder(buyer, "vip_week").get("orderNo").getAsString());
        signIn("buyer@example.com");
        EmptyActivityNPC0 page = arias();
        click(page, "iv_pic1");
        waitFor(() -> Screens.page(page.getSupportFragmentManager(), ImageExpandDialog.class) != null);
        click(page, "rl_video_bg2");
        waitFor(() -> Screens.page(page.getSupportFragmentManager(), VideoExpandDialog.class) != null);
        // Neither tap met the VIP offer.
        assertNull(Screens.page(page.getSupportFragmentManager(), VIPPackageDialogFragment.class));
    }
}
