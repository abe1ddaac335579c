package com.garnolia.mela.chatrender;

import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.ChatMessageBean;
import com.garnolia.mela.bean.ChatUserBean;

/**
 * Like CenterTextRenderer, fills only the centered text view.
 */
public class TipRenderer extends BaseChatRenderer {
    @Override
    public void bindMessage(c.c.a.c.a.c_2 helper, ChatMessageBean m, ChatUserBean senderUser) {
        helper.setText(R.id.tv_center, m.getMessage());
    }
}
