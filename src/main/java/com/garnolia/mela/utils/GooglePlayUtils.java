/*
 * Opens this app's page in the Google Play Store app, and reports whether the launch was started.
 */
package com.garnolia.mela.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.greatpyar.pyar.R;
import com.garnolia.mela.BaseApplication;

public class GooglePlayUtils {

    /**
     * Overwritten with the running package name on each call, so the initial value is only used
     * before the first call.
     */
    private static String appPackageName = "com.greatpyar.pyar";


    public static boolean rateApp(Context c) {
        //获取当前应用包名
        appPackageName = BaseApplication.getAppContext().getPackageName();
        try {
            // An empty package name skips the launch and returns false.
            if (!TextUtils.isEmpty(appPackageName)) {
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Pins the intent to the Play Store app. If that app is missing, startActivity
                // throws, and the catch below shows an error toast and returns false.
                intent.setPackage("com.android.vending");
                // NEW_TASK allows a non-activity Context to start the activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                c.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            AppUtils.logMessage(0, "ToGooglePalyUilts", e.getMessage() + "");
            ToastUtils.showToast(c.getResources().getString(R.string.to_google_paly_errer));
        }
        return false;
    }
}
