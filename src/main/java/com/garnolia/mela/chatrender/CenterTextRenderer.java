/*
 * Replaces the base bind with a plain write of the message into tv_center, so no sender side,
 * header or content hook is used.
 */
package com.garnolia.mela.chatrender;

import com.chad.library.adapter.base.BaseViewHolder;
import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.ChatMessageBean;
import com.garnolia.mela.bean.ChatUserBean;

public class CenterTextRenderer extends BaseChatRenderer {
    @Override
    public void bindMessage(BaseViewHolder helper, ChatMessageBean item, ChatUserBean chatUser) {
        helper.setText(R.id.tv_center, item.getMessage());
    }
}
