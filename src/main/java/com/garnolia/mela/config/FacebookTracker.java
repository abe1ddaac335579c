/*
 * Forwards plain events and purchases to the Facebook app events logger, creating a new logger
 * from the application context on every call. Purchases carry the content type, content id, order
 * number and, when a user is loaded, the user's uid.
 */
package com.garnolia.mela.config;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.manager.DataManager;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookTracker {

    public static void logEvent(String event){
        //传入上下文参数（context）初始化，设置app相关参数，用来发送app事件

        AppEventsLogger logger = AppEventsLogger.newLogger(BaseApplication.getAppContext());
        logger.logEvent(event);
    }

    public static void logPurchase(String orderId, double revenue, String af_content_type, String af_content_id){
        //传入上下文参数（context）初始化，设置app相关参数，用来发送app事件
        AppEventsLogger logger = AppEventsLogger.newLogger(BaseApplication.getAppContext());

        Bundle parameters = new Bundle();
        parameters.putString("fb_content_type", af_content_type);
        parameters.putString("fb_content_id", af_content_id);
        parameters.putString("orderNo", ""+orderId);
        // The uid parameter is added only when a current user info object exists; otherwise the
        // purchase is logged without it.
        if(DataManager.getInstance().getMyUserInfo() != null)
            parameters.putString("fb_content",
                    "uid=" + DataManager.getInstance().getMyUserInfo().getUid());
        Currency currency = Currency.getInstance("USD");
        // new BigDecimal(double) keeps the exact binary value of the double, so 0.99 becomes a
        // long decimal expansion rather than exactly 0.99.
        logger.logPurchase(new BigDecimal(revenue), currency, parameters);

    }
}
