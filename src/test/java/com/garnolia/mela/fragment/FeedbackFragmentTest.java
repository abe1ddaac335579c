/*
 * Tests the feedback page for the signed-in user, who sees their uid, writes a comment and a
 * contact number, and attaches a photo through the upload dialog. A sent feedback is the store
 * event that has a "contact" field. The success test checks its content, contact and uploaded
 * image URL. The refusal test checks the toast for each missing part and that no such event was
 * stored.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.bean.UserBean;
import com.google.gson.JsonObject;
import com.greatpyar.pyar.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** Feedback with a comment, a contact number and an uploaded photo. */
public class FeedbackFragmentTest extends AppTest {

    private static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /** Picks a photo from the gallery through the upload button's dialog. */
    private static void uploadPhoto(FragmentActivity page) throws Exception {
        click(page, "rl_upload");
        // Idling the looper commits the dialog fragment before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("MyDialogFragment");
        dialog.getView().findViewById(id("btnAlbum")).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        // The page must start the gallery with request code 10002.
        assertEquals(10002, picker.requestCode);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bug.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 20×20 JPEG in the cache gives the page a photo it can decode and upload.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result returns the file's Uri as if the user had chosen it in the gallery.
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    private List<JsonObject> feedback() {
        List<JsonObject> events = server.store().events();
        // The store holds other events too; only those with a contact field count as feedback.
        events.removeIf(e -> !e.has("contact"));
        return events;
    }

    @Test
    public void feedbackWithAnUploadedPhotoIsSentAndThePageCloses() throws Exception {
        UserBean me = signIn("critic@example.com");
        FragmentActivity page = openPage(FeedbackFragment.class, null);
        // The page shows the user's uid as plain text.
        assertEquals("" + me.getUid(), ((TextView) view(page, "tv_uid")).getText().toString());
        uploadPhoto(page);
        type(page, "ed_comment", "The camera froze");
        type(page, "ed_number", "5550100");
        // The photo's upload answers on the server's thread; submit only passes once it has.
        waitFor(() -> {
            // The click is repeated on each poll until one of them finishes the page.
            click(page, "submit");
            return page.isFinishing();
        });
        assertEquals(page.getString(R.string.submit_success), ShadowToast.getTextOfLatestToast());
        // The only feedback event is the one just sent.
        JsonObject sent = feedback().get(0);
        assertEquals("The camera froze", sent.get("content").getAsString());
        assertEquals("5550100", sent.get("contact").getAsString());
        assertTrue(sent.get("imageUrl").getAsString().startsWith(server.apiUrl() + "files/"));
    }

    @Test
    public void anEmptyCommentOrNumberAndAMissingPhotoAreEachRefused() {
        signIn("hasty@example.com");
        FragmentActivity page = openPage(FeedbackFragment.class, null);
        type(page, "ed_number", "5550100");
        click(page, "submit");
        // Comment empty, number filled: the empty-field hint.
        assertEquals(page.getString(R.string.hint_empty), ShadowToast.getTextOfLatestToast());
        type(page, "ed_comment", "Slow");
        type(page, "ed_number", "");
        click(page, "submit");
        // Comment filled, number empty: the same hint.
        assertEquals(page.getString(R.string.hint_empty), ShadowToast.getTextOfLatestToast());
        type(page, "ed_number", "5550100");
        click(page, "submit");
        // Both fields filled but no photo: the photo toast, so the fields are checked before the
        // photo.
        assertEquals(page.getString(R.string.please_upload_photo), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // No refused submit stored a feedback event.
        assertTrue(feedback().isEmpty());
    }
}
