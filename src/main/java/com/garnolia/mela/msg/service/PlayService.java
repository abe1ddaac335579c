/*
 * Plays one voice message at a time for a client that binds the service and gets this instance
 * from LocalBinder.getService. The caller sets the message's icon with setImageView, then calls
 * play. play throws away any earlier MediaPlayer and prepares a new one asynchronously; the
 * prepared and completion listeners start and stop the icon's frame animation. The player and the
 * icon are the state all calls share, and onDestroy frees the player.
 */
package com.garnolia.mela.msg.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.widget.ImageView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.utils.AppUtils;

import java.io.IOException;

/**
 * Plays voice messages for the chat screen, which binds it. One message plays at a time; its
 * icon animates while it plays.
 */
public class PlayService extends Service {
    private static final String TAG = "PlayService";
    private final IBinder binder = new LocalBinder();
    private MediaPlayer mediaPlayer;
    private ImageView imageView;

    public class LocalBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The icon of the message about to play; the previous icon stops animating.
     */
    public void setImageView(ImageView imageView) {
        // The old icon is stopped first, while the field still points to it; once the field is
        // reassigned, the old icon can't be reached and would keep animating.
        stopPlayVoiceAnimation();
        this.imageView = imageView;
    }

    /**
     * Plays the voice file at url, stopping the one playing.
     */
    public void play(String url) {
        // Freeing the earlier player here is what keeps playback to one message at a time.
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                startPlayVoiceAnimation();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player isn't released on completion; it stays until the next play or
                // onDestroy.
                stopPlayVoiceAnimation();
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once, and playback starts only in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            AppUtils.logMessage(1, TAG, "play failed: " + e.getMessage());
            // A failed setDataSource or prepare leaves mediaPlayer null, so later releases skip
            // it.
            releasePlayer();
        }
    }

    private void startPlayVoiceAnimation() {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(R.drawable.voice_to_icon);
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) imageView.getDrawable()).start();
        }
    }

    public void stopPlayVoiceAnimation() {
        if (imageView != null && imageView.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
            animation.stop();
            // Frame 0 is the icon's resting image.
            animation.selectDrawable(0);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
