/*
 * Sets up a poster with one stored moment and an online status, then signs in a viewer and opens
 * the Discover tab of MainActivityNPC0. It checks the feed row's title and name, a clap reaching
 * the store, a video chat opening VideoCallFragment, and the avatar opening the poster's profile.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The Discover tab's feed of other users' moments. */
public class OtherMomentFragmentTest extends AppTest {

    @Test
    public void theDiscoverTabShowsAnothersMomentAClapCountsAVideoChatCallsAndTheAvatarOpensTheProfile() {
        long poster = register("poster@example.com").getAsJsonObject("user").get("uid").getAsLong();
        JsonObject moment = new JsonObject();
        moment.addProperty("content", "Sunset");
        moment.addProperty("width", "10");
        moment.addProperty("height", "10");
        server.store().postMoment(poster, moment, server.apiUrl() + "files/sunset.jpg");
        // The poster is marked online before the feed loads, so the video chat tap can go to the
        // call.
        server.store().setStatus(poster, "online");
        long viewer = register("viewer@example.com").getAsJsonObject("user").get("uid").getAsLong();
        // userType is set in the store before sign-in, so the session the viewer gets carries it.
        server.store().user(viewer).addProperty("userType", 6);
        UserBean me = signIn("viewer@example.com");
        MainActivityNPC0 main = launch(MainActivityNPC0.class, new Intent());
        click(main, "tab_discover");
        // The Discover fragment is added only after the tab click, so the test waits for it before
        // taking its view.
        waitFor(() -> Screens.page(main.getSupportFragmentManager(), OtherMomentFragment.class) != null);
        View feed = Screens.page(main.getSupportFragmentManager(), OtherMomentFragment.class).getView();

        waitFor(() -> "Sunset".equals(Screens.text(Screens.row(feed, 0), "tv_videoTitle")));
        assertEquals("poster", Screens.text(Screens.row(feed, 0), "tvName"));
        Screens.row(feed, 0).findViewById(id("bt_clap_iv")).performClick();
        waitFor(() -> "1".equals(Screens.text(Screens.row(feed, 0), "bt_clap_tv")));
        // Queried for the viewer and the poster, the store reports likeStatus 1 after the clap.
        assertEquals(1, server.store().moments(me.getUid(), poster).get(0).get("likeStatus").getAsInt());

        // A VIP's video chat with the online poster opens the call.
        Screens.row(feed, 0).findViewById(id("iv_video_chat")).performClick();
        assertEquals(VideoCallFragment.class.getName(), nextStarted().getStringExtra("FRAGMENT_NAME"));

        Screens.row(feed, 0).findViewById(id("ivAvater")).performClick();
        // The next started intent comes from the avatar tap, because the video chat intent was
        // already taken off the queue.
        Intent profile = nextStarted();
        assertEquals(UserInfoFragment.class.getName(), profile.getStringExtra("FRAGMENT_NAME"));
        assertEquals(poster, ((UserBean) profile.getSerializableExtra("key_base_bean")).getUid());
    }
}
