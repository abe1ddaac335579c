/*
 * Checks email login on the page opened from the first login page's email link. openEmailPage
 * follows that link and launches the started intent. emailLogin logs in there and returns the uid,
 * expecting the profile step because a new email user has no avatar. A wrong password keeps the
 * page open, while a seeded host's email signs in to her existing account and lands on the main
 * screen as VIP.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.utils.AppUtils;
import com.greatpyar.pyar.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Email login on the page opened from the first login page; a seeded host logs in by her email. */
public class LoginFragmentTest extends AppTest {

    @Test
    public void twoEmailsBecomeTwoUsersAndSigningInAgainFindsTheFirst() {
        long ann = emailLogin("j9-ann@example.com", "secret1");
        long bob = emailLogin("j9-bob@example.com", "secret2");
        assertNotEquals(ann, bob);
        // Signing in again with the first email returns the same uid, so no new user is made.
        assertEquals(ann, emailLogin("j9-ann@example.com", "secret1"));
    }

    @Test
    public void aWrongPasswordShowsItsMessageAndStaysOnTheForm() {
        emailLogin("j9-cy@example.com", "secret1");
        EmptyActivityNPC0 page = openEmailPage();
        // The j9-cy account was created with secret1, so secret2 is a wrong password.
        LoginPhoneFragmentTest.login(page, "j9-cy@example.com", "secret2");
        assertEquals(page.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aSeededHostsEmailOpensTheHostsOwnAccount() {
        EmptyActivityNPC0 page = openEmailPage();
        LoginPhoneFragmentTest.login(page, "aria@mela.example", "secret1");
        waitFor(page::isFinishing);
        assertEquals(MainActivityNPC0.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Aria", DataManager.getInstance().getMyUserInfo().getNickname());
        // The seeded host counts as VIP once she is signed in.
        assertTrue(AppUtils.isVip());
    }

    /** Logs in on the email page; a user without an avatar is sent on to the profile step. */
    private long emailLogin(String email, String password) {
        EmptyActivityNPC0 page = openEmailPage();
        LoginPhoneFragmentTest.login(page, email, password);
        waitFor(page::isFinishing);
        assertEquals(SetProfileFragment.class.getName(), nextStarted().getStringExtra("FRAGMENT_NAME"));
        return DataManager.getInstance().getMyUserInfo().getUid();
    }

    private EmptyActivityNPC0 openEmailPage() {
        EmptyActivityNPC0 first = openPage(LoginPhoneFragment.class, null);
        click(first, "tv_login_with_email");
        // The email link starts a new generic page naming LoginFragment in FRAGMENT_NAME, and
        // launching that intent gives the form.
        Intent next = nextStarted();
        assertEquals(LoginFragment.class.getName(), next.getStringExtra("FRAGMENT_NAME"));
        return launch(EmptyActivityNPC0.class, next);
    }
}
