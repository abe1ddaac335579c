/*
 * Runs a one-to-one video call screen: it plays a cover clip, asks for camera and microphone
 * access, sets up the Agora RTC engine, signals the call through the ChatSocketClient singleton,
 * bills by the minute and exchanges gifts over an RTC data stream. initView reads the arguments,
 * wires the listeners, starts the clip, binds views and requests permissions. Once every
 * permission is granted, initCall builds the engine and the local preview, and for an outgoing
 * call it schedules the socket call start. The socket's onPeerConnected joins the channel, and the
 * first CONNECTED state starts the billing and timer loops on the shared main-thread handler.
 * onDestroyView clears that handler, ends the call on the socket and destroys the engine.
 */
package com.garnolia.mela.fragment;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.google.gson.Gson;
import com.greatpyar.pyar.R;
import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.RewardMsgBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.config.AppsFlyerTracker;
import com.garnolia.mela.dialog.BaseDialogFragment;
import com.garnolia.mela.dialog.GiftDialog;
import com.garnolia.mela.dialog.StarRatingDialog;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.socket.CallType;
import com.garnolia.mela.socket.ChatEventListener;
import com.garnolia.mela.socket.ChatSocketClient;
import com.garnolia.mela.socket.SocketMessageType;
import com.garnolia.mela.talent.ThemeType;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.BeautyConfig;
import com.garnolia.mela.utils.GiftUtils;
import com.garnolia.mela.utils.MsgTimeUtil;
import com.garnolia.mela.utils.PermissionHelper;
import com.garnolia.mela.utils.ToastUtils;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Video Call Fragment
 */
public class VideoCallFragment extends BaseFragment implements ChatEventListener {
    
    /**
     * Log tag for every AppUtils.logMessage call in this fragment.
     */
    private static final String TAG = VideoCallFragment.class.getSimpleName();
    /**
     * Requested together in requestPermissions. initCall runs only after all are granted, and
     * onDenied finishes the activity.
     */
    private static final String[] REQUIRED_PERMISSIONS = {
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Decoded in initView from the int argument "key_base_bean", which defaults to 0 when absent.
     * CallType.Call selects the outgoing-call hint text and the delayed socket call start.
     */
    private CallType callType;
    /**
     * The other party, read from the serializable argument "key_base_bean_1". initView finishes
     * the activity when it is null, and most methods below then use it without a null check.
     */
    private UserBean user;

    private LinearLayout controlsLayout;
    private FrameLayout localVideoContainer;
    private RelativeLayout remoteVideoContainer;
    private ImageView callButton;
    private ImageView muteButton;
    private ImageView switchCameraButton;
    private ImageView reportButton;
    private ImageView avatarView;

    private boolean joined;
    /**
     * Becomes true once the RTC connection reports CONNECTED, which is also when billing and the
     * data stream start. A CONNECTED after a reconnect starts none of them again.
     */
    private boolean isConnected;
    /**
     * Counts message-2 ticks, so the socket check in the handler runs on the second tick, about
     * two seconds after initCall.
     */
    int retryCount = 0;
    
    // Agora SDK related
    private RtcEngine rtcEngine;
    /**
     * Created in setupLocalVideo and added to localVideoContainer.
     */
    private SurfaceView localSurfaceView;
    /**
     * Created on the first decoded remote frame and tagged with the remote uid. removeRemoteView
     * detaches it and resets it to null.
     */
    private SurfaceView remoteSurfaceView;
    
    /**
     * Its callbacks depend on onRequestPermissionsResult below forwarding every permission result
     * to it.
     */
    private PermissionHelper permissionHelper = new PermissionHelper();
    
    /**
     * Shown for each gift received on the data stream, and hidden again when its scale animation
     * ends.
     */
    private ImageView giftAnimView;
    /**
     * Paused in onPause, restarted in onResume, released when the channel is joined and in
     * onDestroyView. Every use checks for null first.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Shows the elapsed call time. setupLocalVideo makes it visible only for VIP users, and
     * handler message 1 updates it each second.
     */
    private TextView timeText;
    /**
     * Plays the clip from user.getFakeUrl(). The controller's playEnd callback in initView decides
     * what follows when the clip ends.
     */
    private IjkVideoView videoPlayer;
    private StandardVideoController videoController;
    /**
     * Set once, on the first CONNECTED state. requestReward sends gift JSON on this stream, so
     * before that the field holds 0.
     */
    private int dataStreamId;
    /**
     * Seconds shown by timeText. For example, after 75 ticks it is 75 and is formatted by
     * MsgTimeUtil.formatDuration.
     */
    int elapsedSeconds = 0;

    /**
     * Main-looper handler with three message codes: 0 is the billing tick, 1 is the VIP timer tick
     * and 2 is the call-start retry. Because every message runs on the main thread, the counters
     * need no locking.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // sendDiamondMessage posts message 0 again itself, 60 seconds later, so a single
                // post keeps the billing loop running.
                sendDiamondMessage();
            } else if (msg.what == 1) {
                elapsedSeconds += 1;
                timeText.setText(MsgTimeUtil.formatDuration(elapsedSeconds));
                // Each tick schedules the next one, so the timer runs until onDestroyView removes
                // the handler's messages.
                handler.sendEmptyMessageDelayed(1, 1000);
            } else if (msg.what == 2) {
                retryCount += 1;
                AppUtils.logMessage(0, TAG, "count = " + retryCount);
                // Worked trace: the first tick raises retryCount to 1 and retries; the second
                // raises it to 2 and falls through to the socket check.
                if (retryCount < 2) {
                    handler.sendEmptyMessageDelayed(2, 1000);
                } else if (!ChatSocketClient.getInstance().isConnected()) {
                    ToastUtils.showToast(getResources().getString(R.string.error_template));
                    getActivity().finish();
                } else {
                    // Registered again just before startCall so that the socket's call events
                    // reach this fragment.
                    ChatSocketClient.getInstance().setCallListener(VideoCallFragment.this);
                    String chatNo = System.currentTimeMillis() + "";
                    Random random = new Random();
                    int suffix = random.nextInt(200) + 1000;
                    // The chat number is the current milliseconds followed by a suffix from 1000
                    // to 1199. For example, millis 123456789 with suffix 1042 gives
                    // "1234567891042".
                    chatNo = chatNo + suffix;
                    user.setChatNo(chatNo);
                    ChatSocketClient.getInstance().startCall(user);
                    // Reports the start of the call to the server with key "SC" and request id
                    // "0". The disconnect path reports "CC" the same way.
                    commitSocketMessage("SC", "0");
                }
            }
        }
    };

    /**
     * Offers report, block and cancel. Report opens ReportFragment with the uid as a string. Block
     * opens a confirmation dialog and calls blockUser only when btn2 is pressed. Cancel dismisses
     * this dialog.
     */
    private void showReportDialog() {
        BaseDialogFragment dialog = new BaseDialogFragment();
        dialog.setLayout(R.layout.dialog_report);
        dialog.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
            @Override
            public void onButtonClick(int id) {
                switch (id) {
                    case R.id.tv_report:
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", user.getUid() + "");
                        gotoPager(ReportFragment.class, bundle);
                        break;
    
                    case R.id.tv_block:
                        BaseDialogFragment blockDialog = new BaseDialogFragment();
                        blockDialog.setLayout(R.layout.layout_two_btn_dialog);
                        blockDialog.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
                            @Override
                            public void onButtonClick(int id) {
                                if (id == R.id.btn2) {
                                    ApiRequest apiRequest = new ApiRequest(new ResultCallback() {
                                        @Override
                                        public void onResult(Object result, String reason) {
                                            ToastUtils.showToast("Block Success");
                                            // On success the uid is appended to the locally saved
                                            // block list. A new list is created when none has been
                                            // saved yet.
                                            ArrayList<String> blockUserList = DataManager.getInstance().getBlockUserList();
                                            if (blockUserList == null) {
                                                blockUserList = new ArrayList<>();
                                            }
                                            blockUserList.add(user.getUid() + "");
                                            DataManager.getInstance().saveBlockUserList(blockUserList);
                                        }
                                    }, getActivity(), (BaseActivityNPC0) getActivity());
                                    // Only success is handled here. The host activity, cast to
                                    // BaseActivityNPC0, is passed to ApiRequest alongside the
                                    // result callback.
                                    HttpMethods.getInstance().blockUser(user.getUid() + "", apiRequest);
                                }
                            }
    
                            @Override
                            public void onViewCreated(View view) {
                                ((TextView) view.findViewById(R.id.tv1))
                                        .setText(String.format(getResources().getString(R.string.format_bolck), user.getNickname()));
                                ((TextView) view.findViewById(R.id.tv2))
                                        .setText(String.format(getResources().getString(R.string.format_bolck_tip), user.getNickname()));
                                ((TextView) view.findViewById(R.id.btn1))
                                        .setText(BaseApplication.getAppContext().getString(R.string.cancel));
                                ((TextView) view.findViewById(R.id.btn2))
                                        .setText(BaseApplication.getAppContext().getString(R.string.ok_));
                                // Routes both buttons to onButtonClick. btn1 (cancel) matches no
                                // branch there, so it does nothing more.
                                blockDialog.setDialogViewsOnClickListener(view, R.id.btn1, R.id.btn2);
                            }
                        });
                        blockDialog.show(getChildFragmentManager(), "MyDialogFragment");
                        break;
                    case R.id.tv_cancel:
                        dialog.dismiss();
                        break;
                }
            }
    
    
            @Override
            public void onViewCreated(View view) {
                ((TextView) view.findViewById(R.id.tv_block))
                        .setText(String.format(getResources().getString(R.string.format_bolck), user.getNickname()));
                // Only these three ids reach onButtonClick above.
                dialog.setDialogViewsOnClickListener(view, R.id.tv_report, R.id.tv_block, R.id.tv_cancel);
            }
        });
        dialog.show(getChildFragmentManager(), "MyDialogFragment");
    }
        /**
         * Reached from onUserOffline on an SDK thread and from onChatError. It returns when the
         * fragment has no view or activity. Otherwise it drops the remote view on the UI thread
         * and finishes only when the host is an EmptyActivityNPC0.
         */
        private void handleRemoteUserLeft() {
        if (getView() == null || getActivity() == null) {
            AppUtils.logMessage(0, TAG, "onRemoteUserLeft： null");
            return;
        }
        
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeRemoteView();
                
                // Also finish activity if needed
                if (getActivity() != null && getActivity() instanceof EmptyActivityNPC0) {
                    AppUtils.logMessage(0, TAG, "onRemoteUserLeft： EmptyActivity");
                    getActivity().finish();
                }
            }
        });
    }
    
    /**
     * Remove remote view
     */
    private void removeRemoteView() {
        if (remoteSurfaceView != null) {
            remoteVideoContainer.removeView(remoteSurfaceView);
        }
        // Because the view also leaves the container, a later decoded frame from any uid finds no
        // tagged child and builds a fresh view.
        remoteSurfaceView = null;
    }
        /**
         * Must run before setupLocalVideo adds the preview. initView binds it before
         * requestPermissions for that reason.
         */
        private void bindLocalVideoContainer(View view) {
        localVideoContainer = view.findViewById(R.id.local_video_view_container);
    }

    /**
     * The call controls, the waiting avatar, the VIP timer, the gift animation and the remote
     * video container.
     */
    private void bindCallViews(View view) {
        controlsLayout = view.findViewById(R.id.ll_controls);
        remoteVideoContainer = view.findViewById(R.id.remote_video_view_container);
        callButton = view.findViewById(R.id.btn_call);
        muteButton = view.findViewById(R.id.btn_mute);
        switchCameraButton = view.findViewById(R.id.btn_switch_camera);
        reportButton = view.findViewById(R.id.iv_report);
        // setCallControlsVisible always gives this avatar the opposite visibility to the controls.
        avatarView = view.findViewById(R.id.ivAvater2);
        timeText = view.findViewById(R.id.tv_time);
        giftAnimView = view.findViewById(R.id.iv_animate);
    }

    /**
     * Setup local video
     */
    private void setupLocalVideo() {
        // A new renderer view is created each time. setZOrderMediaOverlay(true) places this
        // surface above the remote video surface.
        localSurfaceView = RtcEngine.CreateRendererView(getActivity());
        localSurfaceView.setZOrderMediaOverlay(true);
        localVideoContainer.addView(localSurfaceView);
        
        // Only VIP users see the timer. Its ticks start later, on the first CONNECTED state.
        if (AppUtils.isVip()) {
            timeText.setVisibility(View.VISIBLE);
        }
        
        if (rtcEngine != null) {
            // The local canvas is rendered in hidden mode, which crops the video to fill the view.
            rtcEngine.setupLocalVideo(new VideoCanvas(localSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
            // The camera preview shows before any channel is joined.
            rtcEngine.startPreview();
        }
    }
    
    /**
     * Initialize Agora RTC engine
     */
    private void initRtcEngine() {
        try {
            // Event handler callbacks arrive on an SDK thread, so every UI change below is posted
            // with runOnUiThread.
            rtcEngine = RtcEngine.create(BaseApplication.getAppContext(), 
                    BaseApplication.getAppContext().getString(R.string.agora_app_id),
                    new IRtcEngineEventHandler() {
                        
                        @Override
                        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                            // Masking with 0xFFFFFFFFL logs the uid as unsigned, so -1 prints as
                            // 4294967295.
                            AppUtils.logMessage(0, TAG, "Join channel success, uid: " + (uid & 0xFFFFFFFFL));
                            if(rtcEngine==null) return;
                            rtcEngine.enableAudio();
                        }
                        
                        @Override
                        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
                            // Moves the work to the UI thread, where a renderer view is attached
                            // once per uid.
                            onRemoteVideoDecoded(uid);
                        }
                        @Override
                        public void onConnectionStateChanged(int state, int reason) {
                            AppUtils.logMessage(0, TAG, "onConnectionStateChanged state == " + state);
                            // The first CONNECTED starts non-VIP billing right away, then sets the
                            // gift box and VIP timer on the UI thread, then opens the reliable,
                            // ordered data stream used for gifts.
                            if (state == Constants.CONNECTION_STATE_CONNECTED && !isConnected) {
                                isConnected = true;

                                AppUtils.logMessage(0, TAG, "CONNECTION_STATE_CONNECTED ");
                                // Starts non-VIP billing at once. sendDiamondMessage posts itself
                                // to the UI thread and returns early for VIP users.
                                sendDiamondMessage();
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (getView() != null){
                                            findView(R.id.tv_gift_box).setVisibility(AppUtils.isVip() ? View.GONE : View.VISIBLE);
                                        }
                                        if (AppUtils.isVip()) {

                                            handler.sendEmptyMessageDelayed(1, 1000);
                                        }
                                    }
                                });
                                // Create data stream
                                if (rtcEngine != null) {
                                    dataStreamId = rtcEngine.createDataStream(true, true);
                                }

                            } else if (state == Constants.CONNECTION_STATE_DISCONNECTED) {
                                // A disconnect reports "CC" to the server, then shows an error
                                // toast and finishes. getContext is checked because the fragment
                                // may already be detached.
                                commitSocketMessage("CC", "0");
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                       if (getContext() != null){ToastUtils.showToast(getContext().getResources().getString(R.string.error_template));}
                                        finish();
                                    }
                                });
                            }
                        }

                        @Override
                        public  void onRemoteVideoStateChanged(final int uid, final int state, int reason, int elapsed) {
                            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
                            AppUtils.logMessage(0, TAG, "onRemoteVideoStateChanged == " + state+" reason=="+reason);
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    // State 0 shows the avatar and hides the remote container, and
                                    // state 2 does the reverse. Every other state leaves both
                                    // views as they are.
                                    if (state == 0) {
                                        showViews(R.id.ivAvater1);
                                        setViewsInvisible(R.id.remote_video_view_container);
                                    } else if (state == 2) {
                                        hideViews(R.id.ivAvater1);
                                        showViews(R.id.remote_video_view_container);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onStreamMessage(int uid, int streamId, byte[] data) {
                            super.onStreamMessage(uid, streamId, data);
                            // The raw bytes go to handleStreamMessage, which decodes them on the
                            // UI thread.
                            handleStreamMessage(data);
                        }

                        @Override
                        public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
                            super.onStreamMessageError(uid, streamId, error, missed, cached);
                            // Stream errors are only logged, and missed gift messages are not
                            // requested again.
                            AppUtils.logMessage(0, TAG, "uid == " + uid+"error=="+error);
                        }

                        @Override
                        public void onUserOffline(int uid, int reason) {
                            AppUtils.logMessage(0, TAG, "onUserOffline： " + uid);
                            // The remote user going offline ends the call through the same path as
                            // a socket chat error.
                            handleRemoteUserLeft();
                        }
                    });
        } catch (Exception e) {
            AppUtils.logMessage(1, TAG, Log.getStackTraceString(e));
            // Any failure to create the engine is logged and then rethrown, so the app stops
            // rather than running on without an engine.
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }
    
    /**
     * Enable video encoder
     */
    private void enableVideoEncoder() {
        // Called right after initRtcEngine. It sets 640x360 video at 15 fps with standard bitrate
        // and a fixed portrait orientation.
        if (rtcEngine != null) {
            rtcEngine.enableVideo();
            rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                    VideoEncoderConfiguration.VD_640x360, 
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    VideoEncoderConfiguration.STANDARD_BITRATE, 
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
        }
    }
    /**
     * Passing true shows the call controls and hides the waiting avatar, and false does the
     * reverse. The request-gift button is toggled only for VIP users; for others it keeps its
     * layout visibility.
     */
    private void setCallControlsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        int invisibility = visible ? View.GONE : View.VISIBLE;

        callButton.setVisibility(visibility);
        muteButton.setVisibility(visibility);
        reportButton.setVisibility(visibility);
        switchCameraButton.setVisibility(visibility);
        controlsLayout.setVisibility(visibility);
        avatarView.setVisibility(invisibility);

        if (AppUtils.isVip()) {
            findView(R.id.tv_request_gift).setVisibility(visibility);
        }
    }
        private void requestPermissions() {
        permissionHelper.requestPermissions(getActivity(), REQUIRED_PERMISSIONS, new PermissionHelper.PermissionCallback() {
            @Override
            public void onAllGranted() {
                // Entered only when every permission in REQUIRED_PERMISSIONS is granted.
                initCall();
            }

            @Override
            public void onDenied(String[] deniedPermissions) {
                showToast("Need permissions to access camera and mic, please set to continue.");
                // Finishing the activity leads to onDestroyView, which runs the call teardown.
                getActivity().finish();
            }
        });
    }
                /* Gift & Reward */
    private void sendGiftMessage(int value) {
        AppUtils.logMessage(0, TAG, "sendGiftMsg ");

        requestReward("gift", GiftUtils.getGiftTypeValue(value), value);
    }
        /**
         * Called by onPeerConnected with the channel the socket reports. It returns without
         * joining when the fragment is detached.
         */
        private void joinAgoraChannel(String channelName) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.logMessage(0, TAG, "joinAgoraChannel");
                joined = true;
                
                if (rtcEngine != null) {
                    rtcEngine.enableWebSdkInteroperability(true);
                    // Joins with a null token and uid 0, which lets the SDK assign the local uid.
                    rtcEngine.joinChannel(null, channelName, "Extra Data", 0);
                }

                // Update UI after joining channel
                hideViews(R.id.ivAvater1, R.id.llUserInfo, R.id.bg);
                setCallControlsVisible(true);
                releaseMediaPlayer();
            }
        });
    }
        /**
         * Clears the application's canCall and canQuickChat flags so that a new call can start. It
         * runs from the close button, onDestroyView and two socket close cases, so a single call
         * can reach it more than once.
         */
        private void finishCall() {
        BaseApplication.getAppContext().canCall = true;
        BaseApplication.getAppContext().canQuickChat = true;
        // The server ends the call for the peer too.
        ChatSocketClient.getInstance().sendEndCall();
        if (getActivity() != null) {
            // Finishing the activity leads to onDestroyView, which calls this method again and
            // then destroys the engine.
            getActivity().finish();
        }
    }

    /**
     * Initialize call
     */
    private void initCall() {
        // Initialize Agora SDK
        initRtcEngine();
        // The order matters: the engine must exist before the encoder and the local canvas are
        // configured, since both skip their work when rtcEngine is null.
        enableVideoEncoder();
        setupLocalVideo();
        // An outgoing call rings the callee once the chat socket is up; the teaser only plays its clip.
        if (callType == CallType.Call && TextUtils.isEmpty(user.getFakeUrl())) {
            // Only an outgoing call with no clip starts the two-tick socket retry in the handler.
            // Other calls wait for socket events.
            handler.sendEmptyMessageDelayed(2, 1000);
        }
    }
    
    /**
     * Start video playback for cover
     */
    private void startVideoPlayback() {
        // Does nothing without a user. The player is registered with VideoViewManager so that
        // stopVideoPlayer can find it, and it is made disabled and non-focusable.
        if (user != null) {
            String videoPath = user.getFakeUrl();
            videoPlayer.setVideoController(videoController);
            videoPlayer.setUrl(videoPath);
            videoPlayer.setTag(0);
            videoPlayer.addToVideoViewManager();
            videoPlayer.start();
            videoPlayer.setEnabled(false);
            videoPlayer.setFocusable(false);
        }
    }
    
    @Override
    protected void initView(View rootView) {
        // Missing arguments or a missing user finish the activity before any listener or view is
        // set up.
        if (getArguments() == null) {
            getActivity().finish();
            return;
        }
        callType = CallType.fromValue(getArguments().getInt("key_base_bean", 0));
        user = (UserBean) getArguments().getSerializable("key_base_bean_1");
        // refreshUserInfo checks for a null user itself, so it can run before the null check
        // below.
        refreshUserInfo();
        if (user == null) {
            getActivity().finish();
            return;
        }
        ChatSocketClient.getInstance().setCallListener(this);
        ((EmptyActivityNPC0)getActivity()).setCanBackFinish(false);
        // Set click listeners
        setClickListeners(R.id.btn_call, 
                R.id.btn_switch_camera,
                R.id.btn_mute, R.id.tv_gift_box, R.id.iv_report, R.id.btn_video, R.id.iv_close, R.id.tv_request_gift);

        videoPlayer = rootView.findViewById(R.id.video_player);
        videoController = new StandardVideoController(getActivity());
        // Live mode with hidden buttons makes the clip play without user controls.
        videoController.setLive();
        videoController.setBtnUIHide();
        videoController.setPlayCallBack(new StandardVideoController.CallBack() {
            @Override
            public void playEnd() {
                // When the clip ends, a user with valid VIP calls gets the recharge dialog.
                // Otherwise checkVipThen decides what follows.
                if (AppUtils.hasValidVipCalls()) {
                    showRechargeDialog();
                } else {
                    AppUtils.checkVipThen((BaseActivityNPC0) getActivity(), ((BaseActivityNPC0) getActivity()).getSupportFragmentManager(), new AppUtils.VipCheckCallBack() {
                        @Override
                        public void onVip() {
                            return;
                        }

                        @Override
                        public void onNotVip() {
                            UserBean self = DataManager.getInstance().getMyUserInfo();
                            // A non-VIP user with a balance of exactly 0 is offered a recharge.
                            // Any other case ends the screen.
                            if(!AppUtils.isVip()&&self.getDiamond()==0){
                                showRechargeDialog();
                            }else{
                                finish();
                            }

                        }

                        @Override
                        public void close() {
                            finish();
                        }
                    });
                }
            }
        });
        startVideoPlayback();
        findView(R.id.tv_remove_mark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the rl_mark overlay. Nothing shown here makes it visible again.
                findView(R.id.rl_mark).setVisibility(View.GONE);
            }
        });

        // Views must be bound before requestPermissions, because its grant callback leads to
        // initCall, which uses these views.
        bindCallViews(rootView);
        bindLocalVideoContainer(rootView);
        requestPermissions();
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_video;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_call:
                // Accepts an incoming call through the socket and shows the controls at once.
                // Joining the channel still waits for onPeerConnected.
                ChatSocketClient.getInstance().acceptCall(user);
                setCallControlsVisible(true);
                break;
            case R.id.iv_close:
                finishCall();
                break;
            case R.id.iv_report:
                showReportDialog();
                break;
            case R.id.tv_gift_box:
            case R.id.tv_gift_diamond:
                BaseDialogFragment dialog = new GiftDialog();
                dialog.show(getChildFragmentManager(), "MyDialogFragment");
                dialog.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onButtonClick(int id) {
                        // A price of 0 means the clicked id is not a gift, so the click is
                        // ignored.
                        int value = GiftUtils.getGiftCoinPrice(id);
                        if (value != 0) {
                            sendGiftMessage(value);
                        }
                    }

                    @Override
                    public void onViewCreated(View view) {

                    }
                });
                
                break;
        }
    }
    
    @Override
    public void onDestroy() {
        // Stops the clip registered with VideoViewManager before the fragment is destroyed.
        stopVideoPlayer();
        super.onDestroy();
    }
    
    /**
     * Release MediaPlayer resources
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    
    /**
     * Teardown order: release the media player, drop every pending handler message so no billing
     * or timer tick runs without a view, end the call on the socket, then destroy the engine.
     */
    @Override
    public void onDestroyView() {
        releaseMediaPlayer();
        AppUtils.logMessage(0, TAG, "onDestroyView");
        
        // Clean up handlers
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(0);
        handler.removeMessages(1);
        
        // Clean up call resources
        finishCall();
        // Releases the static engine instance. The rtcEngine field still points to it afterward.
        RtcEngine.destroy();
        
        super.onDestroyView();
    }
    
    @Override
    public void onLazyLoad() {
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper only learns the result through this forwarding.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void onPeerConnected(String userId, String channelId) {
        // The socket reports that the peer is connected, together with the channel to join.
        joinAgoraChannel(channelId);
    }
        public void setBeautyEnabled(boolean enabled) {
        // Does nothing before the engine exists or after it is cleared.
        if (rtcEngine != null) {
            rtcEngine.setBeautyEffectOptions(enabled, BeautyConfig.DEFAULT_BEAUTY_OPTIONS);
        }
    }

    @Override
    public void onStartChat(String msg) {
        // Shows the rating dialog when the socket starts a chat. A "not enough" result opens the
        // recharge dialog, and errors are shown as a long toast.
        new StarRatingDialog(user, new StarRatingDialog.StarRatingListener() {
            @Override
            public void callBack() {

            }

            @Override
            public void onNotEnough() {
                showRechargeDialog();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        }).show(getChildFragmentManager(), "MyDialogFragment");
    }
    
    /**
     * Handle remote video decoded
     */
    private void onRemoteVideoDecoded(int uid) {
        // The frame callback runs on an SDK thread, so the view work is posted to the UI thread
        // once the fragment is attached.
        if (getView() == null || getActivity() == null) {
            return;
        }
        
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean exist = false;
                for (int i = 0; i < remoteVideoContainer.getChildCount(); i++) {
                    View child = remoteVideoContainer.getChildAt(i);
                    // Existing children are matched by their uid tag. For example, a second decode
                    // for uid 42 finds the child tagged 42 and returns without adding another
                    // view.
                    if (child.getTag() instanceof Integer && (Integer)child.getTag() == uid) {
                        exist = true;
                        break;
                    }
                }
                if (exist) {
                    return;
                }
                
                if (getActivity() != null) {
                    remoteSurfaceView = RtcEngine.CreateRendererView(getActivity());
                    remoteVideoContainer.addView(remoteSurfaceView);

                    if (rtcEngine != null) {
                        rtcEngine.setupRemoteVideo(new VideoCanvas(remoteSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                        // Beauty options are turned on only for VIP users, once the remote view is
                        // set up.
                        if (AppUtils.isVip()) {
                            setBeautyEnabled(true);
                        }
                    }

                    // This tag is what the duplicate check above reads.
                    remoteSurfaceView.setTag(uid);
                }
            }
        });

    }

    /**
     * Fills both avatars, the name and a tip line. VIP status and call type together choose one of
     * four string templates, and outgoing calls also log a click event.
     */
    private void refreshUserInfo() {
        if (getView() == null || user == null) {
            return;
        }
        AppUtils.loadImageUrl(0, user.getAvatar(), findView(R.id.ivAvater1));
        AppUtils.loadImageUrl(0, user.getAvatar(), findView(R.id.ivAvater2));
        setText(R.id.tvName, user.getNickname());

        String tip = "";
        if (AppUtils.isVip()) {
            if (callType == CallType.Call) {
                AppsFlyerTracker.trackEvent(AppsFlyerTracker.clickEventCall);

                tip = getString(R.string.anchor_call_hint, user.getNickname());
            } else {
                tip = getString(R.string.anchor_received_hint, user.getNickname());
            }
        } else {
            if (callType == CallType.Call) {
                AppsFlyerTracker.trackEvent(AppsFlyerTracker.clickEventCall);

                tip = getString(R.string.user_call_hint, user.getNickname(), "\uD83D\uDE3B\uD83D\uDE3B");
            } else {
                tip = getString(R.string.user_received_hint, user.getNickname(), "\uD83D\uDE3B\uD83D\uDE3B");
            }
        }

        setText(R.id.tvTip, tip);
    }

    /**
     * Runs on an SDK thread. The JSON mirrors what requestReward sends: "gift" uses the value's
     * icon, while "action" uses a theme drawable, or 0 and so no image for an unknown theme.
     */
    private void handleStreamMessage(byte[] data) {

        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                // Decodes with the platform default charset, as requestReward's getBytes() encodes
                // with it.
                String jsonString = new String(data);

                AppUtils.logMessage(0, TAG, "data == " + jsonString );
                RewardMsgBean result = new Gson().fromJson(jsonString, RewardMsgBean.class);
                int value = result.getValue();
                // Starts from the icon for the value. Reward types other than "gift" and "action"
                // keep this icon.
                int resIdGift = GiftUtils.getGiftIconForType(value);

                if (!"gift".equals(result.getReward_type())) {
                    if ("action".equals(result.getReward_type())) {
                        resIdGift = 0;
                        ThemeType themeType = ThemeType.fromValue(result.getId());
                        if (themeType == ThemeType.FAIRY_HOLE) {
                            resIdGift = R.drawable.talent_fairy_hole;

                        } else if (themeType == ThemeType.ANGEL_KISS) {
                            resIdGift = R.drawable.talent_angel_kiss;

                        } else if (themeType == ThemeType.ALICE_IN_WONDERLAND) {
                            resIdGift = R.drawable.talent_alice_in_wonderland;
                        }
                    }
                }

                giftAnimView.setVisibility(View.VISIBLE);
                giftAnimView.setImageResource(resIdGift);
                AnimationSet animplay = new AnimationSet(true);
                // Scales the view from nothing to full size around its center over the 2000 ms set
                // on the animation set.
                ScaleAnimation scaleAnim = new ScaleAnimation(
                        0.0f, 1.0f,  //fromX toX
                        0.0f, 1.0f,  //fromY toY
                        Animation.RELATIVE_TO_SELF, 0.5f, //pivotXType pivotXValue
                        Animation.RELATIVE_TO_SELF, 0.5f);//pivotYType pivotYValue
                scaleAnim.setFillAfter(true);
                animplay.addAnimation(scaleAnim);
                animplay.setDuration(2000);
                // Clearing first means a gift that arrives mid-animation restarts the effect
                // instead of stacking a second one.
                giftAnimView.clearAnimation();
                giftAnimView.startAnimation(animplay);

                animplay.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The view is hidden when the animation ends, so fillAfter matters only
                        // while it is still on screen.
                        giftAnimView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Tells the receiver the value carried in the message, shown as diamonds.
                Toast.makeText(getContext(), "Received  " + value + "  Diamonds", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Paying or closing the dialog ends the screen. Dismissing it keeps the screen open.
     */
    private void showRechargeDialog() {
        AppUtils.showChargeDialogWithCallBack(getActivity(), new AppUtils.PayDialogCallBack() {
            @Override
            public void onCallBack(String url) {
                finish();
            }

            @Override
            public void close() {
                finish();
            }

            @Override
            public void dismiss() {

            }
        });
    }

    /**
     * The server charges the reward first. Only on success is the JSON sent over the data stream,
     * where the peer's handleStreamMessage shows it. For example, a gift priced 100 sends value
     * 100, its mapped type as id and reward_type "gift".
     */
    private void requestReward(final String reward_type, final int reward_id, final int value) {
        HttpMethods.getInstance().submitReward(reward_type, value, user.getUid(), new ApiRequest(new ResultCallback() {
            @Override
            public void onResult(Object result, String reason) {
                AppUtils.logMessage(0, TAG, "requsetReward onNext:" + reason + "  type:" + reward_type);
                try {
                    JSONObject json = new JSONObject();
                    json.put("key", "DO");
                    json.put("value", value);
                    json.put("type", "SD");
                    json.put("remoteUid", user.getUid() + "");

                    json.put("reward_type", reward_type);
                    json.put("id", reward_id);
                    byte[] data = json.toString().getBytes();
                    // Uses the stream created on the first CONNECTED state.
                    rtcEngine.sendStreamMessage(dataStreamId, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.logMessage(0, TAG, "requsetReward " + e.getMessage());

                }
            }
        }, getActivity(), false, new ErrorListener() {
            @Override
            public void onConnectError(Throwable e) {
            }

            @Override
            public void onServerError(int code, String message) {
                // Only server errors whose message contains "enough" are handled, with a toast and
                // the recharge dialog. Connection errors and other server errors are ignored.
                if (message.contains("enough")) {
                    showToast(message);

                    showRechargeDialog();
                }
            }
        }));
    }

    @Override
    public void onChatMessage(final String key, final String message) {
        // Socket messages are dropped when the fragment is detached or the key is empty.
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // valueOf throws IllegalArgumentException for a key that is not a
                // SocketMessageType constant. NM and PCM are both shown as toasts, and other types
                // are ignored.
                SocketMessageType type = SocketMessageType.valueOf(key);
                switch (type) {
                    case NM:
                        showToast(message + "");
                        break;
                    case PCM:
                        showToast(message + "");
                        break;
                }
            }
        });
    }

    /**
     * Called by the socket and also locally, with "EM_NOT_ENOUGH", from the billing tick.
     */
    @Override
    public void onChatClosed( final String key) {
        AppUtils.logMessage(0, TAG, "chatMessage " + key);
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SocketMessageType type = SocketMessageType.valueOf(key);
                switch (type) {
                    case EM_CANNOT_CHAT:
                        // The peer is busy or offline, so the call ends.
                        showToast(R.string.user_busy_or_offline);
                        finishCall();
                        break;


                    case DEDUCT_TIP:
                        // Shows the per-minute diamond price before billing continues.
                        showToast(getString(R.string.diamond_deduct_tip, String.valueOf(user.getPreMinuteDiamond())));

                        break;
                    case EM_NOT_ENOUGH:
                        // A non-VIP user is sent to the wallet. Every user's call ends and the
                        // activity finishes.
                        if (!AppUtils.isVip()) {
                            showToast(R.string.purchase_diamonds);
                            gotoPager(WalletFragment.class, null);
                        }
                        finishCall();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        break;

                }
            }
        });
    }
        /**
     * Stop video player
     */
    private void stopVideoPlayer() {
        if (VideoViewManager.instance().getCurrentVideoPlayer() == null) return;
        if (VideoViewManager.instance().getCurrentVideoPlayer().isPlaying()) {
            VideoViewManager.instance().getCurrentVideoPlayer().stopPlayback();
        }
        if (VideoViewManager.instance().getCurrentVideoPlayer().isFullScreen())
            VideoViewManager.instance().getCurrentVideoPlayer().stopFullScreen();
    }
    /**
     * Posts a socket event report to the server from the UI thread. It is used with "SC" at call
     * start and "CC" on disconnect, and skipped when no activity is attached.
     */
    public void commitSocketMessage(final String key, final String requestId) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ApiRequest apiRequest = new ApiRequest(new ResultCallback() {
                        @Override
                        public void onResult(Object result, String reason) {
                            AppUtils.logMessage(0, TAG, "commit socket");
                        }
                    }, getActivity(), false, (BaseActivityNPC0) getActivity());
                    HttpMethods.getInstance().commitSocketData(key, requestId, apiRequest);
                }
            });
        }
    }

    @Override
    public void onChatError() {
        AppUtils.logMessage(0, TAG, "endVideoChat： ");
        // A socket chat error is treated the same as the remote user leaving.
        handleRemoteUserLeft();
    }

    /**
     * One billing tick, repeated every 60 seconds through handler message 0. VIP users return
     * before the repost, so the loop never runs for them.
     */
    public  void sendDiamondMessage() {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (AppUtils.isVip()) {
                    return;
                }

                AppUtils.logMessage(0, TAG, "sendDiamondMsg");
                UserBean self = DataManager.getInstance().getMyUserInfo();
                if (self != null && user != null) {
                    AppUtils.logMessage(0, TAG, "getDiamond == " + self.getDiamond() + "\ngetPreMinuteDiamond == " + user.getMinConsumeDiamond());
                    // Local pre-check. For example, a balance of 50 against a minimum of 60 closes
                    // the chat with EM_NOT_ENOUGH. The repost and charge below still run, until
                    // onDestroyView clears the handler.
                    if (self.getDiamond() < user.getMinConsumeDiamond()) {
                        onChatClosed("EM_NOT_ENOUGH");
                    }
                }

                // The next tick is scheduled before this tick's charge is submitted.
                handler.sendEmptyMessageDelayed(0, 60 * 1000);
                ApiRequest request = new ApiRequest(new ResultCallback<Integer>() {
                    @Override
                    public void onResult(Integer result, String reason) {
                        AppUtils.logMessage(1, TAG, result + "");
                        // The server returns the new balance, which the next tick's pre-check
                        // uses.
                        DataManager.getInstance().getMyUserInfo().setDiamond(result);
                    }

                }, getActivity(), false, new ErrorListener() {
                    @Override
                    public void onConnectError(Throwable e) {

                    }

                    @Override
                    public void onServerError(int code, String reason) {
                        // Error code 1006 shows the server's reason and closes the chat as not
                        // enough.
                        if (code == 1006) {
                            showToast(reason);
                           onChatClosed("EM_NOT_ENOUGH");
                        }
                    }
                });
                // Charges one minute as "price,60". For example, a per-minute price of 30 sends
                // "30,60".
                HttpMethods.getInstance().submitRemoteValue(user.getUid(),
                        user.getPreMinuteDiamond() + ",60", request);
            }
        });
    }
}
