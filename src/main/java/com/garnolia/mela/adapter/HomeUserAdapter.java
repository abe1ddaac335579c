/*
 * Drives the home user cards. The constructor's child-click listener sends an avatar tap to the
 * profile page, a message-icon tap to chat detail, and a video-icon tap through a VIP and balance
 * check before a call starts. The context passed in is cast to BaseActivityNPC0 for every
 * navigation, so it must be that activity type. convert sizes each card and shows name, age, state
 * and avatar, and for VIP viewers it also shows the diamond icons. sortByStatus reorders the
 * loaded list so online users come first and busy users second.
 */
package com.garnolia.mela.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.ChatUserBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.fragment.VideoCallFragment;
import com.garnolia.mela.fragment.ChatDetailFragment;
import com.garnolia.mela.fragment.UserInfoFragment;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.socket.CallType;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.ToastUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeUserAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {
    private Context context;

    public HomeUserAdapter(Context con) {
        super(R.layout.item_home);
        context = con;
        setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserBean item = (UserBean) adapter.getItem(position);

                Bundle bundle = null;
                switch (view.getId()) {
                    case R.id.iv:
                        bundle = new Bundle();
                        bundle.putSerializable("key_base_bean", item);
                        ((BaseActivityNPC0) context).gotoPager(UserInfoFragment.class, bundle);
                        break;
                    case R.id.iv_msg_chat:
                        bundle = new Bundle();
                        // Chat detail expects a ChatUserBean, so one is built from the tapped
                        // user's uid, avatar and nickname.
                        ChatUserBean baseBean = new ChatUserBean();
                        baseBean.setRelateUid(item.getUid());
                        baseBean.setAvatar(item.getAvatar());
                        baseBean.setNickname(item.getNickname());
                        bundle.putSerializable("key_base_bean", baseBean);
                        ((BaseActivityNPC0) context).gotoPager(ChatDetailFragment.class, bundle);
                        break;
                    case R.id.iv_video_chat:
                        UserBean myUser = DataManager.getInstance().getMyUserInfo();
                        if (myUser != null && item != null) {
                            // The call starts only if the current user's info has loaded and the
                            // tapped item still exists; otherwise a tap on the video icon does
                            // nothing.
                            AppUtils.checkVipThenRun((BaseActivityNPC0) context, ((BaseActivityNPC0) context).getSupportFragmentManager(), new AppUtils.VipActionCallBack() {
                                @Override
                                public void onVip() {
                                    startVideoCall(item);
                                }

                                @Override
                                public void onNotVip() {
                                    // A non-VIP needs a nonzero balance that covers the callee's
                                    // minimum. For example, 20 diamonds against a minimum of 30
                                    // opens the recharge prompt.
                                    if (AppUtils.isVip() || myUser.getDiamond() != 0 && myUser.getDiamond() >= item.getMinConsumeDiamond()) {
                                        startVideoCall(item);
                                    } else {
                                        showRechargePrompt();
                                    }
                                }
                            });
                        }
                        break;
                }
            }
        });
    }

    /**
     * The count argument is not read. The number of icons comes from getPreMinuteDiamond, and old
     * icons are removed first because rows are recycled.
     */
    private void bindDiamonds(BaseViewHolder helper, int count, UserBean user) {
        if (user.getPreMinuteDiamond() > 0) {
            helper.getView(R.id.ll1).setVisibility(View.VISIBLE);
            ((LinearLayout) helper.getView(R.id.ll1)).removeAllViews();

            // at most five diamond icons
            int maxFlags = user.getPreMinuteDiamond();
            if (maxFlags > 5) maxFlags = 5;

            for (int i = 0; i < maxFlags; i++) {
                View nodeView = LayoutInflater.from(context).inflate(R.layout.item_diamonds, null);
                ((LinearLayout) helper.getView(R.id.ll1)).addView(nodeView);
            }
        } else {
            helper.getView(R.id.ll1).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the chat status cached on the list item without refreshing it: 1 opens the call page, 2
     * shows the busy toast, and any other value shows the offline toast.
     */
    private void startVideoCall(UserBean user) {
        int status = user.getChatStatus();
        if (status == 1) {
            Bundle bundle = new Bundle();
            // The call page reads the call type and the callee from these two bundle keys.
            bundle.putInt("key_base_bean", CallType.Call.getValue());
            bundle.putSerializable("key_base_bean_1", user);
            ((BaseActivityNPC0) context).gotoPager(VideoCallFragment.class, bundle);
        } else if (status == 2)
            ToastUtils.showToast(context.getResources().getString(R.string.user_busy));
        else ToastUtils.showToast(context.getResources().getString(R.string.user_offline));
    }

    private void showRechargePrompt() {
        AppUtils.openPager(context, new AppUtils.ChargeCallBack() {
        });
    }

    /**
     * Sorts the list returned by getData in place, then notifies the adapter so every row rebinds
     * in the new order.
     */
    public void sortByStatus() {
        List<UserBean> list = getData();
        if (list == null || list.isEmpty()) return;
        Collections.sort(list, new Comparator<UserBean>() {
            @Override
            public int compare(UserBean o1, UserBean o2) {
                int status1 = o1.getChatStatus();
                int status2 = o2.getChatStatus();
                // Collections.sort is stable, so users with equal status keep their current order.
                // For example, statuses [0,2,1,0] become [1,2,0,0].
                if (status1 == status2) return 0;
                else if (status1 == 1) return -1;    // 等于1在线，排0位
                else if (status2 == 1) return 1;
                else if (status1 == 2) return -1;    // 等于2忙碌，排1位
                else if (status2 == 2) return 1;
                // Two users whose statuses are neither 1 nor 2 compare as equal even if their
                // values differ, so their relative order is left unchanged.
                return 0;
            }
        });
        notifyDataSetChanged();

    }

    @Override
    protected void convert(BaseViewHolder helper, UserBean item) {
        RelativeLayout container = helper.getView(R.id.container);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) container.getLayoutParams();
        // Each card is a third of the screen height, e.g. 2400 px gives 800 px, in the home grid
        // and in the search list alike.
        params.height = AppUtils.getScreenHeight(context) / 3; // 1/3
        container.setLayoutParams(params);
        // setGone takes a visibility flag: true shows the hot badge and false removes it from the
        // layout, so only user status 2 shows it.
        if (item.getUserStatus() == 2) {
            helper.setGone(R.id.iv_hot, true);
        } else {
            helper.setGone(R.id.iv_hot, false);
        }
        // These registrations are what route taps on the three views to the constructor's
        // child-click listener.
        helper.addOnClickListener(R.id.iv);
        helper.addOnClickListener(R.id.iv_video_chat);
        helper.addOnClickListener(R.id.iv_msg_chat);
        helper.setText(R.id.tvName, item.getNickname());
        // An age of 0 or less leaves the field blank instead of showing a number.
        helper.setText(R.id.tvAge, item.getAge() > 0 ? String.valueOf(item.getAge()) : "");
        if (AppUtils.isVip()) {
            helper.setVisible(R.id.ll1, true);
            bindDiamonds(helper, item.getPreMinuteDiamond(), item);
        } else {
            // Non-VIP viewers get neither the diamond row nor the user-type row, both removed from
            // the layout.
            helper.setGone(R.id.ll1, false);
            helper.setGone(R.id.ll_userType, false);
        }
        switch (item.getChatStatus()) {
            case 1:
                helper.setText(R.id.tvState, R.string.online);
                helper.setBackgroundRes(R.id.ivState, R.drawable.bg_user_state_online);
                break;
            case 2:
                helper.setText(R.id.tvState, R.string.busy);
                helper.setBackgroundRes(R.id.ivState, R.drawable.bg_user_state_busy);
                break;
            default:
                helper.setText(R.id.tvState, R.string.offline);
                helper.setBackgroundRes(R.id.ivState, R.drawable.bg_user_state_offline);
                break;
        }
        AppUtils.loadImageUrl(R.drawable.icon_default_head, item.getAvatar(), helper.getView(R.id.iv));
    }

}
