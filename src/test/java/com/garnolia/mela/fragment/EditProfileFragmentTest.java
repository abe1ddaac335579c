/*
 * Tests the profile editor. A full edit with a newly picked avatar is saved to the stored user and
 * the app's cached profile, the page finishes, and the main screen starts. Each invalid field is
 * refused with its own toast; the page stays open and the stored nickname does not change.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.manager.DataManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Editing my profile, saved to the server after its checks. */
public class EditProfileFragmentTest extends MePageTest {

    private static void type(EmptyActivityNPC0 page, String id, String text) {
        ((TextView) view(page, id)).setText(text);
    }

    @Test
    public void theEditedProfileWithANewAvatarIsSavedAndTheMainScreenOpens() throws Exception {
        long uid = signIn("edit@example.com").getUid();
        // pickPhoto takes the controller; the page below is that controller's activity.
        ActivityController<EmptyActivityNPC0> controller = openPageController(EditProfileFragment.class, null);
        EmptyActivityNPC0 page = controller.get();
        pickPhoto(controller, "ivAvater");
        type(page, "tv_nickname", "Ravi");
        type(page, "tv_age", "30");
        click(page, "rb_male");
        // rb_male is expected to save gender 1, and tv_food hobby "Food".
        click(page, "tv_food");

        click(page, "tvNext");
        // Saving goes to the server, so the asserts wait until the page finishes.
        waitFor(page::isFinishing);
        Intent main = nextStarted();
        assertEquals(MainActivityNPC0.class.getName(), main.getComponent().getClassName());
        JsonObject user = server.store().user(uid);
        assertEquals("Ravi", user.get("nickname").getAsString());
        assertEquals(30, user.get("age").getAsInt());
        assertEquals(1, user.get("gender").getAsInt());
        assertEquals("Food", user.get("hobby").getAsString());
        assertEquals("Food", DataManager.getInstance().getMyUserInfo().getHobby());
        // The avatar URL points under the server's files, so the picked photo was uploaded.
        assertTrue(user.get("avatar").getAsString().startsWith(server.apiUrl() + "files/"));
    }

    @Test
    public void eachBadFieldIsRefusedWithItsMessage() {
        long uid = register("checks@example.com").getAsJsonObject("user").get("uid").getAsLong();
        signIn("checks@example.com");
        EmptyActivityNPC0 page = openPage(EditProfileFragment.class, null);
        click(page, "tvNext");
        // The user has no avatar yet, so the photo check answers before any other field is
        // checked.
        assertEquals("Please upload a profile photo", ShadowToast.getTextOfLatestToast());

        // With an avatar on the stored user and a fresh sign-in, the page opens past the photo
        // check and each field check can be reached.
        server.store().user(uid).addProperty("avatar", "https://cdn.example/me.png");
        signIn("checks@example.com");
        page = openPage(EditProfileFragment.class, null);
        // Each case gives nickname, age, email and the expected toast: an empty nickname, ages 0,
        // 201 and "old", and the email "me@".
        String[][] cases = {{"", "20", "", "Please enter a nickname"}, {"Me", "0", "", "Please enter a valid age"},
                {"Me", "201", "", "Please enter a valid age"}, {"Me", "old", "", "Please enter a valid age"},
                {"Me", "20", "me@", "Please enter a valid email"}};
        for (String[] c : cases) {
            type(page, "tv_nickname", c[0]);
            type(page, "tv_age", c[1]);
            type(page, "tv_email", c[2]);
            click(page, "tvNext");
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertFalse(page.isFinishing());
        }
        // The nickname is still the one the server holds from registration, so no refused case
        // saved anything.
        assertEquals("checks", server.store().user(uid).get("nickname").getAsString());
    }
}
