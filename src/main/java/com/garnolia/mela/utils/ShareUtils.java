/*
 * Sends text or links to other apps: a Facebook share dialog, Instagram, WhatsApp, SMS, the system
 * share sheet, or the clipboard. The Instagram and WhatsApp paths pin the target package and catch
 * launch failures into toasts and log messages. Several launches use request code 111.
 */
package com.garnolia.mela.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.fragment.BaseFragment;

public class ShareUtils {

    /**
     * Creates a new CallbackManager for each share and returns it. The caller needs it to pass
     * activity results back to the Facebook SDK. The registered callbacks are empty, so success,
     * cancel and error all lead to nothing here.
     */
    public static CallbackManager shareToFacebook(String url, String content, BaseFragment fragment) {

        CallbackManager callbackManager = CallbackManager.Factory.create();

        ShareDialog shareDialog = new ShareDialog(fragment);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setQuote(content)
                .build();

        shareDialog.show(linkContent);
        return callbackManager;
    }

    /**
     * Shows the confirmation toast only when a clip was built and set.
     */
    public static void copyToClipboard(String st, BaseActivityNPC0 activity) {

        if (activity == null) return;
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", st);
        if (clip != null) {
            clipboard.setPrimaryClip(clip);
            ToastUtils.showToast("Copied Successfully");
        }
    }

    /**
     * The first catch covers a missing Instagram app. The second catch covers any other exception
     * thrown while building or starting the intent.
     */
    public static void shareToInstagram(String text, BaseFragment fragment) {
        try {
            // Create the new Intent using the 'Send' action.
            Intent share = new Intent(Intent.ACTION_SEND);

            // Target the app and set the MIME type
            share.setPackage("com.instagram.android");
            share.setType("text/plain");

            // Add the text to the Intent.
            share.putExtra(Intent.EXTRA_TEXT, text);

            // Start the share activity.
            fragment.startActivityForResult(share, 111);
        } catch (ActivityNotFoundException exception) {
            ToastUtils.showToast("Please install Instagram");
            AppUtils.logMessage(0, "ShareUtils", "whatsAppShare:" + exception);
        } catch (Exception exception) {
            ToastUtils.showToast("WhatsApp SharePresenter failure");
            AppUtils.logMessage(0, "ShareUtils", "whatsAppShare:" + exception);
        }
    }

    /**
     * Prefixing with "" turns a null text into the string "null". The "smsto:" uri has no
     * recipient, so the SMS app opens with only the body filled in.
     */
    public static void sendSms(String text, BaseActivityNPC0 activity) {
        if (activity == null) return;
        String message = "" + text;
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);

        intent.putExtra("sms_body", message);
        activity.startActivityForResult(intent, 111);
    }

    /**
     * Works the same way as shareToInstagram, but pins the intent to the WhatsApp package.
     */
    public static void shareToWhatsApp(String text, BaseFragment fragment) {
        try {
            // Create the new Intent using the 'Send' action.
            Intent share = new Intent(Intent.ACTION_SEND);

            // Target the app and set the MIME type
            share.setPackage("com.whatsapp");
            share.setType("text/plain");

            // Add the text to the Intent.
            share.putExtra(Intent.EXTRA_TEXT, text);

            // Start the share activity.
            fragment.startActivityForResult(share, 111);
        } catch (ActivityNotFoundException exception) {
            ToastUtils.showToast("Please install WhatsApp");
            AppUtils.logMessage(0, "ShareUtils", "whatsAppShare:" + exception);
        } catch (Exception exception) {
            ToastUtils.showToast("WhatsApp SharePresenter failure");
            AppUtils.logMessage(0, "ShareUtils", "whatsAppShare:" + exception);
        }
    }

    /**
     * No target package and no chooser are set, so the system decides how to show the matching
     * apps. The result is not requested.
     */
    public static void shareTextIntent(String text, BaseActivityNPC0 act) {

        if (act == null) return;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        act.startActivity(sendIntent);
    }
}
