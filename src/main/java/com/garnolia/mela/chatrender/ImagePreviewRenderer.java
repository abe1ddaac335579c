/*
 * Shows an image message on its sender's side, loading the message text as the image URL with a
 * person drawable as placeholder, and opens a preview dialog on tap. The base bindMessage picks
 * the side and calls one of the two overrides. Each tap builds a fresh dialog from the URL of the
 * item captured at bind time.
 */
package com.garnolia.mela.chatrender;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.ChatMessageBean;
import com.garnolia.mela.dialog.VideoExpandDialog;
import com.garnolia.mela.utils.AppUtils;

import java.util.List;

public class ImagePreviewRenderer extends BaseChatRenderer {
    Context context;
    List<ChatMessageBean> messages;

    /**
     * The context must be a BaseActivityNPC0, because showImagePreview casts it to reach the
     * fragment manager; any other context throws ClassCastException on the first tap.
     */
    public ImagePreviewRenderer(Context context, List<ChatMessageBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    private void showImagePreview(String url) {
        final VideoExpandDialog dialog = new VideoExpandDialog(context);
        dialog.setUrl(url);
        dialog.show(((BaseActivityNPC0) context).getSupportFragmentManager(), "DF");
    }

    @Override
    public void bindPeerContent(BaseViewHolder helper, ChatMessageBean item) {
        super.bindPeerContent(helper, item);
        helper.setGone(R.id.rl_peer_img, true);
        // A layout without this view skips both the load and the tap handler, leaving only the
        // container shown.
        if (helper.getView(R.id.iv_peer_img) != null) {
            AppUtils.loadImageUrl(R.drawable.person, item.getMessage(), helper.getView(R.id.iv_peer_img));
            // Stores the adapter position at bind time. The click handler previews the bound item,
            // so rows inserted above it later do not change which image opens.
            helper.getView(R.id.iv_peer_img).setTag(R.id.tag_first, helper.getAdapterPosition());
            // A view holds one click listener, so this replaces the handler from the row's
            // previous message.
            helper.getView(R.id.iv_peer_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImagePreview(item.getMessage());
                }
            });
        }
    }

    @Override
    public void bindSelfContent(BaseViewHolder helper, ChatMessageBean item) {
        super.bindSelfContent(helper, item);
        helper.setGone(R.id.rl_self_img, true);
        if (helper.getView(R.id.iv_self_img) != null) {
            AppUtils.loadImageUrl(R.drawable.person, item.getMessage(), helper.getView(R.id.iv_self_img));
            helper.getView(R.id.iv_self_img).setTag(R.id.tag_first, helper.getAdapterPosition());
            helper.getView(R.id.iv_self_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImagePreview(item.getMessage());
                }
            });
        }
    }
}
