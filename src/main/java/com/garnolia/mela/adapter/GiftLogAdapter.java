/*
 * Binds gift history rows, using the item's price string as the gift id to look up the icon and
 * name through GiftUtils.
 */
package com.garnolia.mela.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.GiftLogBean;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.GiftUtils;

public class GiftLogAdapter extends BaseQuickAdapter<GiftLogBean, BaseViewHolder> {

    public GiftLogAdapter(Context context) {
        super(R.layout.item_gift_log);
    }

    @Override
    protected void convert(BaseViewHolder helper, GiftLogBean item) {
        String price=item.getPrice();
        AppUtils.loadImageResource(0, GiftUtils.getGiftIconResByIdString(price), helper.getView(R.id.iv_img));
        helper.setText(R.id.tv_name,GiftUtils.getGiftNameById(price));
        // Shows the count with an "x " prefix; for example, 3 gifts display as "x 3".
        helper.setText(R.id.tv_gift_count, "x "+item.getNum());
    }
}
