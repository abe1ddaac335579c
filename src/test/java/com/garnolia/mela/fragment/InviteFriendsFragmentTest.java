/*
 * Checks the invite page: the referral counts the server reports, the invite link copied to the
 * clipboard, and the intents each share row starts. The link carries the signed-in user's code,
 * and the SMS and text shares send that same link. Two tests turn on Robolectric's activity check,
 * so a share intent needs a registered receiver. A missing receiver then surfaces as the page's
 * install message, and installed registers such receivers.
 */
package com.garnolia.mela.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.garnolia.mela.AppTest;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The invite link, the server's reward info and each share button. */
public class InviteFriendsFragmentTest extends AppTest {

    @Test
    public void theLinkCarriesMyCodeAndTheServerCountsMyFriends() {
        String myCode = signIn("inviter@example.com").getMyCode();
        long friend = register("friend@example.com").getAsJsonObject("user").get("uid").getAsLong();
        // A referral event whose refby is the inviter's code is what the server counts as an
        // invited friend.
        JsonObject referral = new JsonObject();
        referral.addProperty("event", "referral");
        referral.addProperty("refby", myCode);
        server.store().track(friend, referral);

        EmptyActivityNPC0 page = openPage(InviteFriendsFragment.class, null);
        // Waiting on the invited count makes sure the server's reply is on screen before the other
        // fields are read.
        waitFor(() -> "Friends invited: 1".equals(((TextView) view(page, "tv_invite_user")).getText().toString()));
        // No diamonds have been paid out for the referral, so the reward stays at 0.
        assertEquals("Diamonds earned: 0", ((TextView) view(page, "tv_reward")).getText().toString());

        click(page, "ll_copy_link");
        assertEquals("Copied Successfully", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds an outer URL whose link query parameter is the invite address,
        // carrying the inviter's code and the source.
        Uri link = Uri.parse(clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("https://invite.example/app?invitedby=" + myCode + "&source=Pyer", link.getQueryParameter("link"));

        click(page, "ll_message");
        Intent sms = nextStarted();
        // The SMS body and the text share both carry the whole copied URL, not just the inner
        // link.
        assertEquals(link.toString(), sms.getStringExtra("sms_body"));
        click(page, "ll_google");
        assertEquals(link.toString(), nextStarted().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aShareToAMissingAppSaysToInstallIt() {
        signIn("sharer@example.com");
        EmptyActivityNPC0 page = openPage(InviteFriendsFragment.class, null);
        // With activity checking on, starting an intent that nothing resolves fails, as it would
        // on a device without the app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // WhatsApp is installed, Instagram is not.
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.Share";
        // The resolve entry matches a plain-text ACTION_SEND limited to the com.whatsapp package.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setPackage("com.whatsapp").setType("text/plain"), whatsApp);

        click(page, "ll_instagram");
        assertEquals("Please install Instagram", ShadowToast.getTextOfLatestToast());
        click(page, "ll_whatsapp");
        // This share is started for a result, so it is read from the for-result queue rather than
        // through nextStarted.
        Intent share = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("invite.example"));
    }

    @Test
    public void theTextAndSmsSharesReachTheAppsThatTakeThem() throws Exception {
        signIn("texter@example.com");
        EmptyActivityNPC0 page = openPage(InviteFriendsFragment.class, null);
        // Here the receivers are declared through intent filters, so the implicit text and smsto
        // intents resolve by matching.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        installed(page, "com.google.android.gm", IntentFilter.create(Intent.ACTION_SEND, "text/plain"));
        IntentFilter sms = new IntentFilter(Intent.ACTION_VIEW);
        sms.addDataScheme("smsto");
        installed(page, "com.google.android.apps.messaging", sms);

        click(page, "ll_google");
        assertTrue(nextStarted().getStringExtra(Intent.EXTRA_TEXT).contains("invite.example"));
        click(page, "ll_message");
        assertTrue(nextStarted().getStringExtra("sms_body").contains("invite.example"));
    }

    /**
     * Registers an activity named package + .Share in the given package and gives it the filter.
     */
    private static void installed(EmptyActivityNPC0 page, String packageName, IntentFilter filter) throws Exception {
        ComponentName app = new ComponentName(packageName, packageName + ".Share");
        // Implicit intents started as activities carry the default category, so a filter without
        // it would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(app, filter);
    }
}
