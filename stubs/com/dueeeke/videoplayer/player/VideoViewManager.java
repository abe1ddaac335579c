package com.dueeeke.videoplayer.player;

/**
 * Stand-in for the video player's manager: remembers the player last registered through
 * IjkVideoView.addToVideoViewManager.
 */
public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();

    private IjkVideoView currentVideoPlayer;

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    /** The last registered player, or null. */
    public IjkVideoView getCurrentVideoPlayer() {
        return currentVideoPlayer;
    }

    void setCurrentVideoPlayer(IjkVideoView player) {
        currentVideoPlayer = player;
    }
}
