package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;

/**
 * Stand-in for the video player view: a FrameLayout that holds its URL and controller but decodes
 * nothing. start() counts as playing the clip through: on the next turn of the main looper the
 * player stops and tells the controller the clip ended, unless stopPlayback came first.
 */
public class IjkVideoView extends FrameLayout {
    private String url;
    private StandardVideoController controller;
    private boolean playing;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoController(StandardVideoController controller) {
        this.controller = controller;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addToVideoViewManager() {
        VideoViewManager.instance().setCurrentVideoPlayer(this);
    }

    /** Plays the clip; nothing happens without a URL. */
    public void start() {
        if (TextUtils.isEmpty(url) || playing) {
            return;
        }
        playing = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (playing) {
                    playing = false;
                    if (controller != null) {
                        controller.onPlayCompleted();
                    }
                }
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        playing = false;
    }

    /** The stand-in never goes full screen. */
    public boolean isFullScreen() {
        return false;
    }

    public void stopFullScreen() {
    }
}
