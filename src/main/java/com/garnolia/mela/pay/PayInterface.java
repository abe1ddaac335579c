package com.garnolia.mela.pay;

import android.app.Activity;
import android.content.Intent;

import com.garnolia.mela.bean.ProductBean;

/**
 * One way of paying, driven by PayManager: init with the activity, set the callback, then Pay.
 */
public interface PayInterface {

    void init(Activity activity);

    void setCallBack(PayCallBack.inter callBack);

    /**
     * The activity result of a page the implementation opened.
     */
    void onReturnResult(int requestCode, int resultCode, Intent data);

    /**
     * PayManager shows the loading dialog just before this call; the implementation hides it when
     * its page opens.
     */
    void Pay(ProductBean bean);
}
