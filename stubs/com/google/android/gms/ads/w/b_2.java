package com.google.android.gms.ads.w;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.d_2;

/**
 * Stand-in for Mobile Ads' RewardedAd under its shrunk name. No ad is ever served here: loading
 * (a(request, callback)) fails with no fill on the main looper, a() (isLoaded) stays false, and
 * showing (a(activity, callback)) reports that it could not show.
 */
public class b_2 {
    /** AdRequest.ERROR_CODE_NO_FILL */
    static final int ERROR_CODE_NO_FILL = 3;

    public b_2(Activity activity, String adUnitId) {
    }

    /** loadAd */
    public void a(d_2 request, final com.google.android.gms.ads.w.d_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(ERROR_CODE_NO_FILL);
            }
        });
    }

    /** isLoaded */
    public boolean a() {
        return false;
    }

    /** show */
    public void a(Activity activity, final c_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(0);
            }
        });
    }
}
