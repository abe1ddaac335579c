package com.garnolia.mela.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Pages under the Me tab: lists that load on the refresh layout's own timing, and photo slots. */
abstract class MePageTest extends AppTest {

    /** As waitFor, with the main looper's clock moving on, so delayed posts and animations run. */
    protected void waitAsTimePasses(BooleanSupplier condition) {
        waitFor(() -> {
            // Each check first moves the main looper's clock on by 100 ms, so work posted with a
            // delay becomes due; a plain waitFor would never see it run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * Taps the slot, picks a photo from the album,
     * confirms the crop and comes back to the page.
     */
    protected void pickPhoto(ActivityController<EmptyActivityNPC0> page, String slot) throws Exception {
        click(page.get(), slot);
        // The dialog shows only after posted work runs, so wait until it exists and holds the
        // album button before clicking.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id("btnAlbum")) != null);
        ShadowDialog.getLatestDialog().findViewById(id("btnAlbum")).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(page.get()).getNextStartedActivityForResult();

        File photo = File.createTempFile("photo", ".png");
        // A 300x400 photo written as PNG; PNG ignores the quality value of 100.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The page is paused while the picker and preview are in front, and resumed only after the
        // preview has finished, as on a real return.
        page.pause();
        shadowOf(page.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        EmptyActivityNPC0 preview = launch(EmptyActivityNPC0.class, nextStarted());
        click(preview, "tvOk");
        waitFor(preview::isFinishing);
        page.resume();
    }
}
