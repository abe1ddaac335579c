/*
 * Each test puts an app_version JSON into the remote config, opens the login page and finds the
 * VersionUpdateDialog it shows. A forced version (force 1) labels the buttons Exit and Update now,
 * and Update starts the store page while the prompt stays open. An optional version (force 0)
 * labels submit Confirm and lets cancel close the prompt.
 */
package com.garnolia.mela.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.dialog.VersionUpdateDialog;
import com.garnolia.mela.fragment.LoginPhoneFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A newer version in the config opens the update prompt once the server's version check answers. */
public class VersionPresenterTest extends AppTest {

    @After
    public void clearVersion() {
        // Clearing the value and dismissing the presenter's dialog keeps one test's prompt from
        // carrying into the next test.
        FirebaseRemoteConfig.setValueForTest("app_version", null);
        VersionPresenter.getInstance().dismissDialog();
    }

    @Test
    public void aForcedUpdateOffersOnlyExitOrUpdateAndStaysOpenAfterUpdate() {
        VersionUpdateDialog prompt = promptFor("{\"code\":7,\"version\":\"1.7.0\",\"force\":1}");
        assertEquals("Exit", text(prompt, "cancel"));
        assertEquals("Update now", text(prompt, "submit"));
        prompt.findViewById(id("submit")).performClick();
        Intent store = nextStarted();
        assertEquals("market://details?id=com.greatpyar.pyar", store.getDataString());
        // A forced prompt must stay open after sending the user to the store.
        assertTrue(prompt.isShowing());
    }

    @Test
    public void anOptionalUpdateCanBeCancelled() {
        VersionUpdateDialog prompt = promptFor("{\"code\":7,\"version\":\"1.7.0\",\"force\":0}");
        assertEquals("Confirm", text(prompt, "submit"));
        prompt.findViewById(id("cancel")).performClick();
        assertFalse(prompt.isShowing());
    }

    /** Opens the login page, whose start reads the config, and waits for the prompt. */
    private VersionUpdateDialog promptFor(String version) {
        FirebaseRemoteConfig.setValueForTest("app_version", version);
        openPage(LoginPhoneFragment.class, null);
        // A one-slot array lets the lambda hand back the dialog it finds.
        VersionUpdateDialog[] shown = new VersionUpdateDialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // getShownDialogs also lists dialogs shown earlier, so only one that is still
                // showing is taken.
                if (dialog instanceof VersionUpdateDialog && dialog.isShowing()) {
                    shown[0] = (VersionUpdateDialog) dialog;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    private static String text(Dialog dialog, String name) {
        return ((TextView) dialog.findViewById(id(name))).getText().toString();
    }
}
