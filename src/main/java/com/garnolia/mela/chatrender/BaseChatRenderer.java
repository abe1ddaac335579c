/*
 * Binds one chat message into a row that holds both a peer layout and a self layout. It shows the
 * side that matches the sender and fills that side's nickname, relative time and avatar. It then
 * calls bindPeerContent or bindSelfContent, which subclasses override to fill the message body;
 * both are empty here.
 */
package com.garnolia.mela.chatrender;

import com.chad.library.adapter.base.BaseViewHolder;
import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.ChatMessageBean;
import com.garnolia.mela.bean.ChatUserBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.MsgTimeUtil;

public class BaseChatRenderer {
    private UserBean selfUser = DataManager.getInstance().getMyUserInfo();

    public void bindPeerContent(BaseViewHolder holder, ChatMessageBean item) {

    }

    public void bindMessage(BaseViewHolder helper, ChatMessageBean item, ChatUserBean chatUser) {
        // message types 10 and 8 get no bubble
        if (item.getMessageType() == 10
                || item.getMessageType() == 8) {
            return;
        }

        // A message counts as the peer's only when its sender uid equals the partner's relateUid;
        // any other sender is drawn on the self side.
        if (item.getFromUid() == chatUser.getRelateUid()) {
            // In this adapter library setGone shows the view on true and hides it on false; only
            // the peer avatar registers a child click.
            helper.setGone(R.id.rlPeer, true);
            helper.setGone(R.id.rlSelf, false);
            helper.setText(R.id.tvPeerNick, chatUser.getNickname());
            helper.setText(R.id.tvPeerTime, MsgTimeUtil.timeAgo(item.getTimestamp()));
            helper.addOnClickListener(R.id.ivPeerAvater);
            AppUtils.loadImageUrl(R.drawable.person, chatUser.getAvatar(), helper.getView(R.id.ivPeerAvater));
        } else {
            helper.setGone(R.id.rlPeer, false);
            helper.setGone(R.id.rlSelf, true);
            helper.setText(R.id.tvSelfNick, selfUser.getNickname());
            helper.setText(R.id.tvSelfTime, MsgTimeUtil.timeAgo(item.getTimestamp()));
            AppUtils.loadImageUrl(R.drawable.person, selfUser.getAvatar(), helper.getView(R.id.ivSelfAvater));
        }

        // The content hook runs after the header, so a subclass finds its side already visible.
        if (item.getFromUid() == chatUser.getRelateUid()) {
            bindPeerContent(helper, item);
        } else {
            bindSelfContent(helper, item);
        }
    }

    public void bindSelfContent(BaseViewHolder helper, ChatMessageBean item) {

    }
}
