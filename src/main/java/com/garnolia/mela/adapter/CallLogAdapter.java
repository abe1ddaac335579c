/*
 * Binds call history rows, showing the direction icon, avatar, name, formatted time, duration text
 * and diamond count for each CallLogBean.
 */
package com.garnolia.mela.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.CallLogBean;
import com.garnolia.mela.utils.AppUtils;

public class CallLogAdapter extends BaseQuickAdapter<CallLogBean, BaseViewHolder> {
    Context context;

    public CallLogAdapter(Context context) {
        super(R.layout.item_call_log);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CallLogBean item) {
        int type = R.drawable.call_in;
        // A caller type of 1 selects the outgoing icon; every other value shows the incoming icon.
        if (item.getCallerType() == 1) type = R.drawable.call_out;
        AppUtils.loadImageResource(0, type, helper.getView(R.id.iv_call_type));
        AppUtils.loadImageUrl(0, item.getAvatar(), helper.getView(R.id.iv_avater));
        helper.setText(R.id.tv_name, "" + item.getNickname());
        helper.setText(R.id.tv_time, "" + AppUtils.formatDateTime(item.getCreateTimestamp()));
        // The seconds description is inserted into the format_call_duration string resource.
        helper.setText(R.id.tv_duration, String.format(context.getResources().getString(R.string.format_call_duration), "" + item.getSecondDesc()));
        helper.setText(R.id.tv_diamond_count, "" + item.getDiamond());
    }
}
