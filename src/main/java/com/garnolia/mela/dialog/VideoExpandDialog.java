/*
 * Plays a video URL in an IjkVideoView inside a full-width dialog anchored to the bottom of the
 * screen. The constructor supplies the Context used to build the StandardVideoController, and
 * setUrl must be called before the view is created. setupPlayer attaches the controller, sets the
 * URL, registers the view with VideoViewManager and starts playback. onDestroy calls
 * releasePlayer, which stops whichever player VideoViewManager reports as current and leaves
 * fullscreen.
 */
package com.garnolia.mela.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.DialogFragment;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.greatpyar.pyar.R;
import com.garnolia.mela.BaseApplication;

public class VideoExpandDialog extends DialogFragment {
    private View rootView;
    String url;
    private Context context;
    private IjkVideoView videoView;
    private StandardVideoController videoController;
    private Window window;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * This is the only constructor, so a Context must be given here. The controller is built from
     * this stored context, not from the fragment's own.
     */
    public VideoExpandDialog(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置窗口形式
        rootView = inflater.inflate(R.layout.dialog_video_expand, null);
        videoView = rootView.findViewById(R.id.video_player);
        videoController = new StandardVideoController(context);

        Animation anim = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.show_dailog_anim);
        if (anim != null) {
            rootView.setAnimation(anim);
            anim.start();
        }

        // setupPlayer runs after the controller is created and reads url at this point, so the URL
        // must already be set.
        setupPlayer();
        initExtra();
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    private void setupPlayer() {
        videoView.setVideoController(videoController); //设置控制器
        videoView.setUrl(url);
        videoView.setTag(0);
        // Registering with VideoViewManager is what lets releasePlayer find this player later
        // through getCurrentVideoPlayer.
        videoView.addToVideoViewManager();
        videoView.start();
    }

    private void initExtra() {
    }

    private void releasePlayer() {
        // Release acts on the manager's current player rather than the videoView field, and
        // returns early when the manager reports none.
        if (VideoViewManager.instance().getCurrentVideoPlayer() == null)
            return;
        // Playback is stopped only while playing, and fullscreen is exited separately, so both
        // states are undone on destroy.
        if (VideoViewManager.instance().getCurrentVideoPlayer().isPlaying()) {
            VideoViewManager.instance().getCurrentVideoPlayer().stopPlayback();
        }
        if (VideoViewManager.instance().getCurrentVideoPlayer().isFullScreen()) {
            VideoViewManager.instance().getCurrentVideoPlayer().stopFullScreen();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window gets a transparent background, bottom gravity and the full screen width in
        // pixels, so it sits as a bottom sheet.
        window = getDialog().getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.bottomDialog);
        final WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(windowParams);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
