/*
 * Lists ranked users for either the popularity board or the wealth board, chosen by type, showing
 * rank, nickname, age, online state, avatar and a score. convert registers the container, message
 * and video-chat views for child clicks. The listener set in the constructor opens the user's
 * profile or a chat page, or starts a video call after a VIP check. Calls go through startCall,
 * which goes ahead only when the target is online, and non-VIP callers with too few diamonds get
 * the recharge dialog instead.
 */
package com.garnolia.mela.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.ChatUserBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.fragment.ChatDetailFragment;
import com.garnolia.mela.fragment.VideoCallFragment;
import com.garnolia.mela.fragment.PopularWealthyFragment;
import com.garnolia.mela.fragment.UserInfoFragment;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.socket.CallType;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.ToastUtils;

public class PopularWealthyAdapter extends BaseQuickAdapter<UserBean, BaseViewHolder> {

    /**
     * Cast to BaseActivityNPC0 for every page change, so it must be one.
     */
    private Context context;

    /**
     * Compared with PopularWealthyFragment.TYPE_POPULAR; any other value renders the diamond
     * board.
     */
    int type;

    public PopularWealthyAdapter(Context context, int type) {
        super(R.layout.item_popular_wealthy);
        this.context = context;
        this.type = type;

        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle;
                UserBean user = (UserBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.container:
                        bundle = new Bundle();
                        bundle.putSerializable("key_base_bean", user);
                        ((BaseActivityNPC0) context).gotoPager(UserInfoFragment.class, bundle);
                        break;
                    case R.id.iv_msg_chat:
                        bundle = new Bundle();
                        // The chat page receives a ChatUserBean that holds only the target's uid
                        // (as relateUid), avatar and nickname.
                        ChatUserBean chatUserBean = new ChatUserBean();
                        chatUserBean.setRelateUid(user.getUid());
                        chatUserBean.setAvatar(user.getAvatar());
                        chatUserBean.setNickname(user.getNickname());
                        bundle.putSerializable("key_base_bean", chatUserBean);
                        ((BaseActivityNPC0) context).gotoPager(ChatDetailFragment.class, bundle);
                        break;
                    case R.id.iv_video_chat:
                        UserBean myUser = DataManager.getInstance().getMyUserInfo();
                        // With no signed-in user the tap does nothing.
                        if (myUser != null) {
                            AppUtils.checkVipThenRun(
                                    (BaseActivityNPC0) context,
                                    ((BaseActivityNPC0) context).getSupportFragmentManager(),
                                    new AppUtils.VipActionCallBack() {
                                        @Override
                                        public void onVip() {
                                            startCall(user);
                                        }

                                        @Override
                                        public void onNotVip() {
                                            // VIP status is checked again here before the diamond
                                            // rule applies.
                                            if (!AppUtils.isVip()) {
                                                // The caller needs a nonzero balance that is at
                                                // least the target's minimum. For example, 50
                                                // diamonds against a minimum of 100 opens the
                                                // recharge dialog, and no call starts.
                                                if ((myUser.getDiamond() == 0) ||
                                                        ((user != null) && myUser.getDiamond() < user.getMinConsumeDiamond())) {
                                                    showRechargeDialog();
                                                    return;
                                                }
                                            }
                                            startCall(user);
                                        }
                                    }
                            );
                        }
                        break;
                }
            }
        });
    }

    private void showRechargeDialog() {
        AppUtils.showChargeDialog(context);
    }

    private void startCall(UserBean user) {
        // Only status 1 starts a call. Status 2 shows a busy toast, and 0 or any unknown value
        // shows the offline toast because default falls into case 0.
        switch (user.getChatStatus()) {
            default:
            case 0:
                ToastUtils.showToast(context.getResources().getString(R.string.user_offline));
                break;
            case 1:
                Bundle bundle = new Bundle();
                // The call type is stored under "key_base_bean" as an int, and the user under
                // "key_base_bean_1".
                bundle.putInt("key_base_bean", CallType.Call.getValue());
                bundle.putSerializable("key_base_bean_1", user);
                ((BaseActivityNPC0) context).gotoPager(VideoCallFragment.class, bundle);
                break;
            case 2:
                ToastUtils.showToast(context.getResources().getString(R.string.user_busy));
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, UserBean item) {
        helper.addOnClickListener(R.id.iv_video_chat);
        helper.addOnClickListener(R.id.iv_msg_chat);
        helper.addOnClickListener(R.id.container);
        helper.setText(R.id.tvNick, item.getNickname());
        // Rank is the adapter position plus 3, so the first row shows 3 and the fifth shows 7.
        int rank = helper.getAdapterPosition() + 3;
        helper.setText(R.id.tv_range, "" + rank);
        helper.setText(R.id.tvAge, item.getAge() > 0 ? String.valueOf(item.getAge()) : "");
        switch (item.getChatStatus()) {
            default:
            case 0:
                helper.setText(R.id.tvState, R.string.offline);
                helper.setBackgroundRes(R.id.ivState, R.drawable.bg_user_state_offline);
                break;
            case 1:
                helper.setText(R.id.tvState, R.string.online);
                helper.setBackgroundRes(R.id.ivState, R.drawable.bg_user_state_online);
                break;
            case 2:
                helper.setText(R.id.tvState, R.string.busy);
                helper.setBackgroundRes(R.id.ivState, R.drawable.bg_user_state_busy);
                break;
        }
        AppUtils.loadImageUrl(R.drawable.icon_default_head, item.getAvatar(), helper.getView(R.id.ivAvater));
        if (type == PopularWealthyFragment.TYPE_POPULAR) {
            // Popularity arrives as a string that is parsed and then truncated, so "1234.9" shows
            // as 1234. A null or empty value shows blank, and a non-numeric string throws
            // NumberFormatException.
            helper.setText(R.id.tv_hot_num, !TextUtils.isEmpty(item.getPopularity()) ? "" + (int) Double.parseDouble(item.getPopularity()) : "");
            AppUtils.loadImageResource(R.drawable.popular_rank, R.drawable.popular_rank, helper.getView(R.id.iv_icon));
        } else {
            // The wealth board shows the user's diamond count in place of popularity.
            helper.setText(R.id.tv_hot_num, "" + item.getDiamond());
            AppUtils.loadImageResource(R.drawable.home_hot, R.drawable.home_diamond, helper.getView(R.id.iv_icon));

        }
    }
}
