/*
 * Presents an incoming quick video chat from a QSBean peer. It shows the peer's avatar and
 * nickname, loops a ringtone and counts down 30 seconds before closing itself. Tapping the
 * video-chat view reaches gotoChat, either directly or after a VIP and diamond check, depending on
 * the temp value. gotoChat builds a UserBean and opens VideoCallFragment through the host
 * activity. The ringtone pauses in onPause and resumes in onResume. stopAll, called from dismiss,
 * onDismiss and onDestroy, releases the player and cancels the timer.
 */
package com.garnolia.mela.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.QSBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.fragment.VideoCallFragment;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.socket.CallType;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.MsgTimeUtil;

public class QuickChatPhoneDialog extends BaseDialogFragment implements View.OnClickListener {
    Activity activity;
    private View rootView;
    private QSBean chatInfo;

    public QuickChatPhoneDialog() {
    }

    public QuickChatPhoneDialog(QSBean qsBean) {
        chatInfo = qsBean;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bg) {
            dismiss();
        } else if (id == R.id.llVideoChat) {
            // With no chat info the tap is ignored. A temp of "1" calls straight away, "2"
            // requires the VIP check, and any other value does nothing.
            if (chatInfo == null) return;
            if (chatInfo.getTemp().equals("1")) {
                gotoChat();
            } else if (chatInfo.getTemp().equals("2")) {
                AppUtils.checkVipCall((BaseActivityNPC0) activity, ((BaseActivityNPC0) getActivity()).getSupportFragmentManager(), new AppUtils.VipActionCallBack() {
                    @Override
                    public void onVip() {
                        gotoChat();
                    }

                    @Override
                    public void onNotVip() {
                        // A non-VIP user may still call while the diamond balance is above zero. A
                        // balance of zero or less opens the recharge dialog instead.
                        if (DataManager.getInstance().getMyUserInfo().getDiamond() > 0) {
                            gotoChat();
                        } else {
                            showRechargePrompt();
                        }
                    }
                });
            }
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    private void gotoChat() {
        if (chatInfo != null) {
            // Dismissing first stops the ringtone and timer through the dismiss override before
            // the call screen opens.
            dismiss();
            UserBean userBean = new UserBean();
            // The remote uid is stored as a string and parsed here. Text that is not a number
            // makes Long.parseLong throw NumberFormatException.
            userBean.setUid(Long.parseLong(chatInfo.getRemoteUid()));
            userBean.setAvatar(chatInfo.getAvatar());
            userBean.setNickname(chatInfo.getNickname());
            Bundle bundle = new Bundle();
            // The call type goes under "key_base_bean" and the peer under "key_base_bean_1" for
            // VideoCallFragment to read.
            bundle.putInt("key_base_bean", CallType.Call.getValue());
            bundle.putSerializable("key_base_bean_1", userBean);
            // Navigation happens only when the host is a BaseActivityNPC0. Otherwise the dialog
            // just closes.
            if (getActivity() instanceof BaseActivityNPC0) {
                ((BaseActivityNPC0) getActivity()).gotoPager(VideoCallFragment.class, bundle);
            }
        }
    }

    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_fragment_style);
        closeIfRecreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_quick_chat_phone, container, false);
        setDialogViewsOnClickListener(rootView, R.id.llVideoChat, R.id.tv_cancel);
        bindViews();
        // The ringtone and countdown start each time the view is created, and stopAll stops them.
        startRingtone();
        startCountdown();
        return rootView;
    }

    private ImageView avatarView;
    private TextView nicknameView, timeView;

    private void bindViews() {
        avatarView = rootView.findViewById(R.id.iv_avater);
        timeView = rootView.findViewById(R.id.tv_time);
        nicknameView = rootView.findViewById(R.id.info);
        if (chatInfo != null) {
            AppUtils.loadImageUrl(0, chatInfo.getAvatar(), avatarView);
            nicknameView.setText(chatInfo.getNickname());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After stopAll the player field is null, so resuming the fragment does not restart a
        // released player.
        resumeRingtone();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseRingtone();
    }

    private MediaPlayer mediaPlayer;

    private void pauseRingtone() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    private void startRingtone() {
        mediaPlayer = MediaPlayer.create(getActivity(), R.raw.duo); // raw文件夹中的音频文件
        mediaPlayer.setLooping(true); // 设置循环播放
        mediaPlayer.start(); // 开始播放
    }

    @Override
    public void onDestroy() {
        stopAll();
        super.onDestroy();
    }

    private void resumeRingtone() {
        if (mediaPlayer != null) {
            mediaPlayer.start(); // 继续播放
        }
    }

    private void showRechargePrompt() {
        AppUtils.showChargeDialog(getActivity());
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        stopAll();
        super.onDismiss(dialog);
    }

    private void startCountdown() {
        // The timer runs 30000 ms and ticks every 1000 ms. Remaining milliseconds are divided down
        // to whole seconds, for example 29000 becomes 29, before formatting.
        countDownTimer = new CountDownTimer(30000, 1000) { // 30秒，每间隔1秒调用一次
            @Override
            public void onTick(long millisUntilFinished) {
                String time = MsgTimeUtil.formatDuration(millisUntilFinished / 1000);
                timeView.setText(time);
            }

            @Override
            public void onFinish() {
                AppUtils.logMessage(1, "QuickChatPhoneDialogM", "onFinish");
                // Closing is skipped once the fragment is detached. dismissAllowingStateLoss still
                // works if the timer ends after the activity state has been saved.
                if (getActivity() != null) {
                    dismissAllowingStateLoss();
                }
            }
        };
        countDownTimer.start(); // 开始倒计时
    }

    /**
     * Both resources are nulled after use, so the repeated calls from dismiss, onDismiss and
     * onDestroy are harmless no-ops.
     */
    private void stopAll() {
        releaseMediaPlayer();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            // A paused player is released without calling stop. Only one that is still playing is
            // stopped first.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop(); // 停止播放
            }
            mediaPlayer.release(); // 释放资源
            mediaPlayer = null;
        }
    }

    @Override
    public void dismiss() {
        stopAll();
        super.dismiss();
    }
}
