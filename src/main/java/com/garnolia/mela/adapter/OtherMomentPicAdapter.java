/*
 * Binds another user's moment to a list row: title, clap count, like icon, author avatar, name,
 * age, post time, online state and one preview image. Taps on clap, report, avatar and video-chat
 * are always registered for the base adapter's child-click listener, and the preview is registered
 * only when it comes from a play URL. The delete icon stays hidden, and a video marker shows only
 * over previews taken from a play URL.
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

public class OtherMomentPicAdapter extends BaseQuickAdapter<MomentBean, BaseViewHolder> {


    public OtherMomentPicAdapter(Context context) {
        super(R.layout.item_moment_pic_other);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentBean item) {
        String title = TextUtils.isEmpty(item.getTitle()) ? "" : ("" + item.getTitle());
        helper.setText(R.id.tv_videoTitle, title);
        // A count of zero or less is shown as "0".
        if(item.getMyClaps()>0){
            helper.setText(R.id.bt_clap_tv,""+item.getMyClaps());
        }else{
            helper.setText(R.id.bt_clap_tv,"0");
        }
        helper.addOnClickListener(R.id.bt_clap_iv);
        helper.addOnClickListener(R.id.rl_report);
        helper.addOnClickListener(R.id.ivAvater);
        helper.addOnClickListener(R.id.iv_video_chat);

        // the owner check has no effect here: the delete button is always hidden below
        if (DataManager.getInstance().getMyUserInfo() != null && DataManager.getInstance().getMyUserInfo().getUid() == item.getUid()) {
        }

      // With setVisible false the view is invisible but still takes up its space.
      helper.setVisible(R.id.iv_delete, false);

        // setGone with false removes the title view from the layout when there is no title, so the
        // row closes up; a non-empty title makes it visible again.
        if (TextUtils.isEmpty(item.getTitle())) {
            helper.setGone(R.id.tv_videoTitle, false);
        }else {
            helper.setGone(R.id.tv_videoTitle, true);
        }
        if (item.getLikeStatus() == 1) {
            AppUtils.loadImageResource(R.drawable.zan_default, R.drawable.zan_click, helper.getView(R.id.bt_clap_iv));
        } else {
            AppUtils.loadImageResource(R.drawable.zan_default, R.drawable.zan_default, helper.getView(R.id.bt_clap_iv));
        }
        AppUtils.loadImageUrl(R.drawable.default_icon, item.getAvatar(), helper.getView(R.id.ivAvater));
        helper.setText(R.id.tvName, item.getNickname());
        helper.setText(R.id.tv_time, item.getCreatedTime());
        // An age of zero or less leaves the field blank.
        helper.setText(R.id.tvAge, item.getAge() > 0 ? String.valueOf(item.getAge()) : "");
        // Status 1 means online and 2 busy; 0 and any other value fall through to the offline look
        // because default sits directly above case 0.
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
        // The video marker is hidden on every bind, so a recycled row does not keep it from an
        // earlier play-URL item.
        helper.setGone(R.id.iv_video,false);
        String url;
        // The preview is chosen in this order: the first image (a video frame for paths containing
        // "mp4"), then the play URL, then the thumbnail URL.
        if (item.getImages() != null && item.getImages().size() > 0) {
            String firstPath = item.getImages().get(0).getPath();
            if (firstPath.contains("mp4")) {
                AppUtils.loadImageBitmap(R.drawable.default_icon, BitmapUtils.getVideoFrame(firstPath), helper.getView(R.id.iv));
                return;
            } else {
                url = item.getImages().get(0).getPath();
            }
        } else {
            if (!TextUtils.isEmpty(item.getPlayUrl())) {
                AppUtils.loadImageUrl(R.drawable.default_icon, item.getPlayUrl(), helper.getView(R.id.iv));
                if(!TextUtils.isEmpty(item.getPlayUrl())) {
                    helper.setVisible(R.id.iv_video, true);
                }
                helper.addOnClickListener(R.id.iv);
                return;
            }
            url = item.getThumbnailUrl();
        }
        AppUtils.loadImageUrl(R.drawable.default_icon, url, helper.getView(R.id.iv));

    }


}
