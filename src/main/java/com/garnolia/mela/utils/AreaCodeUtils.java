/*
 * Keeps a fixed list of countries with dialing codes and picks the entry matching the device.
 * getInstance creates the single instance, and its private constructor fills the shared static
 * list through loadCountryCodes. getCurrentCountry then matches DeviceUtils.getCountryCode against
 * each short name.
 */
package com.garnolia.mela.utils;

import android.text.TextUtils;

import com.garnolia.mela.bean.CountryCodeBean;

import java.util.ArrayList;

/**
 * 功能描述：国家及地区码列表
 */
public class AreaCodeUtils {

    private static AreaCodeUtils instance;
    /**
     * Public and static, so callers can read or change it directly. loadCountryCodes refills it
     * only when it is null or empty.
     */
    public static ArrayList<CountryCodeBean> countryCodes = new ArrayList<>();


    private AreaCodeUtils() {
        loadCountryCodes();
    }

    public static AreaCodeUtils getInstance() {
        if (instance == null) {
            synchronized ("AreaCodeUtils") {
                if (instance == null) {
                    instance = new AreaCodeUtils();
                }
            }
        }
        return instance;
    }

    // 首选 SIM 卡
    public CountryCodeBean getCurrentCountry() {
        CountryCodeBean result = new CountryCodeBean();
        String curCountryCode = DeviceUtils.getCountryCode();
        if (TextUtils.isEmpty(curCountryCode)) {
            // 美国 | 地区码
            result.setCode("1");
            result.setShortName("US");
        } else {
            for (CountryCodeBean code : countryCodes) {
                if (code.getShortName().equals(curCountryCode.toUpperCase())) {
                    return code;
                }
            }
            // 未找到校正为 默认 美国信息
            return countryCodes.get(0);
        }
        return result;
    }



    /**
     * Each entry gives an English name, a Chinese name, the dialing code and the short name
     * matched by getCurrentCountry. The last entry, Other, has an empty code and short name. Order
     * matters, because getCurrentCountry falls back to index 0.
     */
    public ArrayList<CountryCodeBean> loadCountryCodes() {
        if (countryCodes == null) {
            countryCodes = new ArrayList<>();
        }
        if (countryCodes.isEmpty()) {
            countryCodes.add(new CountryCodeBean("United States", "美国", "1", "US"));
            countryCodes.add(new CountryCodeBean("Hong Kong", "香港", "852", "HK"));
            countryCodes.add(new CountryCodeBean("Singapore", "新加坡", "65", "SG"));
            countryCodes.add(new CountryCodeBean("India", "印度", "91", "IN"));
            countryCodes.add(new CountryCodeBean("Philippines", "菲律宾", "63", "PH"));
            countryCodes.add(new CountryCodeBean("Vietnam", "越南", "84", "VN"));
            countryCodes.add(new CountryCodeBean("Malaysia", "马来西亚", "60", "MY"));
            countryCodes.add(new CountryCodeBean("Thailand", "泰国", "66", "TH"));
            countryCodes.add(new CountryCodeBean("Indonesia", "印度尼西亚", "62", "ID"));
            countryCodes.add(new CountryCodeBean("Japan", "日本", "81", "JP"));
            countryCodes.add(new CountryCodeBean("Korea", "韩国", "82", "KR"));
            countryCodes.add(new CountryCodeBean("Mongolia", "蒙古", "976", "MN"));
            countryCodes.add(new CountryCodeBean("Saudi Arabia", "沙特阿拉伯", "966", "SA"));
            countryCodes.add(new CountryCodeBean("United Arab Emirates", "阿拉伯联合酋长国", "971", "AE"));
            countryCodes.add(new CountryCodeBean("Taiwan", "台湾省", "886", "TW"));
            countryCodes.add(new CountryCodeBean("United Kingdom", "英国", "44", "GB"));
            countryCodes.add(new CountryCodeBean("Australia", "澳大利亚", "61", "AU"));
            countryCodes.add(new CountryCodeBean("Other", "其他", "", ""));
        }
        return countryCodes;
    }


}
