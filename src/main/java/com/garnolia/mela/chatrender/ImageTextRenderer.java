/*
 * Shows a text message that may carry a gift icon: text before the first comma becomes the
 * caption, and the part after it picks the icon. The base bind picks the side; each override sets
 * the caption and shows or hides the icon view.
 */
package com.garnolia.mela.chatrender;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.ChatMessageBean;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.GiftUtils;

public class ImageTextRenderer extends BaseChatRenderer {
    @Override
    public void bindPeerContent(BaseViewHolder helper, ChatMessageBean item) {
        super.bindPeerContent(helper, item);
        String text;
        // For an empty or null message nothing is set or hidden, so a reused row keeps its earlier
        // content.
        if (TextUtils.isEmpty(item.getMessage()) == false) {
            helper.setGone(R.id.iv_peer_img, true);
            // message is "text,id"
            String[] seg = item.getMessage().split(",");
            // For "Hello,12" the segments are "Hello" and "12". The drawable GiftUtils returns for
            // "12" is the placeholder, the whole message loads as the URL, and the caption is
            // "Hello". "Hello," splits to one segment, so the icon hides.
            if(seg.length > 1) {
                AppUtils.loadImageUrl(GiftUtils.getGiftIconResByIdString(seg[1]), item.getMessage(), helper.getView(R.id.iv_peer_img));
                text = seg[0];
            } else {
                helper.setGone(R.id.iv_peer_img, false);
                text = item.getMessage();
            }
            helper.setText(R.id.tvPeerContent, text);
        }
    }

    @Override
    public void bindSelfContent(BaseViewHolder helper, ChatMessageBean item) {
        super.bindSelfContent(helper, item);
        String text;
        if (TextUtils.isEmpty(item.getMessage()) == false) {
            helper.setGone(R.id.iv_self_img, true);
            String[] seg = item.getMessage().split(",");
            if(seg.length > 1) {
                AppUtils.loadImageUrl(GiftUtils.getGiftIconResByIdString(seg[1]), item.getMessage(), helper.getView(R.id.iv_self_img));
                text = seg[0];
            } else {
                helper.setGone(R.id.iv_self_img, false);
                text = item.getMessage();
            }
            helper.setText(R.id.tvSelfContent, text);
        }
    }
}
