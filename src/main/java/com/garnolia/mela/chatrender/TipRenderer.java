/*
 * Same body as the centered text renderer: writes the message into tv_center and skips the base
 * header and sender test.
 */
package com.garnolia.mela.chatrender;

import com.chad.library.adapter.base.BaseViewHolder;
import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.ChatMessageBean;
import com.garnolia.mela.bean.ChatUserBean;

public class TipRenderer extends BaseChatRenderer {
    @Override
    public void bindMessage(BaseViewHolder helper, ChatMessageBean item, ChatUserBean chatUser) {
        helper.setText(R.id.tv_center, item.getMessage());
    }
}
