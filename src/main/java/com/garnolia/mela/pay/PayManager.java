package com.garnolia.mela.pay;

import android.app.Activity;
import android.content.Intent;

import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.ProductBean;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.utils.AppUtils;

import java.util.ArrayList;

/**
 * Runs a payment with the implementation of the chosen payway: shows the loading dialog (the
 * implementation hides it when its page opens), passes activity results on, and tells the caller
 * paySuccess once the server confirms the order.
 */
public class PayManager implements PayCallBack.inter {

    private static final String TAG = "PayManager";

    public static final int PAYWAY_GOOGLE = 0;
    public static final int PAYWAY_PAYPAL = 1;
    public static final int PAYWAY_UPI = 2;
    public static final int PAYWAY_THIRD_WEB = 3;
    public static final int PAYWAY_WEB = 4;
    public static final int PAYWAY_EBANKING = 5;
    public static final int PAYWAY_PAYTM = 6;

    private static PayManager instance;

    private Activity activity;
    private int payway = PAYWAY_GOOGLE;
    private String payParams;
    private PayInterface payImpl;
    private PayCallBack.out payCallBack;
    /**
     * The products on screen, as last handed over by the product list.
     */
    private ArrayList<ProductBean> disCountProducts;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * Pays with the default way, Google Play.
     */
    public void init(Activity activity) {
        init(activity, PAYWAY_GOOGLE, null);
    }

    public void init(Activity activity, int payway) {
        init(activity, payway, null);
    }

    /**
     * payParams go to ThirdWebPayImp.
     */
    public void init(Activity activity, int payway, String payParams) {
        // These settings last until the next init; Pay uses whatever init set last, Google Play if
        // init never ran.
        this.activity = activity;
        this.payway = payway;
        this.payParams = payParams;
    }

    public void setDisCountProduct(ArrayList<ProductBean> products) {
        this.disCountProducts = products;
    }

    public void Pay(ProductBean bean, PayCallBack.out callBack) {
        payCallBack = callBack;
        // A new implementation per payment; the previous one stops getting activity results.
        payImpl = create(payway);
        // init and setCallBack come first because the implementation's Pay relies on them.
        payImpl.init(activity);
        payImpl.setCallBack(this);
        if (activity instanceof BaseActivityNPC0) {
            ((BaseActivityNPC0) activity).showLoadingDialog();
        }
        // bean must not be null; it is dereferenced here before the payment starts.
        AppUtils.logMessage(0, TAG, "Pay payway = " + payway + " product = " + bean.getProductIosId());
        payImpl.Pay(bean);
    }

    private PayInterface create(int payway) {
        switch (payway) {
            case PAYWAY_PAYPAL:
                return new PayPalPayImp();
            case PAYWAY_UPI:
                return new BrivetorPay();
            case PAYWAY_EBANKING:
            case PAYWAY_PAYTM:
                BrivetorPay brivetorPay = new BrivetorPay();
                // E-banking and Paytm share BrivetorPay and differ only by pmId; UPI keeps its
                // default pmId.
                brivetorPay.setPmId(payway == PAYWAY_PAYTM ? BrivetorPay.PMID_PAYTM : BrivetorPay.PMID_EBANKING);
                return brivetorPay;
            case PAYWAY_THIRD_WEB:
                ThirdWebPayImp thirdWebPay = new ThirdWebPayImp();
                thirdWebPay.setParams(payParams);
                return thirdWebPay;
            case PAYWAY_WEB:
                return new WebPayImp();
            // Any unknown payway value falls back to Google Play.
            default:
                return new billing.GooglePlayPay();
        }
    }

    /**
     * Called by the activity with every activity result.
     */
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
        // Null before the first Pay, so earlier results are ignored.
        if (payImpl != null) {
            payImpl.onReturnResult(requestCode, resultCode, data);
        }
    }

    /**
     * Asks the server about the order; it answers success only when the order is paid.
     */
    @Override
    public void brivetorQuery(String orderNo) {
        // Copied now, so a later Pay with another callback doesn't get this order's success.
        final PayCallBack.out callBack = payCallBack;
        // Shows the loading dialog during the query; errors go to the activity only when it is an
        // ErrorListener.
        HttpMethods.getInstance().fetchByName(orderNo, new ApiRequest(new ResultCallback() {
            @Override
            public void onResult(Object data, String msg) {
                if (callBack != null) {
                    callBack.paySuccess();
                }
            }
        }, activity, true, activity instanceof ErrorListener ? (ErrorListener) activity : null));
    }
}
