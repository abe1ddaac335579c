/*
 * Provides a shared base for the SDK's dialog fragments: unit conversion, prefixed preference
 * access, localized text, RTL checks and a common dialog look with no title, no cancel on outside
 * touch and full display width. On activity creation it starts CountryLoadTask, which reads the
 * bundled country file on a worker thread and publishes the list into the static countries field
 * that every instance shares. It also picks up the pending payment request from AppState there.
 * recordSelection writes a chosen method into that request and passes it to the activity held in
 * activityRef. showDialog adds the fragment through a transaction after setting two of
 * DialogFragment's private flags.
 */
package com.brivetor.android.sdk.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.SdkSettings;
import com.brivetor.android.sdk.api.Country;
import com.brivetor.android.sdk.api.PaymentCreateRequest;
import com.brivetor.android.sdk.api.PaymentMethod;
import com.brivetor.android.sdk.api.SettingsStore;
import com.brivetor.android.sdk.i18n.StringResolver;
import com.brivetor.android.sdk.payment.AppState;
import com.brivetor.android.sdk.payment.ArrayUtils;
import com.brivetor.android.sdk.payment.LayoutFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class BaseFragment extends DialogFragment {
    /**
     * Static, so one list is shared by every fragment. It is null until the first CountryLoadTask
     * finishes, and each later load replaces it.
     */
    protected static List<Country> countries;
    /**
     * Weak, so the fragment does not keep the activity alive; get() can return null at any time.
     */
    protected static WeakReference<BrivetorActivity> activityRef;
    private static final Class dialogFragmentClass = DialogFragment.class;
    /**
     * Set in onActivityCreated from AppState; recordSelection needs it set.
     */
    protected PaymentCreateRequest paymentRequest;
    /**
     * Entries grouped by getDialCode(), each group kept in file order.
     */
    private SparseArray<ArrayList<Country>> countriesByDialCode = new SparseArray();

    /**
     * The empty public constructor is needed because the framework recreates fragments
     * reflectively.
     */
    public BaseFragment() {
    }

    /**
     * Converts using this fragment's activity, so the fragment must be attached.
     */
    public int dpToPx(float value) {
        return AppState.dpToPx(this.getActivity(), value);
    }

    /**
     * Same as dpToPx.
     */
    public int dp(int value) {
        return dpToPx(value);
    }

    /**
     * Returns the bitmap made by Bitmap.createBitmap with a scale matrix and filtering on. For a
     * 100x50 source with scales 2 and 0.5, the result is 200x25.
     */
    public Bitmap scaleBitmap(Bitmap source, float scaleX, float scaleY) {
        Bitmap canvasBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        int width = canvasBitmap.getWidth();
        int height = canvasBitmap.getHeight();
        Canvas canvas = new Canvas(canvasBitmap);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap scaled = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        canvas.drawBitmap(scaled, new Rect(0, 0, source.getWidth(), source.getHeight()), new Rect(0, 0, width, height), null);
        return scaled;
    }

    /**
     * Starts the load and returns at once; countries keeps its old value until onPostExecute runs
     * on the main thread.
     */
    protected void loadCountries(Context context) {
        (new CountryLoadTask(context)).execute(new Void[0]);
    }

    public void showDialog(FragmentManager manager, String tag) {
        // Update DialogFragment's private shown/dismissed state before adding the fragment
        try {
            // A missing field or denied access only prints a stack trace, and the fragment is
            // still added below.
            Field dismissedField = dialogFragmentClass.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Field shownField = dialogFragmentClass.getDeclaredField("mShownByMe");
            shownField.setAccessible(true);
            shownField.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // Lets the add go through even after the activity has saved its state, but then the add
        // may not be restored from that saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Requires onActivityCreated to have run so that paymentRequest is set. The method id is
     * recorded in AppState, then written into the request with the method name as channel, before
     * the activity is asked to handle it.
     */
    protected void recordSelection(PaymentMethod method) {
        AppState.getSelectedMethodIds().add(method.getId());
        this.paymentRequest.setPaymentMethod(method.getId());
        this.paymentRequest.setChannel(method.getName());
        // Without a live activity, the request is still updated but not sent anywhere.
        if (activityRef.get() != null) {
            activityRef.get().handleRequest(this.paymentRequest, false);
        }

    }

    /**
     * Every key gets the "BRIVETOR_" prefix, so readers must go through the same prefixed helpers.
     */
    public void saveBoolean(String key, boolean value) {
        SettingsStore.getInstance(this.getActivity()).putBoolean("BRIVETOR_" + key, value);
    }

    public int spToPx(float value) {
        return AppState.spToPx(this.getActivity(), value);
    }

    public void saveString(String key, String value) {
        SettingsStore.getInstance(this.getActivity()).putString("BRIVETOR_" + key, value);
    }

    /**
     * Returns the ISO code of the last entry whose lowercased name contains name. Returns "" when
     * nothing matches or the list has not loaded yet. An empty name matches every entry, so the
     * last entry wins.
     */
    public String findCountryCode(String name) {
        String code = "";
        if (countries != null) {
            Iterator<Country> iterator = countries.iterator();

            while (iterator.hasNext()) {
                Country country = iterator.next();
                // Both sides are lowercased with the English locale, so matching does not follow
                // device-specific case rules.
                if (country.getName().toLowerCase(Locale.ENGLISH).contains(name.toLowerCase(Locale.ENGLISH))) {
                    code = country.getIsoCode();
                }
            }
        }

        return code;
    }

    protected String localize(String key) {
        String language;
        // Language precedence is AppState's language, then SdkSettings' language, then the device
        // locale.
        if (!ArrayUtils.isAnyEmpty(new String[]{AppState.getLanguage()})) {
            return StringResolver.getString(this.getActivity(), key, AppState.getLanguage());
        } else if (!ArrayUtils.isAnyEmpty(new String[]{SdkSettings.getLanguage()})) {
            return StringResolver.getString(this.getActivity(), key, SdkSettings.getLanguage());
        } else {
            // Languages other than zh pass through unchanged, so fr stays fr. For zh, region HK
            // gives tw and region CN stays zh.
            language = Locale.getDefault().getLanguage();
            if (language.equals("zh")) {
                // Traditional Chinese regions share the "tw" strings
                String country = Locale.getDefault().getCountry().toLowerCase();
                if (!country.equals("tw") && !country.equals("hk") && !country.equals("mo")) {
                    language = "zh";
                } else {
                    language = "tw";
                }
            }

            return StringResolver.getString(this.getActivity(), key, language);
        }
    }

    public int getScreenDensity() {
        return AppState.getScreenDensity();
    }

    /**
     * The localized SDK text for key; see localize.
     */
    public String getString(String key) {
        return localize(key);
    }

    /**
     * Same as saveString.
     */
    public void saveValue(String key, String value) {
        saveString(key, value);
    }

    /**
     * Same as getStringPreference.
     */
    public String loadValue(String key) {
        return getStringPreference(key);
    }

    /**
     * Same as hasPreference.
     */
    public boolean loadBoolean(String key) {
        return hasPreference(key);
    }

    public int getAccentColor() {
        return SdkSettings.getAccentColor();
    }

    public String getStringPreference(String key) {
        return SettingsStore.getInstance(this.getActivity()).getString("BRIVETOR_" + key);
    }

    /**
     * Returns the boolean stored under the prefixed key, not whether the key exists.
     */
    public boolean hasPreference(String key) {
        return SettingsStore.getInstance(this.getActivity()).getBoolean("BRIVETOR_" + key);
    }

    /**
     * Black "no options" text centred at wrap_content size, with extra top padding.
     */
    protected View createEmptyView() {
        TextView view = new TextView(this.getActivity());
        LinearLayout.LayoutParams params = LayoutFactory.linearParamsWithGravity(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        view.setTextSize(16.0F);
        view.setTextColor(Color.BLACK);
        // Vertical padding goes through spToPx rather than dpToPx.
        view.setPadding(0, this.spToPx(50.0F), 0, this.spToPx(20.0F));
        view.setText("\nNo payment options available\n");
        view.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        view.setLayoutParams(params);
        return view;
    }

    public boolean isRtl() {
        // Layout direction only exists from API 17, so older devices always report left-to-right.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return false;
        } else {
            return this.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
    }

    /**
     * Same as isRtl.
     */
    public boolean isRtlLayout() {
        return isRtl();
    }

    public boolean supportsRtlLayout() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // The load runs asynchronously, so countries may still hold a previous list, or null,
        // while the rest of setup runs.
        this.loadCountries(this.getActivity());
        this.paymentRequest = (PaymentCreateRequest) AppState.getPaymentRequest();
        super.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Uses Holo Light dialog below API 21 and Material Light dialog from API 21 on. setStyle
        // only takes effect before the dialog is created, hence onCreate.
        int theme = android.R.style.Theme_Holo_Light_Dialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            theme = android.R.style.Theme_Material_Light_Dialog;
        }

        this.setStyle(STYLE_NORMAL, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // requestWindowFeature must run before the dialog's content is set, and that has not
        // happened yet in onCreateView.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        WindowManager windowManager = (WindowManager) this.getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Runs on every resume, so the window takes the full current display width again, for
        // example after rotation; height wraps the content.
        int width = windowManager.getDefaultDisplay().getWidth();
        Window window = this.getDialog().getWindow();
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * Reads countries.dat off the main thread, one entry per line. Each entry's id is its
     * zero-based line index. The list is published on the main thread in onPostExecute. As a
     * comparator it orders entries by getDisplayName().
     */
    protected class CountryLoadTask extends AsyncTask implements Comparator {
        private Context context;

        public CountryLoadTask(Context context) {
            this.context = context;
        }

        public int compareCountries(Country first, Country second) {
            return first.getDisplayName().compareTo(second.getDisplayName());
        }

        protected ArrayList<Country> readCountries(Void... param) {
            // 233 is only the starting capacity; the list grows for longer files.
            ArrayList<Country> list = new ArrayList(233);
            BufferedReader br = null;

            try {
                int countryId = 0;
                // If opening the asset fails, br stays null and the empty list is returned and
                // published, so countries becomes empty rather than null.
                br = new BufferedReader(new InputStreamReader(this.context.getApplicationContext().getAssets().open("countries.dat"), "UTF-8"));

                String line;

                while ((line = br.readLine()) != null) {
                    // countryId counts lines, so each entry's id equals its index in list.
                    Country country = new Country(this.context, line, countryId);
                    list.add(country);
                    // The grouping map is filled here on the worker thread as the lines are read.
                    ArrayList<Country> codeList = BaseFragment.this.countriesByDialCode.get(country.getDialCode());
                    if (codeList == null) {
                        codeList = new ArrayList<>();
                        BaseFragment.this.countriesByDialCode.put(country.getDialCode(), codeList);
                    }

                    codeList.add(country);
                    ++countryId;
                }

            } catch (IOException ex) {
                // Entries read before a read error are kept and still returned.
                ex.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                }

            }
            return list;
        }

        protected void setCountries(ArrayList<Country> loaded) {
            BaseFragment.countries = loaded;
        }

        @Override
        public int compare(Object first, Object second) {
            // Casts both arguments, so comparing anything but a Country throws ClassCastException.
            return this.compareCountries((Country) first, (Country) second);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast succeeds because loadCountries passes a Void[] as the argument array.
            return this.readCountries((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread and replaces the static list that every fragment sees.
            this.setCountries((ArrayList) result);
        }
    }
}
