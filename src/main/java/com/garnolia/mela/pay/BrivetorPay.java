/*
 * Runs a Brivetor checkout in two steps. Pay asks the server for a pay URL and an order number for
 * the product and the chosen method id, then opens that URL in WebActivityNPC0 for a result.
 * onReturnResult, fed from the host activity's result, passes the saved order number to the
 * callback's brivetorQuery. init must come before Pay, which casts the stored activity, and only
 * the latest order number is kept.
 */
package com.garnolia.mela.pay;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.BrivetorBean;
import com.garnolia.mela.bean.ProductBean;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.web.WebActivityNPC0;

import java.util.HashMap;

/**
 * Brivetor checkout: fetches a pay URL for the chosen method, opens it for a result, then asks the
 * callback to query the order.
 */
public class BrivetorPay implements PayInterface {

    public static final String TAG = "BrivetorPay";

    /**
     * Method ids sent as the second argument of fetchProductByCode; setPmId accepts any string,
     * and UPI is the default.
     */
    public static final String PMID_UPI = "upi_in";
    public static final String PMID_EBANKING = "ebanking_in";
    public static final String PMID_PAYTM = "paytm_in";

    Activity mActivity;

    public static final String API_KEY = "YOUR_BRIVETOR_API_KEY";
    /**
     * Request code the pay page is started with; onReturnResult ignores results carrying any other
     * code.
     */
    public static final int REQUEST_CODE = 2001;
    private String mPmId = PMID_UPI;
    PayCallBack.inter mCallBack;
    /**
     * Replaced by every server reply, so a second Pay before the first page returns changes the
     * number brivetorQuery later receives.
     */
    String orderNo;
    HashMap<String, String> hashMap = new HashMap<>();

    @Override
    public void init(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void setCallBack(PayCallBack.inter callBack) {
        mCallBack = callBack;
    }

    public void setPmId(String pmId) {
        mPmId = pmId;
    }

    @Override
    public void Pay(final ProductBean bean) {
        // The cast of mActivity runs when the request is built, so a non-null activity that is not
        // a BaseActivityNPC0 throws here before anything is sent.
        HttpMethods.getInstance().fetchProductByCode(bean.getProductIosId(), mPmId, new ApiRequest(new ResultCallback<BrivetorBean>() {
            @Override
            public void onResult(final BrivetorBean payBean, String orderNo) {
                final String payUrl = payBean.getPayUrl();
                // Taken from BrivetorBean rather than the callback's own orderNo argument, which
                // shadows the field and is ignored.
                BrivetorPay.this.orderNo = payBean.getOrderNo();
                hashMap.put(BrivetorPay.this.orderNo, new Gson().toJson(bean));
                if (mActivity != null) {
                    if (mActivity instanceof BaseActivityNPC0) {
                        ((BaseActivityNPC0) mActivity).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseActivityNPC0) mActivity).hideLoadingDialog();
                                AppUtils.logMessage(0, TAG, "brivetor = " + payUrl);
                                Intent i = new Intent((BaseActivityNPC0) mActivity, WebActivityNPC0.class);
                                i.putExtra("URL", payUrl);
                                i.putExtra("isFromPay", true);
                                ((BaseActivityNPC0) mActivity).startActivityForResult(i, REQUEST_CODE);
                            }
                        });
                    }
                }
            }
        }, (BaseActivityNPC0) mActivity));
    }


    @Override
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
        AppUtils.logMessage(0, TAG, "onActivityResult  resultCode = " + resultCode + "  REQUEST_CODE = " + REQUEST_CODE);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (mCallBack != null) {
                // Example: a reply carrying order number X, then the page finishing with RESULT_OK
                // under code 2001, leads to brivetorQuery(X); a cancelled page leads to no call.
                mCallBack.brivetorQuery(orderNo);
            }
        }
    }

}
