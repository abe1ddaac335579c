/*
 * Sends analytics events to AppsFlyer and mirrors each one to FacebookTracker, using the
 * application context from BaseApplication. trackEvent forwards a named event. trackPurchase
 * builds a revenue map with a fixed USD currency, then passes the same order, revenue and content
 * fields to FacebookTracker.logPurchase.
 */
package com.garnolia.mela.config;

import com.appsflyer.AppsFlyerLib;
import com.garnolia.mela.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerTracker {

    public static String clickEventMsg = "af_click_event_msg";
    public static String clickEventCall = "af_click_event_call";
    public static String clickEventQuickReply = "af_click_event_quick_reply";

    public static void trackEvent(String event){
        Map map = new HashMap<String,Object>();
        // The event name is used as both key and value, so the only parameter AppsFlyer receives
        // repeats the name.
        map.put(event, event);
        AppsFlyerLib.getInstance().trackEvent(BaseApplication.getAppContext()
                ,event, map);


        FacebookTracker.logEvent(event);
    }

    public static void trackPurchase(String orderId, double revenue, String af_content_type, String af_content_id){
        Map eventValue = new HashMap<String,Object>();
        eventValue.put("af_revenue", revenue);
        // Concatenating with an empty string turns a null argument into the text "null" instead of
        // storing null.
        eventValue.put("af_content_type", ""+af_content_type);
        eventValue.put("af_content_id", ""+af_content_id);
        eventValue.put("af_currency", "USD");
        eventValue.put("orderNo", ""+orderId);
        AppsFlyerLib.getInstance().trackEvent(
                BaseApplication.getAppContext()
                , "af_purchase"
                , eventValue);

        // Facebook receives the content id without the empty-string concatenation, so a null id
        // stays null there.
        FacebookTracker.logPurchase(orderId, revenue, ""+af_content_type, af_content_id);
    }
}
