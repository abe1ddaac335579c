/*
 * Shows a searchable country picker dialog. onCreateView builds the title, the search box and the
 * list, copies the shared countries list into allCountries, and gives the adapter that same list
 * object. Each keystroke's filterCountries then rewrites the list in place, and
 * notifyDataSetChanged redraws the rows. A tapped row, unless AppState reports busy, hides the
 * keyboard, passes the entry's ISO code and name to the listener, and dismisses the dialog.
 * createItemLayout builds each row and leaves the new views in fragment fields, which getView
 * copies into a holder straight away.
 */
package com.brivetor.android.sdk.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.android.sdk.api.Country;
import com.brivetor.android.sdk.payment.AppState;
import com.brivetor.android.sdk.payment.BitmapLoader;
import com.brivetor.android.sdk.payment.LayoutFactory;
import com.brivetor.android.sdk.payment.ViewStyler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CountrySelector extends BaseFragment {
    /**
     * The simple class name, usable as the tag argument of showDialog.
     */
    public static final String TAG = CountrySelector.class.getSimpleName();
    /**
     * Optional; when it is null, taps neither report a choice nor dismiss the dialog.
     */
    private CountrySelectListener listener;
    /**
     * This is the same list object the adapter shows, so after onCreateView it must be cleared and
     * refilled, never replaced.
     */
    private List<Country> allCountries;
    /**
     * Scratch lists reused by filterCountries; their contents only matter during one call.
     */
    private List<Country> containsMatches = new ArrayList<>();
    private List<Country> prefixMatches = new ArrayList<>();
    private ListView listView;
    private CountrySelector.CountryAdapter adapter;
    private ImageView flagView;
    private TextView subtitleView;
    /**
     * These three hold only the views of the most recently built row; getView reads them right
     * after createItemLayout returns.
     */
    private TextView nameView;

    /**
     * Rebuilds the visible list from the shared list using case-insensitive matching on
     * getDisplayName() and getIsoCode(). Values starting with the query come before values that
     * only contain it, and each group keeps source order. With query "ab", "abc" lists ahead of
     * "xab" and "xyz" is dropped. An empty query starts every value, so the full list returns in
     * its original order.
     */
    private void filterCountries(String query) {
        // Clearing in place keeps the adapter's reference valid; assigning a new list here would
        // leave the adapter showing the old one.
        allCountries.clear();
        containsMatches.clear();
        prefixMatches.clear();
        // Reads the shared static list, so the load must have finished. Each pass filters the full
        // list, not the previous result.
        Iterator<Country> iterator = countries.iterator();

        while (iterator.hasNext()) {
            Country country = iterator.next();
            String name = country.getDisplayName().toLowerCase(Locale.ENGLISH);
            String isoCode = country.getIsoCode().toLowerCase(Locale.ENGLISH);
            String key = query.toLowerCase(Locale.ENGLISH);
            if (name.contains(key) || isoCode.contains(key)) {
                if (name.startsWith(key) || isoCode.startsWith(key)) {
                    prefixMatches.add(country);
                } else {
                    containsMatches.add(country);
                }
            }
        }

        // Entries starting with the query come first
        allCountries.addAll(prefixMatches);
        allCountries.addAll(containsMatches);
        // Must follow the refill so the ListView reads the new count and rows.
        adapter.notifyDataSetChanged();
    }

    public static CountrySelector newInstance() {
        return new CountrySelector();
    }

    private List<Country> loadAllCountries() {
        // Requires the shared list to be published already. The copy is a separate list, so a
        // later reload of countries only shows after the next filter pass.
        allCountries = new ArrayList();
        allCountries.addAll(countries);
        return allCountries;
    }

    private View createSearchLayout() {
        int titlePadding = this.dpToPx(5.0F);
        int verticalPadding = this.dpToPx(17.0F);
        int horizontalPadding = this.dpToPx(15.0F);
        LinearLayout layout = LayoutFactory.createLinearLayout(this.getActivity(), LinearLayout.VERTICAL,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        TextView titleView = new TextView(this.getActivity());
        titleView.setText(this.localize("SELECT_COUNTRY"));
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(20.0F);
        titleView.setPadding(0, titlePadding, 0, titlePadding);
        titleView.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
        layout.addView(titleView);
        AutoCompleteTextView searchView = new AutoCompleteTextView(this.getActivity());
        searchView.setFocusable(true);
        searchView.setHint(this.localize("SEARCH"));
        searchView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        ViewStyler.styleInput(searchView, this.getScreenDensity());
        // The icon bounds are 80 by 80 raw pixels, not converted through dpToPx.
        Drawable searchIcon = new BitmapDrawable(BitmapLoader.loadIcon(this.getActivity(), "search_icon"));
        searchIcon.setBounds(0, 0, 80, 80);
        searchView.setCompoundDrawables(searchIcon, null, null, null);
        // The relative call places the icon at the start edge, so it sits on the right in
        // right-to-left layouts.
        searchView.setCompoundDrawablesRelative(searchIcon, null, null, null);
        searchView.setCompoundDrawablePadding(10);
        // afterTextChanged refilters on every edit. Clearing the box gives an empty query, which
        // restores the full list.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                CountrySelector.this.filterCountries(editable.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        });
        layout.addView(searchView, LayoutFactory.linearParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Kept in a field because onCreateView attaches the adapter and the click handler after
        // this method returns.
        this.listView = LayoutFactory.createListView(this.getActivity());
        layout.addView(this.listView);
        return layout;
    }

    private View createItemLayout() {
        int margin = this.dpToPx(5.0F);
        int padding = this.dpToPx(10.0F);
        RelativeLayout layout = new RelativeLayout(this.getActivity());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        if (this.isRtl()) {
            layout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Right padding is 0, so the text can run to the row's right edge.
        layout.setPadding(padding, padding, 0, padding);
        this.flagView = new ImageView(this.getActivity());
        // A fixed id lets the text block be placed relative to the flag. Ids only need to be
        // unique among this row's children, so every row can use 1.
        this.flagView.setId(1);
        RelativeLayout.LayoutParams flagParams = LayoutFactory.relativeParams(this.dpToPx(40.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flagParams.rightMargin = margin;
        flagParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The left and right rules serve devices below API 17; start and end rules are added where
        // supported and follow the layout direction.
        flagParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (this.supportsRtlLayout()) {
            flagParams.setMarginEnd(margin);
            flagParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        }

        layout.addView(this.flagView, flagParams);
        LinearLayout textLayout = new LinearLayout(this.getActivity());
        textLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams textLayoutParams = LayoutFactory.relativeParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textLayoutParams.addRule(RelativeLayout.RIGHT_OF, this.flagView.getId());
        if (this.supportsRtlLayout()) {
            textLayoutParams.addRule(RelativeLayout.END_OF, this.flagView.getId());
        }

        layout.addView(textLayout, textLayoutParams);
        LinearLayout.LayoutParams textParams = LayoutFactory.linearParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        this.nameView = new TextView(this.getActivity());
        this.nameView.setTextSize(16.0F);
        this.nameView.setTextColor(Color.BLACK);
        this.nameView.setTypeface(Typeface.create("sans-serif-light", Typeface.BOLD));
        textLayout.addView(this.nameView, textParams);
        this.subtitleView = new TextView(this.getActivity());
        this.subtitleView.setTextColor(Color.BLACK);
        this.subtitleView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        textLayout.addView(this.subtitleView, textParams);
        return layout;
    }

    public void setOnCountrySelectedListener(CountrySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Called for BaseFragment's window setup (no title, no cancel on outside touch); the view
        // it returns is discarded.
        super.onCreateView(inflater, container, bundle);
        // Built first because it creates listView, which the next lines use.
        View rootView = this.createSearchLayout();
        this.loadAllCountries();
        this.adapter = new CountrySelector.CountryAdapter(this.allCountries);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Taps are ignored entirely while AppState reports busy.
                if (!AppState.isBusy()) {
                    ((InputMethodManager) CountrySelector.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    if (CountrySelector.this.listener != null) {
                        // position indexes allCountries, the adapter's own list, so it matches the
                        // filtered row that was tapped.
                        Country country = CountrySelector.this.allCountries.get(position);
                        // Passes getName(), not the getDisplayName() text shown in the row.
                        CountrySelector.this.listener.onCountrySelected(country.getIsoCode(), country.getName());
                        dismiss();
                    }
                }

            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the view references once the fragment is destroyed keeps the fragment instance
        // from holding the old view tree.
        listView = null;
        flagView = null;
        subtitleView = null;
        nameView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = this.getDialog().getWindow();
        // Shows the soft keyboard whenever the dialog window gains focus, ready for search input.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Stored as each row's tag so that recycled rows reuse their views without another
     * createItemLayout call.
     */
    static class CountryViewHolder {
        public ImageView flagView;
        public TextView subtitleView;
        public TextView nameView;

        CountryViewHolder() {
        }
    }

    public class CountryAdapter extends BaseAdapter {
        /**
         * This is the fragment's allCountries list, not the static list of the same name in
         * BaseFragment, which it hides here.
         */
        List<Country> countries;

        public CountryAdapter(List<Country> countries) {
            this.countries = countries;
        }

        public Country getCountry(int position) {
            return this.countries.get(position);
        }

        @Override
        public int getCount() {
            return this.countries.size();
        }

        @Override
        public Object getItem(int position) {
            return this.getCountry(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on position instead.
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Country country = this.getCountry(position);
            CountrySelector.CountryViewHolder holder;
            View itemView;
            if (convertView == null) {
                holder = new CountrySelector.CountryViewHolder();
                convertView = CountrySelector.this.createItemLayout();
                itemView = convertView;
                // createItemLayout stores the new views in the fragment's fields
                holder.flagView = CountrySelector.this.flagView;
                holder.subtitleView = CountrySelector.this.subtitleView;
                holder.nameView = CountrySelector.this.nameView;
                convertView.setTag(holder);
            } else {
                holder = (CountrySelector.CountryViewHolder) convertView.getTag();
                itemView = convertView;
            }

            // The title shows the ISO code. The subtitle shows the display name and is hidden (GONE)
            // when the two are equal.
            holder.nameView.setText(country.getIsoCode());
            if (country.getDisplayName().equals(country.getIsoCode())) {
                holder.subtitleView.setVisibility(View.GONE);
            } else {
                holder.subtitleView.setText(country.getDisplayName());
                // Visibility is reset both ways on each bind because a recycled row may still
                // carry GONE from an earlier entry.
                holder.subtitleView.setVisibility(View.VISIBLE);
            }

            // The English locale keeps the digits ASCII. Icon id 7 gives f007, 42 gives f042, and
            // 1234 gives f1234, since %03d only pads.
            String flagName = String.format(new Locale("en"), "f%03d", country.getIconId());
            Bitmap flag = BitmapLoader.loadFlag(CountrySelector.this.getActivity(), flagName);
            if (flag != null) {
                holder.flagView.setImageBitmap(flag);
                holder.flagView.setVisibility(View.VISIBLE);
            } else {
                // With no bitmap the flag is hidden; as with the subtitle, visibility is set on
                // every bind so that recycled rows stay correct.
                holder.flagView.setVisibility(View.GONE);
            }

            return itemView;
        }
    }

    /**
     * Receives the selected entry's getIsoCode() and getName() values, in that order.
     */
    public interface CountrySelectListener {
        void onCountrySelected(String code, String name);
    }
}
