/*
 * Opens a web recharge page without any server call. Pay takes the base URL from remote config, or
 * a built-in default when that value is empty, appends the token and the product id, and starts
 * WebActivityNPC0 directly on the calling thread. The callback and result hooks are empty.
 */
package com.garnolia.mela.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.ProductBean;
import com.garnolia.mela.config.RemoteConfigManager;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.web.WebActivityNPC0;

public class WebPayImp implements PayInterface{

    Activity mActivity;

    @Override
    public void init(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setCallBack(PayCallBack.inter callBack) {

    }

    @Override
    public void onReturnResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void Pay(ProductBean bean) {
        String url_web= RemoteConfigManager.getInstance().getValue(RemoteConfigManager.PAY_WAY_WEB_URL_KEY);
        // TextUtils.isEmpty is true for both null and "", so a missing key and a blank value both
        // fall back to the default.
        if (TextUtils.isEmpty(url_web)) {
            url_web = "https://w.pay.example/recharge.html?id=";
        }

        String url = url_web;
        // Casts before the instanceof check below, so a non-BaseActivityNPC0 fails here.
        Intent i = new Intent((BaseActivityNPC0) mActivity, WebActivityNPC0.class);
        i.putExtra("isFromPay", true);
        // Example: a base ending in "?id=", token T and product P give "...?id=T&productId=P", so
        // the token fills the first parameter.
        i.putExtra("URL", url + DataManager.getInstance().getToken() + "&productId=" +
                bean.getProductIosId());
        ((BaseActivityNPC0) mActivity).startActivity(i);
        if (mActivity instanceof BaseActivityNPC0) {
            ((BaseActivityNPC0) mActivity).hideLoadingDialog();
        }
    }

}
