/*
 * Binds voice messages by putting a tap handler on the iv_voice view on either side. A tap records
 * that view as the playing image and passes it to the PlayService held in PlayServiceRegistry,
 * with the message text as the audio source. The service's current animation is stopped before
 * play, and taps do nothing while no service is registered. The renderer also keeps its own
 * MediaPlayer and a state number used by startPlayback.
 */
package com.garnolia.mela.chatrender;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.ChatMessageBean;
import com.garnolia.mela.playback.PlayServiceRegistry;

import java.util.List;

public class VoiceRenderer extends BaseChatRenderer {
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * isPrepared tests for 1, isPaused tests for 3, and startPlayback sets 2 after starting the
     * player; the initial value is 0.
     */
    private int playState = 0;
    private AnimationDrawable voiceAnimation = null;
    /**
     * Reassigned on every tap to that row's voice icon; startVoiceAnimation draws on it, so it
     * must be set before that call.
     */
    private ImageView playingImage;

    public VoiceRenderer(final Context context, final List<ChatMessageBean> messages) {
        new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (isPrepared()) {
                    startPlayback();
                    startVoiceAnimation();
                }
            }
        };
        new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                Log.e("onBufferingUpdate--->", percent + "%");
            }
        };
    }

    public boolean isPrepared() {
        return playState == 1;
    }

    public boolean isPaused() {
        return playState == 3;
    }

    /**
     * Starts only from state 1 or 3; from any other value, including the initial 0, it returns
     * without touching the player.
     */
    void startPlayback() {
        if (!isPrepared() && !isPaused()) {
            return;
        }
        mediaPlayer.start();
        playState = 2;
    }

    private void startVoiceAnimation() {
        // The resource must be an AnimationDrawable, or the cast below throws ClassCastException.
        playingImage.setImageResource(R.drawable.voice_to_icon);
        voiceAnimation = (AnimationDrawable) playingImage.getDrawable();
        voiceAnimation.start();
    }

    @Override
    public void bindPeerContent(final BaseViewHolder helper, final ChatMessageBean item) {
        super.bindPeerContent(helper, item);
        if (helper.getView(R.id.iv_voice) != null) {
            // The position tag is not read back.
            helper.getView(R.id.iv_voice).setTag(R.id.tag_first, helper.getAdapterPosition());
            helper.getView(R.id.iv_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playingImage = helper.getView(R.id.iv_voice);
                    // The registry is read on each tap, so a service registered after binding is
                    // still used.
                    if (PlayServiceRegistry.getPlayService() != null) {
                        PlayServiceRegistry.getPlayService().setImageView(helper.getView(R.id.iv_voice));
                        PlayServiceRegistry.getPlayService().stopPlayVoiceAnimation();
                        PlayServiceRegistry.getPlayService().play(item.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void bindSelfContent(final BaseViewHolder helper, final ChatMessageBean item) {
        super.bindSelfContent(helper, item);

        // Same handler as the peer side, since both sides use the iv_voice id.
        if (helper.getView(R.id.iv_voice) != null) {
            helper.getView(R.id.iv_voice).setTag(R.id.tag_first, helper.getAdapterPosition());
            helper.getView(R.id.iv_voice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playingImage = helper.getView(R.id.iv_voice);
                    if (PlayServiceRegistry.getPlayService() != null) {
                        PlayServiceRegistry.getPlayService().setImageView(helper.getView(R.id.iv_voice));
                        PlayServiceRegistry.getPlayService().stopPlayVoiceAnimation();
                        PlayServiceRegistry.getPlayService().play(item.getMessage());
                    }
                }
            });
        }
    }

}
