/*
 * Tests where the splash screen sends the user based on the token and user stored by signIn. With
 * no login it opens the phone login page in a host activity. A stored guest, or a signed-in user,
 * goes to the main screen. The splash's finishing is timed differently in each case, so some
 * checks wait and some assert at once.
 */
package com.garnolia.mela.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.fragment.LoginPhoneFragment;
import com.garnolia.mela.manager.DataManager;

import org.junit.Test;

/** The start screen routes by the stored login. */
public class SplashActivityNPC0Test extends AppTest {

    @Test
    public void withoutATokenTheLoginPageOpens() {
        SplashActivityNPC0 splash = launch(SplashActivityNPC0.class, new Intent());
        // The splash finishes on its own schedule here, so the test waits before reading the
        // intent it started.
        waitFor(splash::isFinishing);
        Intent next = nextStarted();
        assertEquals(EmptyActivityNPC0.class.getName(), next.getComponent().getClassName());
        assertEquals(LoginPhoneFragment.class.getName(), next.getStringExtra("FRAGMENT_NAME"));
    }

    @Test
    public void aReturningGuestGoesToTheMainScreen() {
        // The token and user are saved first; the anonymous flag is then set and the user saved
        // again.
        UserBean guest = signIn("guest@example.com");
        guest.setAnonymous(true);
        DataManager.getInstance().saveMyUserInfo(guest);
        SplashActivityNPC0 splash = launch(SplashActivityNPC0.class, new Intent());
        assertEquals(MainActivityNPC0.class.getName(), nextStarted().getComponent().getClassName());
        // For a guest the splash is already finishing right after launch, with no wait for the
        // server.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSignedInUserGoesToTheMainScreenAndTheSplashClosesOnceTheServerAnswers() {
        signIn("splash@example.com");
        SplashActivityNPC0 splash = launch(SplashActivityNPC0.class, new Intent());
        Intent next = nextStarted();
        assertEquals(MainActivityNPC0.class.getName(), next.getComponent().getClassName());
        // The main screen is started at once with the from-splash flag, but the splash only
        // finishes after the server answers.
        assertTrue(next.getBooleanExtra("key_come_from_splash", false));
        waitFor(splash::isFinishing);
    }
}
