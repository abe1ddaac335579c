/*
 * Shows notifications as rows with an avatar and a message line, and opens the related user's
 * profile when a row is tapped. convert registers the row container for child clicks, and the
 * listener set in the constructor answers those clicks by building a user bean and asking the
 * hosting activity to open the profile page.
 */
package com.garnolia.mela.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.NotificationBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.fragment.UserInfoFragment;
import com.garnolia.mela.utils.AppUtils;

public class NotificationAdapter extends BaseQuickAdapter<NotificationBean, BaseViewHolder> {

    /**
     * The click handler casts this to BaseActivityNPC0 to open pages, so it must be one.
     */
    private Context context;

    public NotificationAdapter(Context context) {
        super(R.layout.item_notification);
        this.context = context;
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                NotificationBean notificationBean = (NotificationBean) adapter.getItem(position);
                UserBean userBean = new UserBean();
                // Only the uid is filled in, so the profile page receives nothing else about the
                // user from this bundle.
                userBean.setUid(notificationBean.getRelateUid());

                bundle.putSerializable("key_base_bean", userBean);
                ((BaseActivityNPC0) NotificationAdapter.this.context).gotoPager(UserInfoFragment.class, bundle);

            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, NotificationBean item) {
        helper.addOnClickListener(R.id.container);
        AppUtils.loadImageUrl(R.drawable.icon_default_head_black, item.getAvatar(), helper.getView(R.id.ivAvater));
        // Nickname and title are joined with a single space.
        helper.setText(R.id.tvMessage, item.getNickname() + " " + item.getTitle());
    }
}
