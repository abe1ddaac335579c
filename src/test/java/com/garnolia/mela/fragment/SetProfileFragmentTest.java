/*
 * Walks the profile step shown after a first sign-in, from the page hosted by EmptyActivityNPC0
 * through its FRAGMENT_NAME extra to the main screen. The avatar comes from a gallery pick that
 * passes through a dialog, an activity result and a preview screen, and the form is then sent once
 * with a refused age and once with an accepted one. The last checks read the server's stored user,
 * so the values must have been sent and not only shown.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.google.gson.JsonObject;
import com.greatpyar.pyar.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The profile step after a first login, with the avatar cropped on the preview page. */
public class SetProfileFragmentTest extends AppTest {

    @Test
    public void aNewUserAddsAvatarGenderAndAgeAndReachesTheMainScreen() throws Exception {
        UserBean me = signIn("j9-eve@example.com");
        ActivityController<EmptyActivityNPC0> profile = Robolectric.buildActivity(EmptyActivityNPC0.class,
                new Intent(RuntimeEnvironment.getApplication(), EmptyActivityNPC0.class)
                        .putExtra("FRAGMENT_NAME", SetProfileFragment.class.getName())).setup();
        EmptyActivityNPC0 page = profile.get();
        click(page, "tvNext");
        // Sending before any avatar is chosen is refused, with the upload prompt shown as a toast.
        assertEquals(page.getString(R.string.please_upload_profile), ShadowToast.getTextOfLatestToast());

        // A gallery photo, cropped on the preview page, becomes the avatar.
        click(page, "ivAvater");
        // Runs the main looper so the picker dialog fragment is committed and can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("MyDialogFragment");
        picker.getDialog().findViewById(id("btnAlbum")).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        // Answers the album request with a real PNG file's uri, after which the page starts the
        // preview screen taken next.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        EmptyActivityNPC0 preview = launch(EmptyActivityNPC0.class, nextStarted());
        click(preview, "tvOk");
        assertTrue(preview.isFinishing());
        // Takes the profile page through pause and resume, as when it comes back to the front
        // after the preview closes.
        profile.pause().resume();

        click(page, "ll_female");
        ((EditText) view(page, "etNickname")).setText("Eve");
        ((EditText) view(page, "etAge")).setText("201");
        click(page, "tvNext");
        // An age of 201 is refused with the invalid-age toast, and the page stays open.
        waitFor(() -> page.getString(R.string.invalid_age).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(page.isFinishing());

        ((EditText) view(page, "etAge")).setText("25");
        click(page, "tvNext");
        waitFor(page::isFinishing);
        assertEquals(MainActivityNPC0.class.getName(), nextStarted().getComponent().getClassName());
        JsonObject saved = server.store().user(me.getUid());
        assertEquals("Eve", saved.get("nickname").getAsString());
        // The earlier tap on ll_female is what stores gender 2.
        assertEquals(2, saved.get("gender").getAsInt());
        assertEquals(25, saved.get("age").getAsInt());
        assertTrue(saved.get("avatar").getAsString().startsWith("http"));
    }

    /**
     * Writes a blank 400 by 400 PNG into the app cache; try-with-resources closes the stream
     * before the file is returned, so the picture is complete when it is read.
     */
    private static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
