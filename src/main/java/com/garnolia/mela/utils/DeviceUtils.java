/*
 * Works out the device's country code and language, and whether the app is debuggable.
 * getCountryCode caches its answer in a static field. In debuggable builds a country saved through
 * AppSettings takes precedence; otherwise the SIM country is used, with the locale as a fallback.
 */
package com.garnolia.mela.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garnolia.mela.BaseApplication;

import java.util.Locale;

/**
 * 功能描述：设备相关
 */
public class DeviceUtils {

    private static String countryCode;


    /**
     * Lookup order is the cached value, then the saved debug country, then the SIM country ISO,
     * then the first configured locale. With no telephony service the locale country is returned
     * without caching, so later calls look it up again. SIM ISO codes are lower case, for example
     * "us", so AreaCodeUtils upper-cases them before matching.
     */
    public static final String getCountryCode() {
        if (!TextUtils.isEmpty(countryCode)) {
            return countryCode;
        }
        if (loadSavedCountry()) {
            return countryCode;
        }
        TelephonyManager telephonyManager = (TelephonyManager) BaseApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return BaseApplication.getAppContext().getResources().getConfiguration().locale.getCountry();
        }
        String simCountry = telephonyManager.getSimCountryIso();
        if (simCountry == null || simCountry.isEmpty()) {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = BaseApplication.getAppContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = BaseApplication.getAppContext().getResources().getConfiguration().locale;
            }
            simCountry = locale.getCountry();
        }
        countryCode = simCountry;
        return countryCode;
    }
    /**
     * Consulted only when the app is debuggable, so release builds ignore any saved country.
     */
    private static boolean loadSavedCountry() {
        if (isDebuggable()) {
            String temp = AppSettings.getInstance().getSavedCountryCode();
            if (!TextUtils.isEmpty(temp)) {
                countryCode = temp;
                return true;
            }
        }
        return false;
    }

    public static final String getLanguage(){
        return  BaseApplication.getAppContext().getResources().getConfiguration().locale.getLanguage();
    }

    // 是否为 debug 模式
    public static boolean isDebuggable()  {
        try {
            ApplicationInfo info= BaseApplication.getAppContext().getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE)!=0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
