/*
 * Goes through posting a moment from the own moments page: the camera dialog's album option starts
 * a picker, and its result opens the photo preview for an image or PostMomentFragment straight
 * away for a video. The post page reads a location that is handed over through DataManager's
 * shared object on resume, validates the caption, uploads, and then finishes. The checks go
 * through intents taken off the started queue in the order the pages start them, and through the
 * server store.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.manager.DataManager;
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
import java.util.List;

/** Posting a moment, a photo through the preview or a video, from the own moments list. */
public class PostMomentFragmentTest extends AppTest {

    /** The own moments list with the album picked in the camera dialog; answers what the picker started. */
    private Intent pickFromAlbum(FragmentActivity moments) {
        click(moments, "iv_camera");
        // Idling the main looper lets the dialog fragment show before its view is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) moments.getSupportFragmentManager().findFragmentByTag("MyDialogFragment");
        dialog.getView().findViewById(id("ll_album")).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(moments).getNextStartedActivityForResult();
        // The picker must be started for a result with this request code, because the page's
        // result handling is keyed on it.
        assertEquals(10002, picker.requestCode);
        // A single picker is started for both images and videos.
        assertEquals("image/*,video/*", picker.intent.getType());
        return picker.intent;
    }

    private FragmentActivity ownMoments(UserBean me) {
        Bundle args = new Bundle();
        args.putSerializable("key_base_bean", me);
        return openPage(MomentFragment.class, args);
    }

    private static File file(String name, boolean photo) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (photo) {
                // A real JPEG, so the page can decode it as a photo.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                // A video needs only a short byte header and an .mp4 name here, not playable
                // content.
                out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
            }
        }
        return file;
    }

    private static ActivityController<EmptyActivityNPC0> page(Intent intent) {
        return Robolectric.buildActivity(EmptyActivityNPC0.class, intent).setup();
    }

    private static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    @Test
    public void aPhotoFromTheAlbumGoesThroughThePreviewAndIsPostedWithItsCaptionAndLocation() throws Exception {
        UserBean me = signIn("poster@example.com");
        FragmentActivity moments = ownMoments(me);
        Intent picker = pickFromAlbum(moments);
        // Delivering the picked file's URI as the picker's result is what starts the preview.
        shadowOf(moments).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("beach.jpg", true))));

        Intent previewIntent = nextStarted();
        assertEquals(PhotoPreviewFragment.class.getName(), previewIntent.getStringExtra("FRAGMENT_NAME"));
        assertEquals(1, previewIntent.getIntExtra("key_base_bean", 0));
        Activity preview = launch(EmptyActivityNPC0.class, previewIntent);
        click(preview, "tvOk");
        // Confirming finishes the preview immediately and starts the post page, as the next line
        // checks.
        assertTrue(preview.isFinishing());

        Intent postIntent = nextStarted();
        assertEquals(PostMomentFragment.class.getName(), postIntent.getStringExtra("FRAGMENT_NAME"));
        ActivityController<EmptyActivityNPC0> postPage = page(postIntent);
        Activity post = postPage.get();
        click(post, "llLocation");
        assertEquals(LocationFragment.class.getName(), nextStarted().getStringExtra("FRAGMENT_NAME"));
        // What the location page hands back: address, longitude, latitude.
        DataManager.getInstance().setObject(new String[]{"Harbour Road", "12.5", "41.9"});
        // The post page reads the location from DataManager when it resumes, so the pause and
        // resume put it on screen.
        postPage.pause().resume();
        assertEquals("Harbour Road", ((TextView) view(post, "tvLocation")).getText().toString());

        type(post, "etCaption", " Low tide ");
        // The counter counts the raw text, spaces included: " Low tide " is 10 characters out of
        // 100.
        assertEquals("10/100", ((TextView) view(post, "tvLetterCount")).getText().toString());
        click(post, "ivRight");
        waitFor(post::isFinishing);

        List<JsonObject> posted = server.store().moments(me.getUid(), me.getUid());
        assertEquals(1, posted.size());
        // The stored title is the caption with the surrounding spaces trimmed off.
        assertEquals("Low tide", posted.get(0).get("title").getAsString());
        assertEquals("Harbour Road", posted.get(0).get("address").getAsString());
        String path = posted.get(0).getAsJsonArray("images").get(0).getAsJsonObject().get("path").getAsString();
        // The part after "files/" (6 characters) names the uploaded file in the store, and its
        // bytes must not be empty.
        assertTrue(server.store().file(path.substring(path.indexOf("files/") + 6)).length > 0);
    }

    @Test
    public void aVideoFromTheAlbumGoesStraightToThePostPageAndIsPostedAsAVideo() throws Exception {
        UserBean me = signIn("filmer@example.com");
        FragmentActivity moments = ownMoments(me);
        shadowOf(moments).receiveResult(pickFromAlbum(moments), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file("waves.mp4", false))));

        Intent postIntent = nextStarted();
        assertEquals(PostMomentFragment.class.getName(), postIntent.getStringExtra("FRAGMENT_NAME"));
        Activity post = launch(EmptyActivityNPC0.class, postIntent);
        type(post, "etCaption", "Waves");
        click(post, "ivRight");
        waitFor(post::isFinishing);
        // A video is stored with a playUrl that ends in the picked file's name.
        assertTrue(server.store().moments(me.getUid(), me.getUid()).get(0).get("playUrl").getAsString().endsWith("waves.mp4"));
    }

    @Test
    public void aBlankCaptionIsRefusedAMissingFileClosesThePageAndThePreviewAsksForStorageOrCancels() throws Exception {
        UserBean me = signIn("blank@example.com");
        Bundle args = new Bundle();
        // Here the post page gets a file path as its argument rather than going through the
        // picker.
        args.putString("key_base_bean", file("cat.jpg", true).getPath());
        Activity post = openPage(PostMomentFragment.class, args);
        type(post, "etCaption", "   ");
        click(post, "ivRight");
        // A caption of spaces alone counts as empty and keeps the page open.
        assertEquals(post.getString(R.string.caption_cannot_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());

        args.putString("key_base_bean", "/no/such/file.jpg");
        // A path with no file behind it makes the page finish while it opens.
        assertTrue(openPage(PostMomentFragment.class, args).isFinishing());

        // The preview takes its bitmap from DataManager's shared object.
        DataManager.getInstance().setObject(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        Bundle mode = new Bundle();
        mode.putInt("key_base_bean", 1);
        Activity preview = openPage(PhotoPreviewFragment.class, mode);
        // With storage refused, confirming asks for the permission instead of going on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(preview, "tvOk");
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(preview).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(preview.isFinishing());
        click(preview, "tvCancel");
        assertTrue(preview.isFinishing());
        // After cancelling, nothing further is started and nothing is posted.
        assertNull(nextStarted());
        assertTrue(server.store().moments(me.getUid(), me.getUid()).isEmpty());
    }
}
