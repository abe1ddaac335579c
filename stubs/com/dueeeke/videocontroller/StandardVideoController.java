package com.dueeeke.videocontroller;

import android.content.Context;

/**
 * Stand-in for the video player's standard controller (the app's customised 2.x fork): it draws
 * no controls, so the display options are accepted and dropped; it holds the end-of-play callback,
 * which the player calls when a clip has played.
 */
public class StandardVideoController {
    /** Listener for the controller's "more" button; the app only clears it. */
    public static Object moreListener;

    private CallBack playCallBack;

    public StandardVideoController(Context context) {
    }

    /** Live mode: no progress bar. */
    public void setLive() {
    }

    /** Hides the control buttons. */
    public void setBtnUIHide() {
    }

    public void setPlayCallBack(CallBack callBack) {
        playCallBack = callBack;
    }

    /** Called by the player when the clip has played to its end. */
    public void onPlayCompleted() {
        if (playCallBack != null) {
            playCallBack.playEnd();
        }
    }

    public interface CallBack {
        void playEnd();
    }
}
