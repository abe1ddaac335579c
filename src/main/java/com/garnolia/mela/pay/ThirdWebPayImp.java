/*
 * Opens a third-party web payment. Pay sends the product's id and the string from setParams to
 * fetchProductByCode, takes the pay URL from the returned BrivetorBean, and shows it in
 * WebActivityNPC0 on the UI thread. The page is started without asking for a result, so
 * onReturnResult has nothing to handle and no order number is kept for a later query.
 */
package com.garnolia.mela.pay;

import android.app.Activity;
import android.content.Intent;

import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.BrivetorBean;
import com.garnolia.mela.bean.ProductBean;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.web.WebActivityNPC0;

public class ThirdWebPayImp implements PayInterface {
    private static final String TAG = "ThirdWebPayImp";
    private PayCallBack.inter mPayCallBack;

    @Override
    public void init(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setCallBack(PayCallBack.inter callBack) {
        mPayCallBack = callBack;
    }

    @Override
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Set by init; Pay casts it to BaseActivityNPC0 when building the request, so it must be one
     * of those or null.
     */
    Activity mActivity;
    String mParams;

    /**
     * Passed to the server in the slot Brivetor uses for the method id; null if never set.
     */
    public void setParams(String params) {
        mParams = params;
    }

    @Override
    public void Pay(final ProductBean bean) {
        // The reply's second argument, info, is ignored; only the pay URL inside BrivetorBean is
        // used.
        HttpMethods.getInstance().fetchProductByCode(bean.getProductIosId(), mParams, new ApiRequest(new ResultCallback<BrivetorBean>() {
            @Override
            public void onResult(final BrivetorBean payBean, String info) {
                final String url = payBean.getPayUrl();
                // When mActivity is null the earlier cast passes and instanceof is false here, so
                // the reply is dropped without hiding the loading dialog.
                if (mActivity instanceof BaseActivityNPC0) {
                    ((BaseActivityNPC0) mActivity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseActivityNPC0) mActivity).hideLoadingDialog();
                            AppUtils.logMessage(0, TAG, "ThirdWebPayImp = " + url);
                            //创建订单成功
                            Intent i = new Intent((BaseActivityNPC0) mActivity, WebActivityNPC0.class
                            );
                            // Unlike the other web payments, no isFromPay flag is set, so
                            // WebActivityNPC0 treats this as an ordinary page.
                            i.putExtra("URL", url);
                            ((BaseActivityNPC0) mActivity).startActivity(i);
                        }
                    });
                }
            }
        }, (BaseActivityNPC0) mActivity));
    }

}
