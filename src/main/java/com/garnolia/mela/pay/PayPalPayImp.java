/*
 * Starts a server-side order for the product and shows the returned page. createOrder yields a
 * URL, the current token is appended to it, and the page is opened in WebActivityNPC0 on the UI
 * thread without waiting for a result. init must run before Pay, which casts the stored activity
 * while building the request.
 */
package com.garnolia.mela.pay;

import android.app.Activity;
import android.content.Intent;

import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.ProductBean;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.web.WebActivityNPC0;

/**
 * Pays by asking the server to create an order and opening the returned URL in WebActivityNPC0;
 * completion is not reported through the callback.
 */
public class PayPalPayImp implements PayInterface {

    private static final String TAG = "PayPalPayImp";
    private PayCallBack.inter mPayCallBack;
    Activity mActivity;

    @Override
    public void init(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setCallBack(PayCallBack.inter callBack) {
        mPayCallBack = callBack;
    }

    /**
     * Empty because the page is opened with startActivity, not for a result, so no request code
     * ever comes back for it.
     */
    @Override
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
    }


    @Override
    public void Pay(final ProductBean bean) {
        // Casting mActivity while building ApiRequest means a non-null activity that is not a
        // BaseActivityNPC0 throws before the request is sent; the orderNo argument of onResult is
        // not used.
        HttpMethods.getInstance().createOrder(bean.getProductIosId(), new ApiRequest(new ResultCallback<String>() {
            @Override
            public void onResult(final String url, String orderNo) {
                // Only a BaseActivityNPC0 can hide the loading dialog and start the page, so any other
                // activity gets no page.
                if (mActivity instanceof BaseActivityNPC0){
                    ((BaseActivityNPC0)mActivity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivityNPC0)mActivity).hideLoadingDialog();
                            AppUtils.logMessage(0, TAG, "paypal = " + url);
                            Intent i = new Intent((BaseActivityNPC0)mActivity, WebActivityNPC0.class);
                            // The token is concatenated with no separator, so the server's URL
                            // must already end exactly where the token belongs, such as after a
                            // query parameter's equals sign.
                            i.putExtra("URL", url + DataManager.getInstance().getToken());
                            i.putExtra("isFromPay", true);
                            ((BaseActivityNPC0) mActivity).startActivity(i);
                        }
                    });
                }
            }
        }, (BaseActivityNPC0) mActivity));
    }

}
