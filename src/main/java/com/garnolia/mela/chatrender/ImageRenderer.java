/*
 * Shows an image message without tap handling. The base bind picks the side, and the matching
 * override shows the image container and loads the message text as the image URL, with a person
 * drawable as fallback.
 */
package com.garnolia.mela.chatrender;

import com.chad.library.adapter.base.BaseViewHolder;
import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.ChatMessageBean;
import com.garnolia.mela.utils.AppUtils;

public class ImageRenderer extends BaseChatRenderer {
    @Override
    public void bindPeerContent(BaseViewHolder helper, ChatMessageBean item) {
        super.bindPeerContent(helper, item);
        helper.setGone(R.id.rl_peer_img, true);
        // Without the image view the container still shows, but empty.
        if (helper.getView(R.id.iv_peer_img) != null) {
            AppUtils.loadImageUrl(R.drawable.person, item.getMessage(), helper.getView(R.id.iv_peer_img));
        }
    }

    @Override
    public void bindSelfContent(BaseViewHolder helper, ChatMessageBean item) {
        super.bindSelfContent(helper, item);
        helper.setGone(R.id.rl_self_img, true);
        if (helper.getView(R.id.iv_self_img) != null) {
            AppUtils.loadImageUrl(R.drawable.person, item.getMessage(), helper.getView(R.id.iv_self_img));
        }
    }
}
