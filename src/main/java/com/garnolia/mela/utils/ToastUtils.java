/*
 * Shows a short toast through the application context, so callers need no Activity.
 */
package com.garnolia.mela.utils;

import android.widget.Toast;

import com.garnolia.mela.BaseApplication;

public class ToastUtils {

    /***
     * 短时间显示Toast
     *
     * @param msg
     */
    public static void showToast(String msg) {
        Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
