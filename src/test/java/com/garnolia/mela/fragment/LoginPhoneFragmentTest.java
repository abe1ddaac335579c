/*
 * Checks the first login page against the test server: guest login, a guest login that fails while
 * the server is down, Google and Facebook sign-in through the libraries' test accounts, and the
 * inline email form. Each success is judged by the page finishing, the next screen started and the
 * user the server stored. login and returnFromSignIn are the shared steps. login is also used by
 * LoginFragmentTest on the separate email page.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.manager.DataManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.greatpyar.pyar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** The first login page: guest, Google, Facebook and the inline email form. */
public class LoginPhoneFragmentTest extends AppTest {

    @Test
    public void aGuestBecomesAnAnonymousServerUserNamedByItsUidAndReachesTheMainScreen() {
        EmptyActivityNPC0 page = openPage(LoginPhoneFragment.class, null);
        click(page, "tv_login_with_anonymous");
        waitFor(page::isFinishing);
        assertEquals(MainActivityNPC0.class.getName(), nextStarted().getComponent().getClassName());
        UserBean me = DataManager.getInstance().getMyUserInfo();
        assertTrue(me.isAnonymous());
        // A guest user's nickname is its uid as text.
        assertEquals(String.valueOf(me.getUid()), me.getNickname());
        // The server's stored user is marked anonymous too, not only the app's copy.
        assertTrue(server.store().user(me.getUid()).get("anonymous").getAsBoolean());
    }

    @Test
    public void afterAFailedGuestLoginAnEmailLoginIsNotAnonymous() throws Exception {
        EmptyActivityNPC0 page = openPage(LoginPhoneFragment.class, null);
        // Stopping the server makes the guest request fail with the network message.
        server.shutdown();
        click(page, "tv_login_with_anonymous");
        waitFor(() -> page.getString(R.string.please_check_network).equals(ShadowToast.getTextOfLatestToast()));
        // A fresh server is started and stored in the inherited field, so the later steps and
        // checks use it.
        server = ApiServer.start();

        login(page, "k10@example.com", "secret1");
        waitFor(page::isFinishing);
        assertEquals(SetProfileFragment.class.getName(), nextStarted().getStringExtra("FRAGMENT_NAME"));
        // The anonymous flag from the failed guest attempt must not carry over to the email user.
        assertFalse(DataManager.getInstance().getMyUserInfo().isAnonymous());
    }

    @Test
    public void googleSignInLogsInWithTheAccountAndACancelShowsItsMessage() {
        EmptyActivityNPC0 page = openPage(LoginPhoneFragment.class, null);
        // With no account set, coming back from sign-in is treated as a cancel.
        GoogleSignIn.setAccountForTest(null);
        try {
            click(page, "ivGoogle");
            returnFromSignIn(page);
            assertEquals(page.getString(R.string.google_login_failed), ShadowToast.getTextOfLatestToast());
            assertFalse(page.isFinishing());

            GoogleSignIn.setAccountForTest(new GoogleSignInAccount("g-901", "Gina", Uri.parse("https://cdn.example/gina.png")));
            click(page, "ivGoogle");
            returnFromSignIn(page);
            waitFor(page::isFinishing);
        } finally {
            // The default test account is restored in finally, so a failure here does not change
            // later tests.
            GoogleSignIn.setAccountForTest(GoogleSignIn.STAND_IN);
        }
        // She has an avatar from Google, so the profile step is skipped.
        assertEquals(MainActivityNPC0.class.getName(), nextStarted().getComponent().getClassName());
        UserBean me = DataManager.getInstance().getMyUserInfo();
        // The server stores the Google account's display name and photo URL.
        assertEquals("Gina", server.store().nickname(me.getUid()));
        assertEquals("https://cdn.example/gina.png", server.store().avatar(me.getUid()));
    }

    @Test
    public void facebookLoginWithoutAPictureGoesOnToTheProfileStep() {
        EmptyActivityNPC0 page = openPage(LoginPhoneFragment.class, null);
        // The token has no picture, so the new user has no avatar and is sent on to the profile
        // step.
        LoginManager.setAccessTokenForTest(new AccessToken("fb-token", "fb-902", "Fay"));
        try {
            click(page, "ivFacebook");
            waitFor(page::isFinishing);
        } finally {
            LoginManager.setAccessTokenForTest(LoginManager.STAND_IN);
        }
        assertEquals(SetProfileFragment.class.getName(), nextStarted().getStringExtra("FRAGMENT_NAME"));
        assertEquals("Fay", server.store().nickname(DataManager.getInstance().getMyUserInfo().getUid()));
    }

    @Test
    public void emailMistakesKeepTheUserOnTheFormAndANewEmailSignsUp() {
        EmptyActivityNPC0 page = openPage(LoginPhoneFragment.class, null);
        // An empty email and a malformed one both give the same email_empty message.
        assertRefused(page, "", "secret1", R.string.email_empty);
        assertRefused(page, "not-an-email", "secret1", R.string.email_empty);
        // A five-character password is refused, while the seven-character secret1 is accepted
        // below.
        assertRefused(page, "j9-dee@example.com", "12345", R.string.login_password_errer);

        login(page, "j9-dee@example.com", "secret1");
        waitFor(page::isFinishing);
        assertEquals(SetProfileFragment.class.getName(), nextStarted().getStringExtra("FRAGMENT_NAME"));
        // The new email is stored on the server user, which shows the form signed up rather than
        // only logged in.
        assertEquals("j9-dee@example.com", server.store().user(DataManager.getInstance().getMyUserInfo().getUid())
                .get("email").getAsString());
    }

    /**
     * Checks that a refused attempt shows its toast, keeps the page open and starts nothing.
     */
    private void assertRefused(Activity page, String email, String password, int message) {
        login(page, email, password);
        assertEquals(page.getString(message), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertNull(nextStarted());
    }

    static void login(Activity page, String email, String password) {
        ((EditText) view(page, "etEmail")).setText(email);
        ((EditText) view(page, "etPassword")).setText(password);
        click(page, "tvLogin");
        // Idling the main looper runs the click's checks and any posted work before callers read
        // toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sign-in screen closes and hands back what the Google stand-in has. */
    private static void returnFromSignIn(Activity page) {
        // Takes the sign-in screen the click started and answers it with RESULT_OK and an empty
        // intent. The account comes from whatever was set with setAccountForTest.
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
