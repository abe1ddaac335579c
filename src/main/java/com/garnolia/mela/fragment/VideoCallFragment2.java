/*
 * Runs one side of a one-to-one video call, covering both an outgoing call and an incoming preview
 * that must be answered. initView reads the call type and peer from the arguments and registers
 * for chat-socket callbacks. It then asks for permissions; once they are all granted, startCall
 * creates the RTC engine and the local preview. When the socket reports the peer connected,
 * joinChannel enters the RTC channel it names. The engine's callbacks then start billing, attach
 * the remote view and play received gifts. One main-thread handler drives three timers through
 * shared counters: the per-minute charge, the VIP call clock and the answer countdown. endCall and
 * onDestroyView tear everything down.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.greatpyar.pyar.R;
import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.activity.EmptyActivityNPC0;
import com.garnolia.mela.bean.RewardMsgBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.dialog.BaseDialogFragment;
import com.garnolia.mela.dialog.GiftDialog;
import com.garnolia.mela.dialog.HostTalentDialog;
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

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ChatEventListener so the chat socket can report the peer connecting, errors, messages
 * and closure; initView registers it with setCallListener.
 */
public class VideoCallFragment2 extends BaseFragment implements ChatEventListener {
    private static final String TAG = VideoCallFragment2.class.getSimpleName();
    /**
     * requestPermissions asks for all three of these, and startCall runs only when every one is
     * granted; any denial finishes the activity.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * CallType.Call means this side dialed. Any other value is handled as an incoming preview that
     * waits for the user to answer.
     */
    private CallType callType;
    private UserBean user;
    private FrameLayout localVideoContainer;
    private RelativeLayout remoteVideoContainer;
    private ImageView callButton;
    private ImageView muteButton;
    private ImageView reportButton;
    private ImageView switchCameraButton;
    private SurfaceView localView;
    private SurfaceView remoteView;
    private RtcEngine rtcEngine;
    /**
     * Stays 0 until the first CONNECTED callback creates the data stream; requestReward sends gift
     * messages on this id.
     */
    private int streamId;
    private PermissionHelper permissionHelper = new PermissionHelper();
    /**
     * Toggled by the mute button and applied again in setupLocalVideo, so a freshly created engine
     * starts with the current state.
     */
    private boolean muted;
    private MediaPlayer mediaPlayer;
    /**
     * Set in joinChannel; together with callType it decides whether a tap on the call button
     * answers or hangs up.
     */
    private boolean joined = false;
    /**
     * Makes the connected handling, including the first charge, run only once per fragment even if
     * the engine reconnects.
     */
    private boolean connected;
    private ImageView giftAnimView;
    private TextView timeText;


    private void resetState() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_preview_anchor;
    }

    /**
     * localView stays null until setupLocalVideo runs, for example when permissions were refused,
     * hence the null check. The timer text is hidden either way.
     */
    private void removeLocalView() {
        if (localView != null) {
            localVideoContainer.removeView(localView);
        }
        // Cleared even when nothing was attached, so calling this again from endCall after an
        // earlier teardown does nothing.
        localView = null;
        timeText.setVisibility(View.GONE);
    }

    /**
     * Only the last remote view created by addRemoteView is tracked here; endCall and
     * onRemoteUserLeft both call this.
     */
    private void removeRemoteView() {
        if (remoteView != null) {
            remoteVideoContainer.removeView(remoteView);
        }
        remoteView = null;
    }

    /**
     * Opens a three-option sheet (report, block, cancel). Block opens a second confirm dialog, and
     * only its OK button calls the server.
     */
    private void showReportDialog() {
        BaseDialogFragment baseDialogFragment = new BaseDialogFragment();
        baseDialogFragment.setLayout(R.layout.dialog_report);
        baseDialogFragment.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
            @Override
            public void onButtonClick(int layoutId) {
                switch (layoutId) {
                    case R.id.tv_report:
                        Bundle bundle = new Bundle();
                        // ReportFragment receives the peer's uid as a string under the key "uid".
                        bundle.putString("uid", "" + user.getUid());
                        gotoPager(ReportFragment.class, bundle);
                        break;
                    case R.id.tv_block:

                        BaseDialogFragment blockDialog = new BaseDialogFragment();
                        blockDialog.setLayout(R.layout.layout_two_btn_dialog);
                        blockDialog.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
                            @Override
                            public void onButtonClick(int layoutId) {
                                // btn2 is the button labeled OK in onViewCreated below; btn1
                                // (cancel) falls through and does nothing here.
                                if (layoutId == R.id.btn2) {
                                    HttpMethods.getInstance().blockUser("" + user.getUid()
                                            , new ApiRequest(new ResultCallback() {
                                        @Override
                                        public void onResult(Object res, String msg) {
                                            ToastUtils.showToast("Block Success");
                                            // After the server confirms, the uid is appended to
                                            // the locally stored block list, and a new list is
                                            // created if none was saved yet. Nothing checks for an
                                            // existing entry, so blocking the same user twice
                                            // stores the uid twice.
                                            ArrayList<String> list = DataManager.getInstance().getBlockUserList();
                                            if (list == null) {
                                                list = new ArrayList<>();
                                            }
                                            list.add("" + user.getUid());
                                            DataManager.getInstance().saveBlockUserList(list);
                                        }
                                    }, getActivity(), (BaseActivityNPC0) getActivity()));
                                }
                            }

                            @Override
                            public void onViewCreated(View holder) {
                                TextView tv1 = holder.findViewById(R.id.tv1);
                                tv1.setText(String.format(getResources().getString(R.string.format_bolck), user.getNickname()));
                                TextView tv2 = holder.findViewById(R.id.tv2);
                                tv2.setText(String.format(getResources().getString(R.string.format_bolck_tip), user.getNickname()));
                                TextView btn1 = holder.findViewById(R.id.btn1);
                                btn1.setText(BaseApplication.getAppContext().getString(R.string.cancel));
                                TextView btn2 = holder.findViewById(R.id.btn2);
                                btn2.setText(BaseApplication.getAppContext().getString(R.string.ok_));
                                blockDialog.setDialogViewsOnClickListener(holder, R.id.btn1, R.id.btn2);
                            }
                        });
                        blockDialog.show(getChildFragmentManager(), "MyDialogFragment");
                        break;
                    case R.id.tv_cancel:
                        baseDialogFragment.dismiss();
                        break;
                    default:

                }
            }

            @Override
            public void onViewCreated(View holder) {
                // Fills the block option with the peer's nickname before wiring the three options
                // to onButtonClick.
                TextView textView = holder.findViewById(R.id.tv_block);
                textView.setText(String.format(getResources().getString(R.string.format_bolck), user.getNickname()));
                baseDialogFragment.setDialogViewsOnClickListener(holder, R.id.tv_report, R.id.tv_block, R.id.tv_cancel);

            }
        });
        baseDialogFragment.show(getChildFragmentManager(), "MyDialogFragment");

    }

    /**
     * Needs both an attached view and a peer. initView calls it before its own null-user check, so
     * the user guard here is what prevents a crash on a missing peer.
     */
    private void updateUserInfo() {
        if (getView() != null) {
            if (user != null) {
                AppUtils.loadImageUrl(0, user.getAvatar(), findView(R.id.ivAvater1));
                AppUtils.loadImageUrl(0, user.getAvatar(), findView(R.id.ivAvater2));
                setText(R.id.tvName, user.getNickname());
                // The hint depends on two facts: VIP or not, and dialing or receiving. VIP users
                // get the anchor strings with the nickname. Others get the user strings with the
                // nickname plus a fixed suffix as a second format argument.
                String tip = "";
                if (AppUtils.isVip()) {
                    if (callType == CallType.Call) {
                        tip = getString(R.string.anchor_call_hint, user.getNickname());
                    } else {
                        tip = getString(R.string.anchor_received_hint, user.getNickname());
                    }
                } else {
                    if (callType == CallType.Call) {
                        tip = getString(R.string.user_call_hint, user.getNickname(), "\uD83D\uDE3B\uD83D\uDE3B");
                    } else {
                        tip = getString(R.string.user_received_hint, user.getNickname(), "\uD83D\uDE3B\uD83D\uDE3B");
                    }
                }
                setText(R.id.tvTip, tip);
            }
        }
    }


    /**
     * The view is added to the container before the engine is pointed at it. Media-overlay z-order
     * keeps this preview drawn above the remote SurfaceView. The timer text shows only for VIP
     * users, because only they get the once-a-second clock.
     */
    private void setupLocalVideo() {
        // Create a SurfaceView object and add it as a child to the FrameLayout.
        localView = RtcEngine.CreateRendererView(getActivity());
        localView.setZOrderMediaOverlay(true);
        localVideoContainer.addView(localView);
        if (AppUtils.isVip()) {
            timeText.setVisibility(View.VISIBLE);
        }

        // Pass the SurfaceView object to Agora so that it renders the local video.
        if (rtcEngine != null)
            rtcEngine.setupLocalVideo(new VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        // Applies the current muted flag to the new engine.
        if (rtcEngine != null)
            rtcEngine.muteLocalAudioStream(muted);
    }

    /**
     * Encodes 640x360 at 15 fps with the standard bitrate, fixed in portrait. It must run after
     * initRtcEngine, because without an engine the null check skips it and the defaults stay.
     */
    private void setupVideoEncoder() {
        if (rtcEngine != null) {
            rtcEngine.enableVideo();
            rtcEngine.setVideoEncoderConfiguration(
                    new VideoEncoderConfiguration(VideoEncoderConfiguration.VD_640x360,
                            VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                            VideoEncoderConfiguration.STANDARD_BITRATE,
                            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
        }

    }

    /**
     * Nulls the field after release, so later pause, resume or repeat calls see no player instead
     * of a released one.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Runs after initView has set the click listeners. The diamond gift button is shown and
     * clickable only for non-VIP users.
     */
    private void bindViews(View view) {
        localVideoContainer = view.findViewById(R.id.local_video_view_container);
        timeText = view.findViewById(R.id.tv_time);
        remoteVideoContainer = view.findViewById(R.id.remote_video_view_container);
        callButton = view.findViewById(R.id.btn_call);
        muteButton = view.findViewById(R.id.btn_mute);
        reportButton = view.findViewById(R.id.iv_report);
        switchCameraButton = view.findViewById(R.id.btn_switch_camera);
        giftAnimView = view.findViewById(R.id.iv_animate);
        TextView tvGiftCount = view.findViewById(R.id.tv_gift_count);


        if (AppUtils.isVip()) {
            hideViews(R.id.tv_gift_diamond);
        } else {
            showViews(R.id.tv_gift_diamond);
            setClickListeners(R.id.tv_gift_diamond);
        }

    }


    /**
     * Counts seconds of the VIP call clock driven by message 1.
     */
    int elapsedSeconds = 0;
    /**
     * Counts seconds an incoming preview has waited for an answer; message 2 drives it.
     */
    int waitSeconds = 0;
    /**
     * Set true once this side accepts or rejects the preview, which stops the answer countdown
     * from rescheduling.
     */
    boolean hangUpRequested = false;
    /**
     * Bound to the main looper so handleMessage can touch views. Message 0 is the per-minute
     * charge, 1 the call clock and 2 the answer countdown. onDestroyView clears all of them.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // deductDiamond schedules the next message 0 itself, and only for non-VIP users.
                case 0:
                    deductDiamond();
                    break;
                case 1:
                    // Ticks once a second until onDestroyView removes the messages; after 65 ticks
                    // the text shows MsgTimeUtil's format of 65 seconds.
                    elapsedSeconds++;
                    timeText.setText(MsgTimeUtil.formatDuration(elapsedSeconds));
                    handler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case 2:
                    // Drops any other pending countdown message so only one chain runs.
                    handler.removeMessages(2);
                    waitSeconds++;
                    AppUtils.logMessage(0, TAG, "selectTime=" + (waitSeconds));
                    // The first message arrives one second after initView. Ticks 1 to 5
                    // reschedule; on tick 6, about six seconds in, waitSeconds exceeds 5, so the
                    // preview is rejected and the screen closes. Once hangUpRequested is true the
                    // chain stops quietly.
                    if (!hangUpRequested)
                        if (waitSeconds > 5) {
                            ChatSocketClient.getInstance().rejectPreview(user);
                            finish();
                        } else {
                            handler.sendEmptyMessageDelayed(2, 1000);
                        }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Mute, report and switch-camera always appear and disappear together.
     */
    private void setControlsVisible(boolean visible) {
        int vals = visible ? View.VISIBLE : View.GONE;
        muteButton.setVisibility(vals);
        reportButton.setVisibility(vals);
        switchCameraButton.setVisibility(vals);
    }

    @Override
    public void onClick(View view) {
        BaseDialogFragment dialog;
        BaseDialogFragment.DialogListener listener;
        switch (view.getId()) {
            case R.id.btn_call:
                // On an incoming preview that has not joined yet, the first tap answers. It
                // accepts over the socket, swaps in the end-call icon, shows the controls and
                // returns. Every other tap ends the call.
                if (callType != CallType.Call && !joined) {
                    hangUpRequested = true;
                    ChatSocketClient.getInstance().acceptPreview(user);
                    callButton.setImageResource(R.drawable.btn_endcall);
                    setControlsVisible(true);
                    return;
                }
                endCall();
                // Reset after endCall, which returns early and does nothing if no engine was
                // created.
                joined = false;
                break;
            case R.id.btn_switch_camera:
                if (rtcEngine != null) {
                    rtcEngine.switchCamera();
                }
                break;
            case R.id.btn_mute:
                // Flips the state first, so the engine and the icon both reflect the new value.
                muted = !muted;
                if (rtcEngine != null) {
                    rtcEngine.muteLocalAudioStream(muted);
                }
                int res = muted ? R.drawable.btn_mute : R.drawable.btn_unmute;
                muteButton.setImageResource(res);
                break;
            // Both gift buttons open the same dialog; its listener is attached right after show.
            case R.id.tv_gift_diamond:
            case R.id.tv_gift_box:
                dialog = new GiftDialog();
                dialog.show(getChildFragmentManager(), "MyDialogFragment");
                listener = new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onViewCreated(View holder) {
                    }

                    @Override
                    public void onButtonClick(int layoutId) {
                        // A price of 0 means the click was not on a gift. The background id is
                        // skipped even when it has a price, so only real gift buttons reach
                        // sendGift.
                        int giftCoinPrice = GiftUtils.getGiftCoinPrice(layoutId);
                        if (giftCoinPrice != 0) {
                            if (layoutId != R.id.bg) {
                                sendGift(giftCoinPrice);
                            }
                        }
                    }
                };
                dialog.setOnMyDialogListener(listener);
                break;
            // Opens the talent dialog with a listener that ignores every event.
            case R.id.tv_host_talent:
                dialog = new HostTalentDialog();
                dialog.show(getChildFragmentManager(), "MyDialogFragment");
                listener = new BaseDialogFragment.DialogListener() {

                    @Override
                    public void onViewCreated(View holder) {
                    }

                    @Override
                    public void onButtonClick(int layoutId) {
                    }
                };
                dialog.setOnMyDialogListener(listener);
                break;
            case R.id.iv_report:
                showReportDialog();
                break;
            // Accepts the preview like the first call-button tap, but leaves the icon and controls
            // unchanged. It also stops the answer countdown.
            case R.id.tv_yes:
                hangUpRequested = true;
                ChatSocketClient.getInstance().acceptPreview(user);
                break;
            case R.id.iv_close:
                finish();
                break;
            // Declining rejects over the socket and closes. Setting hangUpRequested first keeps a
            // pending countdown tick from rejecting a second time.
            case R.id.tv_no:
                hangUpRequested = true;
                ChatSocketClient.getInstance().rejectPreview(user);
                finish();
                break;
            default:

        }
    }

    /**
     * Both arguments are required: a missing bundle or a null peer finishes the activity before
     * any socket or engine setup.
     */
    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();

        if (bundle == null) {
            getActivity().finish();
            return;
        }
        // A missing key gives 0, which is passed to CallType.fromValue.
        callType = CallType.fromValue(bundle.getInt("key_base_bean", 0));
        user = (UserBean) bundle.getSerializable("key_base_bean_1");
        updateUserInfo();
        if (user == null) {
            getActivity().finish();
            return;
        }
        // The socket listener is registered before permissions are granted. A peer connection that
        // arrives before the engine exists still marks the call joined and hides the waiting
        // views, but the engine join is skipped by joinChannel's null check.
        ChatSocketClient.getInstance().setCallListener(this);
        ((EmptyActivityNPC0) getActivity()).setCanBackFinish(false);
        setClickListeners(R.id.btn_call, R.id.btn_switch_camera, R.id.btn_mute,
                R.id.tv_gift_box, R.id.tv_host_talent, R.id.iv_report, R.id.tv_yes, R.id.tv_no,
                R.id.iv_close);
        bindViews(view);
        requestPermissions();
        // Starts the answer countdown described in the handler; only an incoming preview waits for
        // an answer.
        if (callType != CallType.Call)
            handler.sendEmptyMessageDelayed(2, 1000);


    }






    /**
     * Granting everything starts the engine through startCall; any denial shows a toast and
     * finishes the activity.
     */
    private void requestPermissions() {
        permissionHelper.requestPermissions(getActivity(), PERMISSIONS, new PermissionHelper.PermissionCallback() {
            @Override
            public void onAllGranted() {
                startCall();
            }

            @Override
            public void onDenied(String[] deniedPermissions) {
                showToast("Need permissions to access camera and mic, please set to continue.");
                getActivity().finish();
            }
        });
    }

    /**
     * Without an engine nothing is reported or sent. Otherwise it reports "CC", removes both video
     * views, leaves the channel, tells the socket the call ended and finishes the activity, in
     * that order.
     */
    private void endCall() {
        if (rtcEngine == null) {
            return;
        }
        reportCallStatus("CC");
        AppUtils.logMessage(0, TAG, "endCall");
        removeLocalView();
        removeRemoteView();
        leaveChannel();
        ChatSocketClient.getInstance().sendEndCall();
        if (getActivity() != null)
            getActivity().finish();
    }

    /**
     * The engine is created first because the encoder and local-video steps skip their engine work
     * without it. Controls stay hidden until the call is answered or joined. A dialing side gets
     * the end-call icon, starts the call over the socket and reports "SC". A receiving side shows
     * the start icon and waits for a tap.
     */
    private void startCall() {
        initRtcEngine();
        setupVideoEncoder();
        setupLocalVideo();
        resetState();
        setControlsVisible(false);
        if (callType == CallType.Call) {
            callButton.setImageResource(R.drawable.btn_endcall);
            ChatSocketClient.getInstance().startCall(user);
            reportCallStatus("SC");
        } else {
            callButton.setImageResource(R.drawable.btn_startcall);
        }
    }

    /**
     * The app id comes from resources. Any exception during creation is logged and rethrown as a
     * RuntimeException, which ends the app instead of running without an engine.
     */
    private void initRtcEngine() {
        try {
            rtcEngine = RtcEngine.create(BaseApplication.getAppContext(), BaseApplication.getAppContext().getString(R.string.agora_app_id), new IRtcEngineEventHandler() {

                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    AppUtils.logMessage(0, TAG, "onConnectionStateChanged state == " + state);
                    // This callback comes from the engine, not the UI thread, so view work is
                    // posted below. Connecting starts billing right away through deductDiamond().
                    // For VIP users it also starts the once-a-second clock. A CONNECTED after a
                    // reconnect starts nothing again.
                    if (state == io.agora.rtc.Constants.CONNECTION_STATE_CONNECTED && !connected) {
                        // Set before any other work, so a later CONNECTED callback skips this
                        // block.
                        connected = true;
                        reportCallStatus("CAC");
                        AppUtils.logMessage(0, TAG, "CONNECTION_STATE_CONNECTED ");
                        // Called from the engine's thread; deductDiamond posts its own work to the
                        // UI thread.
                        deductDiamond();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) {
                                    // The gift box shows only for non-VIP users, matching the
                                    // diamond button in bindViews.
                                    findView(R.id.tv_gift_box).setVisibility(AppUtils.isVip() ? View.GONE : View.VISIBLE);
                                }
                                if (AppUtils.isVip()) {
                                    handler.sendEmptyMessageDelayed(1, 1000);
                                }
                            }
                        });
                        if (rtcEngine != null) {
                            // Creates a reliable, ordered data stream whose id requestReward uses
                            // for gift messages.
                            streamId = rtcEngine.createDataStream(true, true);
                        }
                    }
                }

                @Override
                public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
                    addRemoteView(uid);
                }

                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    AppUtils.logMessage(0, TAG,
                            "Join channel success, uid: " + (uid & 0xFFFFFFFFL));
                    if (rtcEngine != null) {
                        // Audio is enabled only after the join succeeds.
                        rtcEngine.enableAudio();
                    }
                }

                @Override
                public void onStreamMessage(int uid, int streamId, byte[] data) {
                    super.onStreamMessage(uid, streamId, data);
                    showReward(data);
                }


                @Override
                public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
                    super.onStreamMessageError(uid, streamId, error, missed, cached);
                    AppUtils.logMessage(0, TAG,
                            "uid == " + uid + "error==" + error);
                }

                @Override
                public void onUserOffline(final int uid, int reason) {
                    AppUtils.logMessage(0, TAG, "onUserOffline： " + uid);
                    onRemoteUserLeft();
                }
            });
        } catch (Exception e) {
            AppUtils.logMessage(1, TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    /**
     * Charges through the server first; only on success is a JSON message with the value, peer
     * uid, reward type and id sent on the data stream, for the peer's showReward to play. Server
     * code 1006 opens the charge page; connection errors are ignored.
     */
    private void requestReward(final String rewardType, final int id, final int value) {
        HttpMethods.getInstance().sendReward(rewardType, id, value, user.getUid(), new ApiRequest(new ResultCallback() {
            @Override
            public void onResult(Object res, String msg) {
                AppUtils.logMessage(0, TAG, "requsetReward onNext:" + msg + "  type:" + rewardType);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("key", "DO");
                    jsonObject.put("value", value);
                    jsonObject.put("type", "SD");
                    jsonObject.put("remoteUid", "" + user.getUid());
                    jsonObject.put("reward_type", rewardType);
                    jsonObject.put("id", id);
                    // Encoded with the platform default charset; showReward decodes the same way
                    // with new String.
                    byte[] data = jsonObject.toString().getBytes();
                    rtcEngine.sendStreamMessage(streamId, data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppUtils.logMessage(0, TAG, "requsetReward " + e.getMessage());
                }
            }
        }, getActivity(),
                false, new ErrorListener() {
            @Override
            public void onConnectError(Throwable e) {

            }

            @Override
            public void onServerError(int code, String msg) {
                if (code == 1006) {
                    showChargeDialog();
                }
            }
        }));
    }

    /**
     * Parses the bytes with Gson into RewardMsgBean. It picks an image, scales it from zero to
     * full size about its center over 2000 ms, hides it when the animation ends, and toasts the
     * value as diamonds.
     */
    private void showReward(final byte[] data) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String jsonString = new String(data);
                AppUtils.logMessage(0, TAG, "data == " + jsonString);
                RewardMsgBean rewardMsgBean = new Gson().fromJson(jsonString, RewardMsgBean.class);
                int value = rewardMsgBean.getValue();
                int res = 0;
                // Any reward_type other than "action", including a missing one, is shown as a gift
                // icon chosen by value; the "gift" test adds no case of its own. Only "action"
                // looks up a talent image by id.
                if ("gift".equals(rewardMsgBean.getReward_type()) || !"action".equals(rewardMsgBean.getReward_type())) {
                    res = GiftUtils.getGiftIconForType(value);
                } else {
                    ThemeType type = ThemeType.fromValue(rewardMsgBean.getId());
                    if (type != null) switch (type) {
                        case FAIRY_HOLE:
                            res = R.drawable.talent_fairy_hole;
                            break;
                        case ANGEL_KISS:
                            res = R.drawable.talent_angel_kiss;
                            break;
                        case ALICE_IN_WONDERLAND:
                            res = R.drawable.talent_alice_in_wonderland;
                            break;
                        // An unknown talent id leaves res at 0, which shows no image.
                        default:

                    }
                }


                giftAnimView.setVisibility(View.VISIBLE);
                giftAnimView.setImageResource(res);
                AnimationSet animationSet = new AnimationSet(true);
                ScaleAnimation scaleAnimation = new ScaleAnimation(
                        0.0f, 1.0f,
                        0.0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setFillAfter(true);
                animationSet.addAnimation(scaleAnimation);
                animationSet.setDuration(2000);
                // Clearing first cancels an animation still running, so a new gift restarts from
                // zero scale.
                giftAnimView.clearAnimation();
                giftAnimView.startAnimation(animationSet);
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        giftAnimView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                // The same diamond toast appears for talents as for gifts.
                Toast.makeText(getContext(), "Received  " + value + "  Diamonds", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The coin price serves both as the reward value and as the key for the gift type id.
     */
    private void sendGift(final int coins) {
        AppUtils.logMessage(0, TAG, "sendGiftMsg ");
        requestReward("gift", GiftUtils.getGiftTypeValue(coins), coins);
    }
    /**
     * Skips when detached. The scan matches a child whose Integer tag equals uid and returns if
     * one exists, so repeated decode events add no second view. The tag is set only after the
     * engine is given the view.
     */
    private void addRemoteView(final int uid) {
        if (getView() == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int childCount = remoteVideoContainer.getChildCount();
                View childViewByTag = null;
                for (int i = 0; i < childCount; i++) {
                    View childAt = remoteVideoContainer.getChildAt(i);
                    if (childAt.getTag() instanceof Integer) {
                        if (((Integer) childAt.getTag()) == uid) {
                            childViewByTag = childAt;
                        }
                    }
                }
                if (childViewByTag != null) {
                    return;
                }
                if (getActivity() != null) {
                    // Create a SurfaceView object and add it as a child to the RelativeLayout.

                    remoteView = RtcEngine.CreateRendererView(getActivity());
                    remoteVideoContainer.addView(remoteView);
                    // Pass the SurfaceView object to Agora so that it renders the remote video.
                    if (rtcEngine != null)
                        rtcEngine.setupRemoteVideo(new VideoCanvas(remoteView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                    // For VIP users, adding the remote view also turns on the beauty options.
                    if (AppUtils.isVip()) {
                        setBeautyEnabled(true);
                    }
                    remoteView.setTag(uid);
                }
            }
        });
    }

    /**
     * Posts to the UI thread because the CAC report comes from an engine callback. The result and
     * both error paths are ignored. The codes sent are "SC" at start, "CAC" on connect and "CC" on
     * end.
     */
    private void reportCallStatus(final String type) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HttpMethods.getInstance().updateCallStatus(type, user.getUid(), new ApiRequest(new ResultCallback() {
                    @Override
                    public void onResult(Object res, String msg) {
                    }
                }, getActivity(), false, new ErrorListener() {
                    @Override
                    public void onConnectError(Throwable e) {
                    }

                    @Override
                    public void onServerError(int code, String msg) {
                    }
                }));
            }
        });
    }

    /**
     * The channel name comes from the socket's onPeerConnected. The join uses a null token and uid
     * 0, which lets the engine assign a uid.
     */
    private void joinChannel(final String param) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.logMessage(0, TAG, "joinAgoraChannel");
                // Set before the engine check, so the call button ends the call from here on, even
                // without an engine.
                joined = true;
                if (rtcEngine != null) {
                    rtcEngine.enableWebSdkInteroperability(true);
                    rtcEngine.joinChannel(null, param, "Extra Data", 0);
                }
                // Hides the waiting avatar, user info and background, shows the controls and
                // releases the player.
                hideViews(R.id.ivAvater1, R.id.llUserInfo, R.id.bg);
                setControlsVisible(true);
                releaseMediaPlayer();
            }
        });
    }


    /**
     * Opens the charge page with this title and a callback that overrides nothing.
     */
    private void showChargeDialog() {
        AppUtils.openPager(getActivity(), getResources().getString(R.string.charge_gift_title), new AppUtils.ChargeCallBack() {
        });
    }

    private void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    /**
     * Reached from the engine's offline callback and from socket errors. It removes the remote
     * view and finishes only when the host is EmptyActivityNPC0. It does not call endCall;
     * onDestroyView does that later.
     */
    private void onRemoteUserLeft() {
        if (getView() == null || getActivity() == null) {
            AppUtils.logMessage(0, TAG, "onRemoteUserLeft： null");
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeRemoteView();
                if (getActivity() != null && getActivity() instanceof EmptyActivityNPC0) {
                    AppUtils.logMessage(0, TAG, "onRemoteUserLeft： EmptyActivity");
                    getActivity().finish();
                }
            }
        });
    }


    /**
     * Both the switch and the preset options from BeautyConfig go to the engine.
     */
    public void setBeautyEnabled(boolean enabled) {
        if (rtcEngine != null) {
            rtcEngine.setBeautyEffectOptions(enabled, BeautyConfig.DEFAULT_BEAUTY_OPTIONS);
        }
    }

    @Override
    public void onChatError() {
        AppUtils.logMessage(0, TAG, "endVideoChat： ");
        onRemoteUserLeft();
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onPeerConnected(String uid, final String channel) {
        joinChannel(channel);
    }

    @Override
    public void onStartChat(String roomId) {

    }

    @Override
    public void onChatMessage(final String type, final String message) {
        if (getActivity() == null || getView() == null || TextUtils.isEmpty(type)) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SocketMessageType socketMessageType = SocketMessageType.valueOf(type);
                switch (socketMessageType) {
                    case PCM:
                        showToast("" + message);
                        break;
                    default:
                }
            }
        });

    }

    @Override
    public void onChatClosed(final String message) {
        AppUtils.logMessage(0, TAG, "chatMessage " + message);
        if (getActivity() == null || getView() == null || TextUtils.isEmpty(message)) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SocketMessageType socketMessageType = SocketMessageType.valueOf(message);
                switch (socketMessageType) {
                    case DEDUCT_TIP:
                        // The tip shows the peer's per-minute price.
                        showToast(getString(R.string.diamond_deduct_tip, String.valueOf(user.getPreMinuteDiamond())));
                        break;
                    case EM_NOT_ENOUGH:
                        // Non-VIP users are first sent to the wallet. The extra finish after
                        // endCall closes the screen even when no engine existed, since endCall
                        // then returns without finishing.
                        if (!AppUtils.isVip()) {
                            showToast(R.string.purchase_diamonds);
                            gotoPager(WalletFragment.class, null);
                        }
                        endCall();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                        break;
                    case EM_CANNOT_CHAT:
                        showToast(R.string.user_busy_or_offline);
                        endCall();
                        break;
                    default:

                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        releaseMediaPlayer();
        AppUtils.logMessage(0, TAG, "onDestroyView");
        handler.removeCallbacksAndMessages(null);
        handler.removeMessages(0);
        handler.removeMessages(1);
        endCall();
        RtcEngine.destroy();
        super.onDestroyView();
    }

    // Checks the balance and charges the per-minute price, then schedules itself again in a minute.
    public void deductDiamond() {
        // VIP users are neither checked nor charged, and the next message 0 is never scheduled, so
        // the minute chain runs only for non-VIP users.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!AppUtils.isVip()) {
                    AppUtils.logMessage(0, TAG, "sendDiamondMsg");
                    UserBean me = DataManager.getInstance().getMyUserInfo();
                    if (me != null && user != null) {
                        AppUtils.logMessage(0, TAG, "getDiamond == " + me.getDiamond() + "\ngetPreMinuteDiamond == " + user.getMinConsumeDiamond());
                        // The local balance is compared with getMinConsumeDiamond; for example, a
                        // balance of 30 against a minimum of 50 closes the chat as EM_NOT_ENOUGH.
                        int diamond = me.getDiamond();
                        int preMinuteDiamond = user.getMinConsumeDiamond();
                        if (diamond < preMinuteDiamond) {
                            onChatClosed("EM_NOT_ENOUGH");
                        }
                    }
                    // Scheduled before the request, so the next charge comes a minute later
                    // whatever the server answers.
                    handler.sendEmptyMessageDelayed(0, 1000 * 60);
                    // The amount is sent as the per-minute price and 60 joined by a comma; a price
                    // of 20 sends "20,60". A successful result is stored as this user's new
                    // diamond balance. Server code 1006 shows the message and closes the chat.
                    HttpMethods.getInstance().consumeDiamond(user.getUid(), user.getPreMinuteDiamond() + "," + 60, new ApiRequest(new ResultCallback<Integer>() {
                        @Override
                        public void onResult(Integer res, String msg) {
                            AppUtils.logMessage(1, TAG, "" + res);
                            final UserBean user = DataManager.getInstance().getMyUserInfo();
                            user.setDiamond(res);
                        }
                    }, getActivity(),
                            false, new ErrorListener() {
                        @Override
                        public void onConnectError(Throwable e) {

                        }

                        @Override
                        public void onServerError(int code, String msg) {
                            if (code == 1006) {
                                showToast(msg);
                                onChatClosed("EM_NOT_ENOUGH");
                            }
                        }
                    }));
                }
            }
        });
    }

    /********************************************************
     * lifecycle
     ***********************************************************/

    @Override
    public void onPause() {
        super.onPause();
        // The player is paused with the fragment and resumed in onResume.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result is what lets permissionHelper run the callback given in
        // requestPermissions.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }


}
