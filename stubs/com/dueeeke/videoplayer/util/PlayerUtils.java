package com.dueeeke.videoplayer.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Stand-in for the video player's screen-size helper: the display width or height in pixels,
 * with the system bars counted when includeBars is true.
 */
public class PlayerUtils {

    public static int getScreenWidth(Context context, boolean includeBars) {
        return metrics(context, includeBars).widthPixels;
    }

    public static int getScreenHeight(Context context, boolean includeBars) {
        return metrics(context, includeBars).heightPixels;
    }

    private static DisplayMetrics metrics(Context context, boolean includeBars) {
        if (!includeBars) {
            return context.getResources().getDisplayMetrics();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
