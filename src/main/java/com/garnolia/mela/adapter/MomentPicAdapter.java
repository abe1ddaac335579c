/*
 * Binds each moment to a list row: title, clap and comment counts, a like icon, a delete icon for
 * the signed-in user's own moments, and one preview image. Taps on the clap icon and report area
 * are always reported through the base adapter's child-click mechanism; taps on the delete icon
 * and preview are reported only in the cases set up below.
 */
package com.garnolia.mela.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.MomentBean;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.BitmapUtils;

public class MomentPicAdapter extends BaseQuickAdapter<MomentBean, BaseViewHolder> {


    public MomentPicAdapter(Context context) {
        super(R.layout.item_moment_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentBean item) {
        // A null or empty title is shown as an empty string.
        String title = TextUtils.isEmpty(item.getTitle()) ? "" : ("" + item.getTitle());
        helper.setText(R.id.tv_videoTitle, title);
        helper.setText(R.id.bt_clap_tv, "" + item.getMyClaps());
        helper.setText(R.id.bt_comment_tv, "" + item.getMyComments());
        helper.addOnClickListener(R.id.bt_clap_iv);
        helper.addOnClickListener(R.id.rl_report);
        // The delete icon is shown and made clickable only when a user is signed in and their uid
        // equals the moment's uid; otherwise it is made invisible but keeps its space.
        if (DataManager.getInstance().getMyUserInfo() != null && DataManager.getInstance().getMyUserInfo().getUid() == item.getUid()) {
            helper.setVisible(R.id.iv_delete, true);
            helper.addOnClickListener(R.id.iv_delete);
        } else {
            helper.setVisible(R.id.iv_delete, false);
        }
        if (item.getLikeStatus() == 1) {
            AppUtils.loadImageResource(R.drawable.zan_default, R.drawable.zan_click, helper.getView(R.id.bt_clap_iv));
        } else {
            AppUtils.loadImageResource(R.drawable.zan_default, R.drawable.zan_default, helper.getView(R.id.bt_clap_iv));
        }
        // The preview is chosen in this order: the first image (a video frame when its path
        // contains "mp4"), else the play URL, else the thumbnail URL.
        String url;
        if (item.getImages() != null && item.getImages().size() > 0) {
            String firstPath = item.getImages().get(0).getPath();
            if (firstPath.contains("mp4")) {
                AppUtils.loadImageBitmap(R.drawable.default_icon, BitmapUtils.getVideoFrame(firstPath), helper.getView(R.id.iv));
                return;
            }
            url = item.getImages().get(0).getPath();
        } else {
            if (!TextUtils.isEmpty(item.getPlayUrl())) {
                AppUtils.loadImageUrl(R.drawable.default_icon, item.getPlayUrl(), helper.getView(R.id.iv));
                // Only rows whose preview comes from a play URL get a click listener on the
                // preview.
                helper.addOnClickListener(R.id.iv);
                return;
            }
            url = item.getThumbnailUrl();
        }
        AppUtils.loadImageUrl(R.drawable.default_icon, url, helper.getView(R.id.iv));

    }


}
