package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Random;

/**
 * Stand-in for the Agora RTC engine, with no media and no network. The engine acts as a local one
 * alone in its channel: joinChannel reports CONNECTED and onJoinChannelSuccess, leaveChannel
 * reports DISCONNECTED, and callbacks come on the main looper until destroy(). The video, audio and
 * beauty settings are accepted and have no effect; stream messages reach no one. A test may play
 * the peer with peerForTest and streamForTest.
 */
public class RtcEngine {
    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;
    private String channel;
    private int nextStreamId = 1;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /** The engine for this process; creating again replaces the one before. */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        destroy();
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.destroyed = true;
            instance = null;
        }
    }

    /** A view to draw video in; nothing is drawn here. */
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** For tests: a peer with this uid joins the current channel (its first video frame arrives) or leaves it. */
    public static synchronized void peerForTest(final int uid, final boolean present) {
        final RtcEngine engine = instance;
        if (engine == null || engine.channel == null) {
            return;
        }
        engine.report(new Runnable() {
            @Override
            public void run() {
                if (present) {
                    engine.handler.onFirstRemoteVideoDecoded(uid, 640, 360, 0);
                } else {
                    engine.handler.onUserOffline(uid, 0);
                }
            }
        });
    }

    /** For tests: the peer with this uid sends a message on its data stream in the current channel. */
    public static synchronized void streamForTest(final int uid, final byte[] data) {
        final RtcEngine engine = instance;
        if (engine == null || engine.channel == null) {
            return;
        }
        engine.report(new Runnable() {
            @Override
            public void run() {
                engine.handler.onStreamMessage(uid, 1, data);
            }
        });
    }

    /**
     * A second join while already in a channel just switches channels here, while Agora rejects it
     * with an error code.
     */
    public void joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        channel = channelName;
        final int uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        report(new Runnable() {
            @Override
            public void run() {
                handler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS);
                handler.onJoinChannelSuccess(channelName, uid, 0);
            }
        });
    }

    public void leaveChannel() {
        if (channel == null) {
            return;
        }
        channel = null;
        report(new Runnable() {
            @Override
            public void run() {
                handler.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, Constants.CONNECTION_CHANGED_LEAVE_CHANNEL);
            }
        });
    }

    /** A new data stream id. */
    public int createDataStream(boolean reliable, boolean ordered) {
        // There is no limit here, while Agora allows a user five data streams and returns a
        // negative code after that.
        return nextStreamId++;
    }

    public void sendStreamMessage(int streamId, byte[] data) {
    }

    public void setupLocalVideo(VideoCanvas canvas) {
    }

    public void setupRemoteVideo(VideoCanvas canvas) {
    }

    public void startPreview() {
    }

    public void enableAudio() {
    }

    public void enableVideo() {
    }

    public void setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
    }

    public void enableWebSdkInteroperability(boolean enabled) {
    }

    public void setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
    }

    public void muteLocalAudioStream(boolean muted) {
    }

    public void switchCamera() {
    }

    /**
     * Callbacks run on the main looper here, while Agora calls them on its own thread, not the UI
     * thread.
     */
    private void report(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.run();
                }
            }
        });
    }
}
