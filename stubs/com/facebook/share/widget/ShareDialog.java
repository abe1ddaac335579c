package com.facebook.share.widget;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook share dialog. Nothing is posted anywhere: show(content) reports a
 * finished share to the registered callback on the main looper, or an error when the content has
 * no URL.
 */
public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Fragment fragment) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(final ShareLinkContent content) {
        final FacebookCallback<Sharer.Result> target = callback;
        // With no callback registered nothing is shown here, unlike the real dialog, which still
        // opens.
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (content.getContentUrl() == null) {
                    target.onError(new FacebookException("The content to share has no URL."));
                } else {
                    target.onSuccess(new Sharer.Result());
                }
            }
        });
    }
}
