/*
 * Reads a JSON payment configuration stored in SettingsStore under "BRIVETOR_sp_pm_key" and turns
 * parts of it into PaymentMethod, FormField and FieldList objects. The JSON has a "pm_country"
 * object, which maps a country key to pipe-separated "popular" and "more" code lists, and a
 * "pm_list" object, which maps each code to its method details. Each public lookup reads and
 * parses the stored string again, so calls share no state and need no setup first. Country lookups
 * resolve codes through pm_country and then build methods from pm_list with parsePaymentMethod.
 * getPopularPaymentMethods also appends the most frequent codes recorded under "BRIVETOR_USED_PM".
 */
package com.brivetor.android.sdk.payment;

import android.content.Context;

import com.brivetor.android.sdk.api.FieldList;
import com.brivetor.android.sdk.api.FieldOption;
import com.brivetor.android.sdk.api.FormField;
import com.brivetor.android.sdk.api.PaymentMethod;
import com.brivetor.android.sdk.api.SettingsStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PaymentMethodCache {

    /**
     * Builds a PaymentMethod from one pm_list entry. A missing name or logo becomes an empty
     * string through optString, and pay tips are set only when a "pay_tips" object exists. The id
     * is not inside the entry, so every caller sets it afterwards from the pm_list key.
     */
    private static PaymentMethod parsePaymentMethod(JSONObject method) {
        PaymentMethod p = new PaymentMethod();
        String name = method.optString("name");
        String logo = method.optString("logo");

        p.setName(name);
        p.setLogo(logo);

        JSONObject payTips = method.optJSONObject("pay_tips");
        if (payTips != null) {
            FieldList tips = parsePayTips(payTips);
            p.setPayTips(tips);
        }

        return p;
    }

    /**
     * Returns the country's methods with popular codes before more codes, skipping codes that
     * pm_list lacks; a code listed in both strings yields two entries. Returns null when
     * ArrayUtils.isEmpty reports the stored string empty. Returns an empty list when the country
     * has no entry or the stored text is not valid JSON.
     */
    public static ArrayList<PaymentMethod> getPaymentMethodsByCountry(Context context, String country) {
        String str = SettingsStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (ArrayUtils.isEmpty(new String[]{str})) {
            return null;
        }
        // Countries that AppState.isGlobalCountry accepts all share the single "global" entry in
        // pm_country.
        if (AppState.isGlobalCountry(country)) {
            country = "global";
        }

        ArrayList<PaymentMethod> pms = new ArrayList<PaymentMethod>();
        try {
            JSONObject jo = new JSONObject(str);
            JSONObject pm_country = jo.optJSONObject("pm_country");
            JSONObject countryEntry = pm_country.optJSONObject(country);
            if (countryEntry != null) {
                String popular = countryEntry.optString("popular");
                String more = countryEntry.optString("more");
                // Joining with "|" before splitting handles both lists in one pass: popular "a|b"
                // and more "c" give ["a","b","c"]. If both are empty, the joined "|" splits to a
                // zero-length array because String.split drops trailing empty strings, and the
                // length check below catches that.
                String[] allCodes = (popular + "|" + more).split("\\|");
                if (allCodes.length > 0) {
                    pms = new ArrayList<PaymentMethod>();

                    JSONObject pm_list = jo.optJSONObject("pm_list");

                    for (String code: allCodes) {
                        if (pm_list.has(code)) {
                            JSONObject pm = pm_list.optJSONObject(code);
                            PaymentMethod p = parsePaymentMethod(pm);
                            p.setId(code);
                            pms.add(p);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pms;
    }

    /**
     * Resolves the given codes in the caller's order and skips unknown ones. Unlike the country
     * lookups, it returns a fresh empty list rather than null when the stored text fails to parse.
     */
    public static ArrayList<PaymentMethod> getPaymentMethodsByCodes(Context context, String[] codes) {
        String str = SettingsStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (ArrayUtils.isEmpty(new String[]{str})) {
            return null;
        }

        try {
            JSONObject jo = new JSONObject(str);
            JSONObject pm_list = jo.optJSONObject("pm_list");
            ArrayList<PaymentMethod> list = new ArrayList<PaymentMethod>();
            for (String code : codes) {
                if (pm_list.has(code)) {
                    JSONObject pm = pm_list.optJSONObject(code);
                    PaymentMethod p = parsePaymentMethod(pm);
                    p.setId(code);
                    list.add(p);
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<PaymentMethod>();
    }

    /**
     * Arrays.copyOf keeps A's runtime component type and pads the tail with nulls, which B then
     * fills. For example, A of length 2 and B of length 3 give a length-5 array with B starting at
     * index 2.
     */
    public static <T> T[] concatArrays(T[] A, T[] B) {
        T[] C = Arrays.copyOf(A, A.length + B.length);
        System.arraycopy(B, 0, C, A.length, B.length);
        return C;
    }

    /**
     * Returns up to three distinct codes from the "BRIVETOR_USED_PM" history, most frequent first.
     * For "A|B|A|C|A|B" the counts are A=3, B=2 and C=1, so the result is ["A","B","C"].
     * Collections.sort is stable, so codes with equal counts keep the HashMap's iteration order
     * rather than being ordered by recency or name.
     */
    public static String[] getUsedPaymentMethodCodes(Context context) {
        String used = SettingsStore.getInstance(context).getString("BRIVETOR_USED_PM");
        if (ArrayUtils.isEmpty(new String[]{used})) {
            return null;
        }
        String[] allCodes = used.split("\\|");

        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (String s : allCodes) {
            counts.put(s, counts.get(s) == null ? 1 : counts.get(s) + 1);
        }

        List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> lhs, Map.Entry<String, Integer> rhs) {
                // The arguments are compared in reverse so that higher counts sort first.
                return (rhs.getValue()).compareTo(lhs.getValue());
            }
        });

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size() && i < 3; i++) {
            // Each key is followed by "|", and split drops the final empty piece, so fewer than
            // three distinct codes give a shorter array.
            builder.append(list.get(i).getKey() + "|");
        }
        String topThreeCodes = builder.toString();
        return topThreeCodes.split("\\|");
    }

    /**
     * Returns null for missing configuration, an unknown code or a parse failure. A code mapped to
     * a non-object value also counts as unknown, because optJSONObject returns null for it.
     */
    public static PaymentMethod getPaymentMethod(Context context, String code) {
        String str = SettingsStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (ArrayUtils.isEmpty(new String[]{str})) {
            return null;
        }

        try {
            JSONObject jo = new JSONObject(str);
            JSONObject pm_list = jo.optJSONObject("pm_list");
            JSONObject pm = pm_list.optJSONObject(code);
            if (pm != null) {
                PaymentMethod p = parsePaymentMethod(pm);
                p.setId(code);
                return p;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds fields in the order named by the pipe-separated "show_order" string. Form entries
     * that show_order does not name are ignored, and names without a matching object are skipped.
     * A missing show_order becomes "" through optString, which splits to the single key "", so the
     * result is then an empty list unless the form holds an object under that key.
     */
    private static ArrayList<FormField> parseFormFields(JSONObject payForm) {
        // get the field order
        String show_order = payForm.optString("show_order");

        ArrayList<FormField> fields = null;
        if (show_order != null) {
            String[] orders = show_order.split("\\|");
            fields = new ArrayList<FormField>();
            for (String key : orders) {
                JSONObject field = payForm.optJSONObject(key);
                if (field != null) {
                    FormField formField = new FormField();
                    formField.name = field.optString("key");
                    formField.setType(field.optString("type"));
                    formField.hint = field.optString("tips");
                    formField.errorMessage = field.optString("errmsg");
                    formField.regex = field.optString("regex");
                    formField.mask = field.optString("mask");
                    // False when the key is absent.
                    formField.rememberable = field.optBoolean("rememberable");

                    JSONObject values = field.optJSONObject("value");
                    if (values != null) {
                        // get it by sequence
                        Iterator<String> iter = values.keys();
                        ArrayList<FieldOption> fieldOptions = new ArrayList<FieldOption>();
                        while (iter.hasNext()) {
                            FieldOption fieldOption = new FieldOption();
                            // Each key of the "value" object becomes an option's value and its
                            // string becomes the label, so {"m":"Male"} gives value "m" and label
                            // "Male".
                            fieldOption.value = iter.next();
                            fieldOption.label = values.optString(fieldOption.value);
                            fieldOptions.add(fieldOption);
                        }
                        formField.options = fieldOptions;
                    }
                    fields.add(formField);
                }
            }
        }
        return fields;
    }

    /**
     * Turns the "pay_steps" object into key/label pairs in the same way as form options. When
     * there is no pay_steps object, the fields of the returned FieldList are left unassigned.
     */
    private static FieldList parsePayTips(JSONObject field) {
        FieldList fieldList = new FieldList();
        String title = field.optString("title");
        String description = field.optString("description");

        JSONObject pay_steps = field.optJSONObject("pay_steps");
        if (pay_steps != null) {
            Iterator<String> iter = pay_steps.keys();
            ArrayList<FieldOption> steps = new ArrayList<FieldOption>();
            while (iter.hasNext()) {
                FieldOption fieldOption = new FieldOption();
                fieldOption.value = iter.next();
                fieldOption.label = pay_steps.optString(fieldOption.value);
                steps.add(fieldOption);
            }
            fieldList.fields = steps;
        }
        return fieldList;
    }

    /**
     * Builds the country's popular list, then appends the user's top three used codes after the
     * configured popular codes. Used codes are also resolved through pm_list, so codes that the
     * configuration no longer has are dropped. A code that is both popular and frequently used
     * appears twice.
     */
    public static ArrayList<PaymentMethod> getPopularPaymentMethods(Context context, String country) {
        String str = SettingsStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (ArrayUtils.isEmpty(new String[]{str})) {
            return null;
        }

        if (AppState.isGlobalCountry(country)) {
            country = "global";
        }

        ArrayList<PaymentMethod> pms = new ArrayList<PaymentMethod>();
        try {
            JSONObject jo = new JSONObject(str);
            JSONObject pm_country = jo.optJSONObject("pm_country");
            JSONObject countryEntry = pm_country.optJSONObject(country);
            if (countryEntry != null) {
                String[] allCodes;

                // Usage history is read only after the country entry is found, so it plays no part
                // for countries without an entry.
                String[] top3Codes = getUsedPaymentMethodCodes(context);
                if (top3Codes != null && top3Codes.length > 0) {
                    String popular = countryEntry.optString("popular");
                    allCodes = concatArrays(popular.split("\\|"), top3Codes);
                } else {
                    String popular = countryEntry.optString("popular");
                    allCodes = popular.split("\\|");
                }

                if (allCodes.length > 0) {
                    pms = new ArrayList<PaymentMethod>();

                    JSONObject pm_list = jo.optJSONObject("pm_list");

                    for (String code: allCodes) {
                        if (pm_list.has(code)) {
                            JSONObject pm = pm_list.optJSONObject(code);
                            PaymentMethod p = parsePaymentMethod(pm);
                            p.setId(code);
                            pms.add(p);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pms;
    }

    /**
     * Uses the same lookup as the popular list but reads only the "more" string and no usage
     * history. An empty "more" splits to [""], which passes the length check but adds nothing
     * unless pm_list has an empty key.
     */
    public static ArrayList<PaymentMethod> getMorePaymentMethods(Context context, String country) {
        String str = SettingsStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (ArrayUtils.isEmpty(new String[]{str})) {
            return null;
        }

        if (AppState.isGlobalCountry(country)) {
            country = "global";
        }

        ArrayList<PaymentMethod> pms = new ArrayList<PaymentMethod>();
        try {
            JSONObject jo = new JSONObject(str);
            JSONObject pm_country = jo.optJSONObject("pm_country");
            JSONObject countryEntry = pm_country.optJSONObject(country);
            if (countryEntry != null) {
                String more = countryEntry.optString("more");
                String[] allCodes = more.split("\\|");
                if (allCodes.length > 0) {

                    pms = new ArrayList<PaymentMethod>();

                    JSONObject pm_list = jo.optJSONObject("pm_list");

                    for (String code: allCodes) {
                        if (pm_list.has(code)) {
                            JSONObject pm = pm_list.optJSONObject(code);
                            PaymentMethod p = parsePaymentMethod(pm);
                            p.setId(code);
                            pms.add(p);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pms;
    }

    /**
     * Missing configuration, an unknown code, a method without a "form" object and a parse failure
     * all give an empty list rather than null, so callers can iterate the result directly.
     */
    public static ArrayList<FormField> getPaymentForm(Context context, String code) {
        String str = SettingsStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (ArrayUtils.isEmpty(new String[]{str})) {
            return new ArrayList<FormField>();
        }

        try {
            JSONObject jo = new JSONObject(str);
            JSONObject pm_list = jo.optJSONObject("pm_list");
            JSONObject pm = pm_list.optJSONObject(code);
            // An unknown code makes pm null, which gives an empty form like a method without one.
            JSONObject payForm = pm == null ? null : pm.optJSONObject("form");
            if (payForm != null) {
                return parseFormFields(payForm);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<FormField>();
    }

    /**
     * Has three outcomes: null when no configuration is stored, the method's name (empty if it has
     * none) when the code is found, and "" when the code is unknown or parsing fails.
     */
    public static String getPaymentMethodName(Context context, String code) {
        String str = SettingsStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (ArrayUtils.isEmpty(new String[]{str})) {
            return null;
        }

        try {
            JSONObject jo = new JSONObject(str);
            JSONObject pm_list = jo.optJSONObject("pm_list");
            JSONObject pm = pm_list.optJSONObject(code);
            if (pm != null) {
                return pm.optString("name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads the tips directly from the stored JSON without building a PaymentMethod. It returns
     * null for missing configuration, an unknown code, a method without "pay_tips" and a parse
     * failure.
     */
    public static FieldList getPayTips(Context context, String code) {
        String str = SettingsStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (ArrayUtils.isEmpty(new String[]{str})) {
            return null;
        }

        try {
            JSONObject jo = new JSONObject(str);
            JSONObject pm_list = jo.optJSONObject("pm_list");
            JSONObject pm = pm_list.optJSONObject(code);
            if (pm != null) {
                JSONObject payTips = pm.optJSONObject("pay_tips");
                if (payTips != null) {
                    return parsePayTips(payTips);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks the raw country key against pm_country without the "global" substitution that the
     * list lookups apply. A country that isGlobalCountry maps to "global" is therefore reported as
     * supported only if it also has its own entry.
     */
    public static boolean supportsCountry(Context context, String country) {
        String str = SettingsStore.getInstance(context).getString("BRIVETOR_sp_pm_key");
        if (ArrayUtils.isEmpty(new String[]{str})) {
            return false;
        }

        try {
            JSONObject jo = new JSONObject(str);
            JSONObject pm_country = jo.optJSONObject("pm_country");
            JSONObject countryEntry = pm_country.optJSONObject(country);
            if (countryEntry != null) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
