/*
 * Drives the conversation list. Child clicks open the partner's profile, open the chat (clearing
 * its unread count), or start a video call after a VIP and balance check. Before a call, the
 * partner's status is fetched again from the server. The selectedChat field is shared state: each
 * click sets it, and the later server response reads it. convert builds each row's preview text,
 * time, diamond icons for VIP viewers and a capped unread badge, and getUnreadTotal sums the
 * unread counts across all rows.
 */
package com.garnolia.mela.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.socket.CallType;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.MsgTimeUtil;
import com.garnolia.mela.utils.ToastUtils;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<ChatUserBean, BaseViewHolder> {
    private Context context;
    private ChatUserBean selectedChat;

    public MessageAdapter(Context con) {
        super(R.layout.item_message);
        context = con;
        setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Saved in a field because requestCallStatus runs later and reads the partner uid
                // from it; it always holds the most recently tapped row.
                selectedChat = (ChatUserBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.ivAvater: {
                        // The profile page expects a UserBean, so one is built from the chat's
                        // partner uid, avatar and nickname.
                        UserBean user = new UserBean();
                        user.setUid(selectedChat.getRelateUid());
                        user.setAvatar(selectedChat.getAvatar());
                        user.setNickname(selectedChat.getNickname());
                        bundle.putSerializable("key_base_bean", user);
                        ((BaseActivityNPC0) context).gotoPager(UserInfoFragment.class, bundle);
                    }
                    break;
                    case R.id.iv_video_chat:
                        UserBean myUser = DataManager.getInstance().getMyUserInfo();
                        if (myUser != null) {
                            AppUtils.checkVipThenRun(((BaseActivityNPC0) context), ((BaseActivityNPC0) context).getSupportFragmentManager(), new AppUtils.VipActionCallBack() {
                                @Override
                                public void onVip() {
                                    startVideoCall();
                                }

                                @Override
                                public void onNotVip() {
                                    // Unlike the home cards, a non-VIP needs only a nonzero
                                    // balance here, with no per-callee minimum.
                                    if (AppUtils.isVip() || myUser.getDiamond() != 0) {
                                        startVideoCall();
                                    } else {
                                        showRechargePrompt();
                                    }
                                }
                            });
                        }
                        break;
                    case R.id.rlMessage: {
                        bundle.putSerializable("key_base_bean", selectedChat);
                        ((BaseActivityNPC0) context).gotoPager(ChatDetailFragment.class, bundle);
                        // Clearing the count and notifying hides this row's badge and lowers the
                        // sum that getUnreadTotal returns.
                        getItem(position).setUnReadCount(0);
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
        });
    }

    /**
     * Adds one icon per unit of count with no upper limit; for example, a diamond value of 3 gives
     * three icons. The row is hidden, while keeping its space, when the value is 0 or less.
     */
    private void bindDiamonds(BaseViewHolder helper, int count, ChatUserBean user) {
        if (user.getDiamond() > 0) {
            ((LinearLayout) helper.getView(R.id.ll1)).removeAllViews();
            helper.getView(R.id.ll1).setVisibility(View.VISIBLE);
            ((LinearLayout) helper.getView(R.id.ll1)).removeAllViews();
            for (int i = 0; i < count; i++) {
                if (context != null) {
                    View nodeView = LayoutInflater.from(context).inflate(R.layout.item_diamonds, null);
                    ((LinearLayout) helper.getView(R.id.ll1)).addView(nodeView);
                }
            }
        } else {
            helper.getView(R.id.ll1).setVisibility(View.INVISIBLE);
        }
    }

    private void showRechargePrompt() {
        AppUtils.openPager(context, new AppUtils.ChargeCallBack() {
        });
    }

    private void startVideoCall() {
        requestCallStatus();
    }

    private void requestCallStatus() {
        // Fetches fresh user info for the partner so the call decision uses the current chat
        // status rather than list data: 1 opens the call page, 2 shows busy, and anything else
        // shows offline.
        HttpMethods.getInstance().getUserInfo(selectedChat.getRelateUid(), new ApiRequest(new ResultCallback<UserBean>() {
            @Override
            public void onResult(UserBean result, String msg) {
                int status = result.getChatStatus();
                if (status == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_base_bean", CallType.Call.getValue());
                    bundle.putSerializable("key_base_bean_1", result);
                    ((BaseActivityNPC0) context).gotoPager(VideoCallFragment.class, bundle);
                } else if (status == 2)
                    ToastUtils.showToast(context.getResources().getString(R.string.user_busy));
                else ToastUtils.showToast(context.getResources().getString(R.string.user_offline));
            }
        }, (BaseActivityNPC0) context, true, (BaseActivityNPC0) context));
    }

    /**
     * Returns 0 for an empty or missing list; otherwise it adds up every row's unread count.
     */
    public int getUnreadTotal() {
        int res = 0;
        List<ChatUserBean> list = getData();
        if (list == null || list.isEmpty()) return res;
        for (ChatUserBean bean : list) {
            res += bean.getUnReadCount();
        }
        return res;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatUserBean item) {
        // Registers the three clickable views so their taps reach the constructor's child-click
        // listener.
        helper.addOnClickListener(R.id.rlMessage);
        helper.addOnClickListener(R.id.ivAvater);
        helper.addOnClickListener(R.id.iv_video_chat);
        helper.setText(R.id.tvNick, !TextUtils.isEmpty(item.getNickname()) ? item.getNickname() : "");
        helper.setText(R.id.tvMessage, !TextUtils.isEmpty(item.getLastMessage()) ? item.getLastMessage() : "");
        helper.setText(R.id.tvTime, !TextUtils.isEmpty(MsgTimeUtil.timeAgo(item.getTimestamp())) ? MsgTimeUtil.timeAgo(item.getTimestamp()) : "");

        // Types 1, 2 and 4 replace the preview with a fixed label, and type 13 shows the raw last
        // message. All four use the red color, while every other type uses white.
        if (item.getMessageType() == 1) {
            helper.setText(R.id.tvMessage, "[Video]");
            ((TextView) helper.getView(R.id.tvMessage)).setTextColor(context.getResources().getColor(R.color.color_FF2E2E));
        } else if (item.getMessageType() == 2) {
            helper.setText(R.id.tvMessage, "[Image]");
            ((TextView) helper.getView(R.id.tvMessage)).setTextColor(context.getResources().getColor(R.color.color_FF2E2E));
        } else if (item.getMessageType() == 4) {
            helper.setText(R.id.tvMessage, "[Voice]");
            ((TextView) helper.getView(R.id.tvMessage)).setTextColor(context.getResources().getColor(R.color.color_FF2E2E));
        } else if (item.getMessageType() == 13) {
            helper.setText(R.id.tvMessage, item.getLastMessage());
            ((TextView) helper.getView(R.id.tvMessage)).setTextColor(context.getResources().getColor(R.color.color_FF2E2E));
        } else {
            helper.setText(R.id.tvMessage, !TextUtils.isEmpty(item.getLastMessage()) ? item.getLastMessage() : "");
            ((TextView) helper.getView(R.id.tvMessage)).setTextColor(context.getResources().getColor(R.color.white));
        }
        if (AppUtils.isVip()) {
            helper.setVisible(R.id.ll1, true);
            bindDiamonds(helper, item.getDiamond(), item);
        } else {
            helper.setGone(R.id.ll1, false);
        }
        // Runs after the type labels, so a last message containing a comma shows only the text
        // before the first comma in every case. For example, "hi,there" shows "hi". Because split
        // drops trailing empty parts, "hi," stays whole.
        if (!TextUtils.isEmpty(item.getLastMessage())) {
            if (item.getLastMessage().split(",").length > 1)
                helper.setText(R.id.tvMessage, item.getLastMessage().split(",")[0]);
        }
        TextView tvUnCount = helper.getView(R.id.tvUnReadCount);
        if (item.getUnReadCount() > 0) {
            tvUnCount.setVisibility(View.VISIBLE);
            // Counts above 99 are capped; for example, 150 shows "99+".
            tvUnCount.setText(item.getUnReadCount() > 99 ? "99+" : item.getUnReadCount() + "");
        } else {
            // INVISIBLE keeps the badge's space in the layout, so row alignment does not shift
            // when there are no unread messages.
            tvUnCount.setVisibility(View.INVISIBLE);
        }
        AppUtils.loadImageUrl(R.drawable.person, item.getAvatar(), helper.getView(R.id.ivAvater));
    }
}
