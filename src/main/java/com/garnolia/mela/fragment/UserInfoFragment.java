/*
 * Shows another user's profile (avatar, name and age, call price, online state, tagline,
 * preferences, hobbies, photos and media) and offers video chat, text chat, moments, gifts, block
 * and report. initView draws the bean passed in the arguments at once, then loadUserInfo fetches a
 * fresh copy, replaces user and runs updateViews again, so each drawing helper clears its
 * container before adding views. Clicks reach onClick, which leads to VIP checks, chat or moment
 * pagers, the gift dialog or the report dialog. A Handler ticks a preview progress ring once a
 * second and reports its start and end through sendMessage until resetPreview hides the preview.
 */
package com.garnolia.mela.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.greatpyar.pyar.R;
import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.ChatUserBean;
import com.garnolia.mela.bean.MediaUrlBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.socket.CallType;
import com.garnolia.mela.socket.SocketEvent;
import com.garnolia.mela.dialog.BaseDialogFragment;
import com.garnolia.mela.dialog.GiftDialog;
import com.garnolia.mela.dialog.ImageExpandDialog;
import com.garnolia.mela.dialog.VideoExpandDialog;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.GiftUtils;
import com.garnolia.mela.utils.PermissionHelper;
import com.garnolia.mela.utils.ToastUtils;
import com.garnolia.mela.widget.CircleProgressBar;
import com.garnolia.mela.widget.FlowLayout;

import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;

public class UserInfoFragment extends BaseFragment implements SocketEvent {

    private static final String TAG = UserInfoFragment.class.getSimpleName();
    /**
     * Profile being shown: first the argument bean, later the server copy set by loadUserInfo;
     * most handlers read it when they run, so they see whichever copy is current.
     */
    private UserBean user;

    /**
     * Player view found in initView; resetPreview only hides it, and stopVideoPlayback works on
     * the manager's current player instead.
     */
    private IjkVideoView videoPlayer;

    /**
     * Checked for null before leaving the channel, so leaveChannel does nothing while it is null.
     */
    private RtcEngine rtcEngine;

    /**
     * Preview ring that the handler fills; resetPreview hides it again.
     */
    private CircleProgressBar progressBar;
    private LinearLayout previewLayout;

    private SurfaceView surfaceView;

    /**
     * Permissions for camera, microphone and external storage, kept as one array for a single
     * request.
     */
    private static final String[] METHOD_REQUEST_PERMISSION = {
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Fills every profile widget from user and can run more than once (once with the argument
     * bean, once with the fetched bean), so it clears and rebuilds lists instead of appending. It
     * returns early if the view is gone or no user is set.
     */
    private void updateViews() {
        if (getView() == null || user == null) return;
        AppUtils.loadImageUrl(R.drawable.default_icon, user.getAvatar(), findView(R.id.ivUserAvater));
        // A positive age is appended after a comma, so age 25 gives "Name,25", while age 0 gives
        // the bare name and an empty age field.
        String age = user.getAge() > 0 ? ("," + user.getAge()) : "";
        setText(R.id.tvName, user.getNickname() + age);
        setText(R.id.tvAge, user.getAge() > 0 ? String.valueOf(user.getAge()) : "");
        // VIP-type users show a numeric price per minute and the gift box; other users show one
        // diamond icon per diamond instead of a number.
        if (AppUtils.isVipType(user.getUserType())) {
            showViews(R.id.ll_diamond_per_min, R.id.tv_gift_box);
            setClickListeners(R.id.tv_gift_box);
            hideViews(R.id.ll_diamond);
            setText(R.id.tvPrice, String.valueOf(user.getPreMinuteDiamond()));
        } else {
            hideViews(R.id.ll_diamond_per_min, R.id.tv_gift_box);
            showViews(R.id.ll_diamond);
            if (user.getPreMinuteDiamond() > 0) {
                ((LinearLayout) findView(R.id.ll_diamond)).removeAllViews();
                for (int i = 0; i < user.getPreMinuteDiamond(); i++) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_diamonds, null);
                    ((LinearLayout) findView(R.id.ll_diamond)).addView(view);
                }
            } else {
                hideViews(R.id.ll_diamond);
            }
        }
        setText(R.id.tvWhatUp, user.getRemark());
        // The tag view is only shown here and never hidden, so it keeps the visibility the layout
        // gives it when the tag is empty.
        if (!TextUtils.isEmpty(user.getTag())) {
            showViews(R.id.tv_tag);
            setText(R.id.tv_tag, user.getTag());
        }
        String genderInterest = "";
        String age_bracket = "";
        String lookFor = "";

        if (!TextUtils.isEmpty(user.getGenderInterest())) {
            genderInterest = user.getGenderInterest();
        }
        if (!TextUtils.isEmpty(user.getLikeType())) {
            age_bracket = user.getLikeType();
        }
        if (!TextUtils.isEmpty(user.getLookFor())) {
            lookFor = user.getLookFor();
        }

        // The "looking for" line appears when any of the three preferences is set; only when all
        // are empty is the whole block hidden.
        if (!TextUtils.isEmpty(genderInterest) || !TextUtils.isEmpty(age_bracket) || !TextUtils.isEmpty(lookFor)) {

            findView(R.id.ll_iam).setVisibility(View.VISIBLE);
            findView(R.id.tv_like).setVisibility(View.VISIBLE);
            findView(R.id.tv_i_am).setVisibility(View.VISIBLE);

            // The raw interest value is turned into a plural noun: "male" gives "men", "female"
            // gives "women", any other non-empty value gives "new friends".
            if (!TextUtils.isEmpty(genderInterest)) {
                if (genderInterest.equals("male")) {
                    genderInterest = "men";
                } else if (genderInterest.equals("female")) {
                    genderInterest = "women";
                } else {
                    genderInterest = "new friends";
                }
            }
            // Example: age bracket "18-25", interest "female" and look-for "dating" give "Looking
            // for 18-25 women for dating"; without look-for the " for ..." tail is left off.
            String content = "Looking for " + age_bracket + " " + genderInterest;
            if (!TextUtils.isEmpty(lookFor)) {
                content += " for " + lookFor;
            }
            setText(R.id.tv_like, content);
        } else {
            findView(R.id.ll_look_for).setVisibility(View.GONE);
        }
        // Uses the raw interest value, not the "men"/"women" text built above.
        setText(R.id.tv_interest, "Interested in:" + user.getGenderInterest());

        final FlowLayout flowLayout = findView(R.id.flow_layout);

        // Hobbies come as one comma-separated string; only names matching the five known hobbies,
        // ignoring case, are kept, each with a fixed icon.
        if (!TextUtils.isEmpty(user.getHobby())) {
            findView(R.id.ll_iam).setVisibility(View.VISIBLE);
            findView(R.id.tv_i_like).setVisibility(View.VISIBLE);
            findView(R.id.flow_layout).setVisibility(View.VISIBLE);

            final List<String> hobbyList = new ArrayList<>();

            // Parts are not trimmed, so " Dancing" with a leading space does not match "dancing"
            // and is dropped.
            String[] hobby = user.getHobby().split(",");
            if (hobby != null && hobby.length > 0) {
                for (int i = 0; i < hobby.length; i++) {
                    if ("Food".toLowerCase().equals(hobby[i].toLowerCase()) ||
                            "Dancing".toLowerCase().equals(hobby[i].toLowerCase()) ||
                            "Travelling".toLowerCase().equals(hobby[i].toLowerCase()) ||
                            "Meet New Friends".toLowerCase().equals(hobby[i].toLowerCase()) ||
                            "Sports".toLowerCase().equals(hobby[i].toLowerCase())
                            ) {
                        // Duplicates are checked on the exact text, so "Food" and "food" both pass
                        // and each gets a chip.
                        if (!hobbyList.contains(hobby[i])) {
                            hobbyList.add(hobby[i]);
                        }
                    }
                }
            }

            // The chips are built 500 ms later on the layout's own queue; the runnable clears the
            // layout first, so a second updateViews within that window still ends with one set of
            // chips.
            flowLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (flowLayout != null) {
                        flowLayout.removeAllViews();
                    }
                    // Stops if the fragment has left its activity during the delay, since
                    // inflating and reading resources need it.
                    if (getActivity() == null) {
                        return;
                    }
                    for (int i = 0; i < hobbyList.size(); i++) {
                        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_hobby, null);
                        TextView textView = view.findViewById(R.id.tv_hobby);
                        ImageView imageView = view.findViewById(R.id.iv_hobby);

                        textView.setText("" + hobbyList.get(i));
                        textView.setMaxEms(20);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setSingleLine();
                        textView.setTextColor(getResources().getColor(R.color.color_262626));

                        // The icon is chosen with the same case-insensitive names used in the
                        // filter above, so each kept hobby matches one branch.
                        int resId = 0;
                        if ("Food".toLowerCase().equals(hobbyList.get(i).toLowerCase())) {
                            resId = R.drawable.hobby_food;
                            AppUtils.loadImageResource(0, resId, imageView);
                        } else if ("Dancing".toLowerCase().equals(hobbyList.get(i).toLowerCase())) {
                            resId = R.drawable.hobby_dancing;
                            AppUtils.loadImageResource(0, resId, imageView);
                        } else if ("Travelling".toLowerCase().equals(hobbyList.get(i).toLowerCase())) {
                            resId = R.drawable.hobby_traveling;
                            AppUtils.loadImageResource(0, resId, imageView);
                        } else if ("Meet New Friends".toLowerCase().equals(hobbyList.get(i).toLowerCase())) {
                            resId = R.drawable.hobby_meet_new_friends;
                            AppUtils.loadImageResource(0, resId, imageView);
                        } else if ("Sports".toLowerCase().equals(hobbyList.get(i).toLowerCase())) {
                            resId = R.drawable.hobby_sports;
                            AppUtils.loadImageResource(0, resId, imageView);
                        }

                        flowLayout.addView(view, params);
                    }
                }
            }, 500);
        } else {
            findView(R.id.ll_hobby).setVisibility(View.GONE);
        }

        setText(R.id.tvFollowers, String.valueOf(user.getFollowerNum()));
        // Photos and media both come from the current user; each helper replaces what an earlier
        // call drew.
        loadPhotos(findView(R.id.llPhone), user.getExtraImg());
        loadMedia(findView(R.id.ll_media), user.getExtraInfoList());
        // Video chat is hidden when the profile is the signed-in user's own, matched by uid.
        if (DataManager.getInstance().getMyUserInfo().getUid() == user.getUid()) {
            hideViews(R.id.llVideoChat);
        } else {
            showViews(R.id.llVideoChat);
        }
        // chat status: 1 online, 2 busy, anything else offline
        switch (user.getChatStatus()) {
            case 1:
                setTextRes(R.id.tvState, R.string.online);
                setImage(R.id.ivState, R.drawable.bg_user_state_online);
                break;
            case 2:
                setTextRes(R.id.tvState, R.string.busy);
                setImage(R.id.ivState, R.drawable.bg_user_state_busy);
                break;
            default:
                setTextRes(R.id.tvState, R.string.offline);
                setImage(R.id.ivState, R.drawable.bg_user_state_offline);
        }
    }

    /**
     * Lays out the comma-joined photo URLs three per inflated row; with no URLs the photo block
     * and its title are hidden.
     */
    private void loadPhotos(LinearLayout llPhone, String urls) {
        if (TextUtils.isEmpty(urls)) {
            llPhone.setVisibility(View.GONE);
            hideViews(R.id.tvPhone);
            return;
        }
        llPhone.setVisibility(View.VISIBLE);
        showViews(R.id.tvPhone);
        // updateViews runs again when the fresh user arrives; the old rows go first.
        llPhone.removeAllViews();
        // The list comes from AppUtils.splitToList; each entry is trimmed before loading below.
        ArrayList<String> photos = AppUtils.splitToList(urls);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup rowLayout = null;
        final int size = photos.size();
        // three pictures per inflated row
        for (int i = 0; i < size; i++) {
            // A new row is inflated when the slot index wraps back to 0, so rowLayout is never
            // null when a child is read below.
            int index = i % 3;
            if (index == 0) {
                rowLayout = (ViewGroup) inflater.inflate(R.layout.item_user_pics, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = AppUtils.dpToPx(getActivity(), 8.0F);
                llPhone.addView(rowLayout, lp);
            }
            // Picture slots sit at child positions 0, 2 and 4 of each row, so slot index i % 3 is
            // doubled. Example: five photos give two rows, and the second row fills only positions
            // 0 and 2.
            ImageView ivImage = (ImageView) rowLayout.getChildAt(index * 2);
            // Only slots that get a photo are made visible; the rest of a partial row keep the
            // layout's visibility.
            ivImage.setVisibility(View.VISIBLE);
            AppUtils.loadImageUrl(R.drawable.default_icon, photos.get(i).trim(), ivImage);
        }
    }

    /**
     * Shows up to three media items in one item_media row; items past the third are skipped by the
     * switch.
     */
    private void loadMedia(LinearLayout llMedia, List<MediaUrlBean> mediaList) {
        // With no media list the avatar is shown as a single image item (type 0) so the section is
        // not empty; a non-null empty list makes no slot visible here.
        if (mediaList == null) {
            mediaList = new ArrayList<>();
            for (int i = 0; i < 1; i++) {
                MediaUrlBean mediaUrlBean = new MediaUrlBean();
                mediaUrlBean.setType(0);
                mediaUrlBean.setUrl(user.getAvatar());
                mediaList.add(mediaUrlBean);
            }
        }
        // Each call replaces the media row in the container.
        llMedia.removeAllViews();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_media, null);
        ImageView iv_pic1 = view.findViewById(R.id.iv_pic1);
        RelativeLayout rl_video_bg1 = view.findViewById(R.id.rl_video_bg1);
        RelativeLayout rl_1 = view.findViewById(R.id.rl_1);

        ImageView iv_pic2 = view.findViewById(R.id.iv_pic2);
        RelativeLayout rl_video_bg2 = view.findViewById(R.id.rl_video_bg2);
        RelativeLayout rl_2 = view.findViewById(R.id.rl_2);

        ImageView iv_pic3 = view.findViewById(R.id.iv_pic3);
        RelativeLayout rl_video_bg3 = view.findViewById(R.id.rl_video_bg3);
        RelativeLayout rl_3 = view.findViewById(R.id.rl_3);

        llMedia.addView(view);
        // Index i picks slot 1, 2 or 3; each used slot's container is made visible before binding.
        for (int i = 0; i < mediaList.size(); i++) {
            MediaUrlBean item = mediaList.get(i);
            switch (i) {
                case 0:
                    rl_1.setVisibility(View.VISIBLE);
                    bindMedia(item, iv_pic1, rl_video_bg1);
                    break;
                case 1:
                    rl_2.setVisibility(View.VISIBLE);
                    bindMedia(item, iv_pic2, rl_video_bg2);
                    break;
                case 2:
                    rl_3.setVisibility(View.VISIBLE);
                    bindMedia(item, iv_pic3, rl_video_bg3);
                    break;
            }
        }
    }

    /**
     * Binds one item to a slot: type 1 is a video with a clickable overlay, any other type is an
     * image clickable on the picture itself. The URL is stored as a view tag and read back from
     * the clicked view when the click runs.
     */
    private void bindMedia(final MediaUrlBean mediaUrlBean, ImageView
            iv_pic, RelativeLayout rl_video_bg) {
        if (mediaUrlBean.getType() == 1) {
            rl_video_bg.setVisibility(View.VISIBLE);
            rl_video_bg.setTag(R.id.tag_first, mediaUrlBean.getUrl());
            rl_video_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both VIP outcomes open the video, so the check only adds whatever
                    // checkVipThenRun does before calling back.
                    AppUtils.checkVipThenRun((BaseActivityNPC0)
                                    getActivity(), getChildFragmentManager(),
                            new AppUtils.VipActionCallBack() {
                                @Override
                                public void onVip() {
                                    // The URL comes from the clicked view's tag, and an empty one
                                    // opens nothing.
                                    String url = (String) v.getTag(R.id.tag_first);
                                    if (!TextUtils.isEmpty(url)) {
                                        showVideoDialog(url);
                                    }
                                }

                                @Override
                                public void onNotVip() {
                                    String url = (String) v.getTag(R.id.tag_first);
                                    if (!TextUtils.isEmpty(url)) {
                                        showVideoDialog(url);
                                    }
                                }
                            });
                }
            });
        } else {
            // For images the video overlay is hidden so the picture itself takes the tap.
            rl_video_bg.setVisibility(View.GONE);
            iv_pic.setTag(R.id.tag_first, mediaUrlBean.getUrl());
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both VIP outcomes open the full-size image.
                    AppUtils.checkVipThenRun((BaseActivityNPC0)
                                    getActivity(), getChildFragmentManager(),
                            new AppUtils.VipActionCallBack() {
                                @Override
                                public void onVip() {
                                    String url = (String) v.getTag(R.id.tag_first);
                                    if (!TextUtils.isEmpty(url)) {
                                        showImageDialog(url);
                                    }
                                }

                                @Override
                                public void onNotVip() {
                                    String url = (String) v.getTag(R.id.tag_first);
                                    if (!TextUtils.isEmpty(url)) {
                                        showImageDialog(url);
                                    }
                                }
                            });
                }
            });
        }
        // The thumbnail is sharp when hasValidVipCalls is true and blurred otherwise; for video
        // items it is the same iv_pic that sits behind the overlay.
        boolean hasVipCalls = AppUtils.hasValidVipCalls();
        if (hasVipCalls) {
            AppUtils.loadImageUrl(0, mediaUrlBean.getUrl(), iv_pic);
        } else {
            AppUtils.loadBlurImage(0, mediaUrlBean.getUrl(), iv_pic);
        }
    }

    /**
     * Sends a "gift" reward worth coin to the shown user, with the gift type taken from the coin
     * value through GiftUtils. Success shows a toast, server code 1006 opens the charge pager with
     * the gift title, and connection errors are ignored.
     */
    private void sendGift(int coin) {
        AppUtils.logMessage(0, TAG, "sendGiftMsg ");
        HttpMethods.getInstance().sendReward("gift", GiftUtils.getGiftTypeValue(coin), coin, user.getUid(), new ApiRequest(new ResultCallback() {
            @Override
            public void onResult(Object result, String message) {
                AppUtils.logMessage(0, TAG, "sendGiftMsg onNext" + message);
                ToastUtils.showToast(getResources().getString(R.string.send_gift_success));
            }
        }, getActivity(), false, new ErrorListener() {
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
     * Sends a tracking event with the shown user's uid, such as "userInfoChat", "pv-start" or
     * "pv-end"; success and errors are both ignored.
     */
    private void sendMessage(String msg) {
        HttpMethods.getInstance().reportTracking(msg,
                String.valueOf(user.getUid()), new ApiRequest(new ResultCallback() {
                    @Override
                    public void onResult(Object result, String message) {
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

    /**
     * Opens the full-screen image viewer on the activity's fragment manager under tag "DF".
     */
    private void showImageDialog(String url) {
        ImageExpandDialog dialog = new ImageExpandDialog();
        dialog.setUrl(url);
        dialog.show(getActivity().getSupportFragmentManager(), "DF");
    }

    /**
     * Opens the video viewer the same way as the image viewer; it also gets the activity.
     */
    private void showVideoDialog(String url) {
        VideoExpandDialog dialog = new VideoExpandDialog(getActivity());
        dialog.setUrl(url);
        dialog.show(getActivity().getSupportFragmentManager(), "DF");
    }

    /**
     * Opens the charge pager without a title; reached when a non-VIP user lacks diamonds for a
     * call.
     */
    private void showRechargeDialog() {
        AppUtils.openPager(getActivity(), new AppUtils.ChargeCallBack() {
        });
    }

    /**
     * Opens the charge pager with the gift-charge title; reached from sendGift on server code
     * 1006.
     */
    private void showChargeDialog() {
        AppUtils.openPager(getActivity(), getResources().getString(R.string.charge_gift_title), new AppUtils.ChargeCallBack() {
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llVideoChat: {
                // Nothing happens while the signed-in user's info is null.
                UserBean me = DataManager.getInstance().getMyUserInfo();
                if (me != null) {
                    AppUtils.checkVipThenRun((BaseActivityNPC0) getActivity(),
                            getChildFragmentManager(),
                            new AppUtils.VipActionCallBack() {
                                @Override
                                public void onVip() {
                                    startChat();
                                }

                                @Override
                                public void onNotVip() {
                                    // Non-VIP callers are sent to recharge when they have no
                                    // diamonds or fewer than the profile's minimum. Example: 5
                                    // diamonds against a minimum of 10 opens recharge; 20 diamonds
                                    // starts the chat.
                                    if (!AppUtils.isVip() && (me.getDiamond() == 0
                                            || (user != null && me.getDiamond() < user.getMinConsumeDiamond()))) {
                                        showRechargeDialog();
                                    } else {
                                        startChat();
                                    }
                                }
                            });
                }
                break;
            }
            case R.id.tv_gift_box: {
                // The gift dialog is shown before its listener is set, so the listener is in place
                // by the time the user taps a gift.
                final BaseDialogFragment dialogFragment = new GiftDialog();
                dialogFragment.show(getChildFragmentManager(), "MyDialogFragment");
                dialogFragment.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {

                    @Override
                    public void onViewCreated(View dialogView) {

                    }

                    @Override
                    public void onButtonClick(int id) {
                        // A tap is turned into a coin price; a price of 0 or a tap on the bg view
                        // sends nothing.
                        int coin = GiftUtils.getGiftCoinPrice(id);
                        if (coin != 0 && id != R.id.bg) {
                            sendGift(coin);
                        }
                    }
                });
                break;
            }
            case R.id.ivMessageChat:
                Bundle chatArgs = new Bundle();
                // The chat page gets a slim ChatUserBean (uid, avatar, nickname) under
                // "key_base_bean" instead of the full user.
                ChatUserBean chatUserBean = new ChatUserBean();
                chatUserBean.setRelateUid(user.getUid());
                chatUserBean.setAvatar(user.getAvatar());
                chatUserBean.setNickname(user.getNickname());
                chatArgs.putSerializable("key_base_bean", chatUserBean);
                gotoPager(ChatDetailFragment.class, chatArgs);
                break;
            case R.id.iv_moment:
                Bundle bundle = new Bundle();
                // The moments page gets the full user bean under the same key.
                bundle.putSerializable("key_base_bean", user);
                gotoPager(MomentFragment.class, bundle);
                break;
            case R.id.iv_report: {
                showReportDialog();
            }
            break;
        }
    }

    /**
     * Only an online user (status 1) can be called: the call page gets the call type under
     * "key_base_bean" and the user under "key_base_bean_1", then the chat event is tracked. Busy
     * and offline users only get a toast.
     */
    private void startChat() {
        switch (user.getChatStatus()) {
            case 1: {
                Bundle bundle = new Bundle();
                bundle.putInt("key_base_bean", CallType.Call.getValue());
                bundle.putSerializable("key_base_bean_1", user);
                gotoPager(VideoCallFragment.class, bundle);
                sendMessage("userInfoChat");
            }
            break;
            case 2: {
                showToast(R.string.user_busy);
            }
            break;
            default: {
                showToast(R.string.user_offline);
            }
        }
    }

    /**
     * Fetches the current profile by uid; the result replaces user and redraws, unless the view is
     * already gone.
     */
    private void loadUserInfo() {
        HttpMethods.getInstance().fetchByCode(user.getUid(), new ApiRequest(new ResultCallback<UserBean>() {
            @Override
            public void onResult(UserBean bean, String message) {
                if (getView() == null) return;
                user = bean;
                updateViews();
            }
        }, getActivity(), false, (BaseActivityNPC0) getActivity()));
    }


    @Override
    protected void initView(View view) {
        setClickListeners(R.id.llVideoChat, R.id.ivMessageChat, R.id.iv_moment, R.id.iv_report);
        // The argument bean is drawn at once so the page is not blank while the fetch runs;
        // loadUserInfo reads its uid, so this order is needed.
        user = (UserBean) getArguments().getSerializable("key_base_bean");
        updateViews();
        loadUserInfo();

        // The preview views are looked up after the first draw; updateViews does not use them.
        progressBar = view.findViewById(R.id.progress_bar);

        previewLayout = view.findViewById(R.id.ll_preview);

        videoPlayer = view.findViewById(R.id.video_player);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    private void leaveChannel() {
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
        }
    }

    /**
     * Works on the player VideoViewManager holds as current, not on videoPlayer, and stops play
     * and leaves full screen only when each applies.
     */
    private void stopVideoPlayback() {
        if (VideoViewManager.instance().getCurrentVideoPlayer() == null)
            return;
        if (VideoViewManager.instance().getCurrentVideoPlayer().isPlaying()) {
            VideoViewManager.instance().getCurrentVideoPlayer().stopPlayback();
        }
        if (VideoViewManager.instance().getCurrentVideoPlayer().isFullScreen()) {
            VideoViewManager.instance().getCurrentVideoPlayer().stopFullScreen();
        }
    }

    /**
     * Leaves any call channel and stops playback after the base class has torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        leaveChannel();
        stopVideoPlayback();
    }

    /**
     * Gets permission results forwarded from onRequestPermissionsResult so it can act on them.
     */
    PermissionHelper permissionHelper = new PermissionHelper();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Shows a sheet with block, report and cancel. Block opens a second two-button dialog; its OK
     * button calls the block API, and on success the uid is appended to the stored block list,
     * which is created when none exists yet.
     */
    private void showReportDialog() {
        final BaseDialogFragment dialogFragment = new BaseDialogFragment();
        dialogFragment.setLayout(R.layout.dialog_report);
        dialogFragment.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {

            @Override
            public void onButtonClick(int id) {
                switch (id) {
                    case R.id.tv_block: {

                        // This inner dialog hides the outer one's name inside the block case, so
                        // its listener binds to the confirm dialog.
                        final BaseDialogFragment dialogFragment = new BaseDialogFragment();
                        dialogFragment.setLayout(R.layout.layout_two_btn_dialog);
                        dialogFragment.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
                            @Override
                            public void onViewCreated(View dialogView) {
                                ((TextView) dialogView.findViewById(R.id.tv1)).setText(String.format(getResources().getString(R.string.format_bolck), user.getNickname()));
                                ((TextView) dialogView.findViewById(R.id.tv2)).setText(String.format(getResources().getString(R.string.format_bolck_tip), user.getNickname()));
                                ((TextView) dialogView.findViewById(R.id.btn1)).setText(BaseApplication.getAppContext().getString(R.string.cancel));
                                ((TextView) dialogView.findViewById(R.id.btn2)).setText(BaseApplication.getAppContext().getString(R.string.ok_));

                                // Only the two buttons are wired; btn1 (cancel) matches no case
                                // and does nothing here.
                                dialogFragment.setDialogViewsOnClickListener(dialogView, R.id.btn1, R.id.btn2);
                            }

                            @Override
                            public void onButtonClick(int id) {
                                switch (id) {
                                    case R.id.btn2: {
                                        HttpMethods.getInstance().blockUser("" + user.getUid(), new ApiRequest(new ResultCallback() {
                                            @Override
                                            public void onResult(Object result, String message) {
                                                ToastUtils.showToast("Block Success");
                                                // The block list is read, extended and saved back,
                                                // so earlier blocked ids are kept.
                                                ArrayList<String> list = DataManager.getInstance().getBlockUserList();
                                                if (list == null) {
                                                    list = new ArrayList<>();
                                                }
                                                list.add("" + user.getUid());
                                                DataManager.getInstance().saveBlockUserList(list);
                                            }
                                        }, getActivity(), (BaseActivityNPC0) getActivity()));
                                    }
                                    break;
                                }
                            }
                        });
                        dialogFragment.show(getChildFragmentManager(), "MyDialogFragment");

                    }
                    break;
                    case R.id.tv_report: {
                        Bundle bundle = new Bundle();
                        // The report page takes the uid as a string under "uid".
                        bundle.putString("uid", "" + user.getUid());
                        gotoPager(ReportFragment.class, bundle);
                    }
                    break;
                    case R.id.tv_cancel: {
                        dialogFragment.dismiss();
                    }
                    break;
                }
            }

            @Override
            public void onViewCreated(View dialogView) {
                ((TextView) dialogView.findViewById(R.id.tv_block)).setText(String.format(getResources().getString(R.string.format_bolck), user.getNickname()));
                // The three options are wired only after the view exists, which is why this runs
                // in onViewCreated.
                dialogFragment.setDialogViewsOnClickListener(dialogView, R.id.tv_report, R.id.tv_block,
                        R.id.tv_cancel);
            }
        });
        dialogFragment.show(getChildFragmentManager(), "MyDialogFragment");
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
        super.onReturnResult(requestCode, resultCode, data);
        Log.e(TAG, "onReturnResult requestCode==" + requestCode + "  resultCode==" + resultCode);
    }

    /**
     * Ends a preview: zeroes progress so the next run reports "pv-start" again, stops playback,
     * hides the preview views and leaves any channel.
     */
    private void resetPreview() {
        progress = 0;
        stopVideoPlayback();
        previewLayout.setVisibility(View.GONE);
        setViewsInvisible(R.id.tv_recharge_tips);
        progressBar.setVisibility(View.GONE);
        if (surfaceView != null) {
            surfaceView.setVisibility(View.GONE);
        }
        if (videoPlayer != null) {
            videoPlayer.setVisibility(View.GONE);

        }
        leaveChannel();
    }

    /**
     * Ring angle in degrees, driven by the handler and reset by resetPreview.
     */
    int progress = 0;

    // advances the preview progress by 36 degrees each second until a full circle
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Clears any queued tick first so only one pending message drives the ring.
                handler.removeMessages(0);
                if (progress == 0) {
                    UserInfoFragment.this.sendMessage("pv-start");
                }

                showViews(R.id.ll_preview, R.id.tv_recharge_tips);
                hideViews(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
                // Each tick adds 36; ten ticks reach exactly 360, which is still drawn, and the
                // eleventh gives 396, which ends the preview and sends "pv-end".
                progress += 360 / 10;
                if (progress > 360) {
                    UserInfoFragment.this.sendMessage("pv-end");
                    resetPreview();
                } else {
                    AppUtils.logMessage(0, "progross", "progross = " + progress);
                    progressBar.update(progress, "");
                    // The next tick is queued one second later; it stops being queued once the
                    // preview ends.
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };
}
