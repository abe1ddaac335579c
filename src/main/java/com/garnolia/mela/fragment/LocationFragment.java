/*
 * Lets the user fill a location field by typing or by asking the device for a position, then
 * stores the text and coordinates in DataManager and closes the activity. Tapping the locate icon
 * with an empty field checks location permissions and, once they are granted or on older Android,
 * calls LocationPresenter, whose callback writes the address and keeps latitude and longitude in
 * fields. A broadcast receiver watches provider changes and sets a flag when GPS becomes enabled,
 * and onResume consumes that flag to locate again. The receiver and presenter are released in
 * onDestroy.
 */
package com.garnolia.mela.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.greatpyar.pyar.R;
import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.callback.StringCallback;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.presenter.LocationPresenter;

import java.util.ArrayList;
import java.util.List;

public class LocationFragment extends BaseFragment {
    private LocationPresenter locationHelper;
    private ProviderChangedReceiver receiver;
    /**
     * Hold the coordinates of the last successful lookup; they stay 0.0 if the user only typed
     * text, so Done then passes "0.0" for both.
     */
    private double longitude;
    private double latitude;
    /**
     * Both coarse and fine location are checked, and requestLocationPermissions asks only for the
     * ones not yet granted.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_position;
    }

    @Override
    protected void initView(View contentView) {
        setTextRes(R.id.tvTitle, R.string.locaition);
        TextView tv = contentView.findViewById(R.id.tvRight);
        tv.setText(getString(R.string.done));
        tv.setVisibility(View.VISIBLE);
        tv.setTextColor(Color.WHITE);
        tv.setOnClickListener(this);
        setClickListeners(R.id.ivLocation);
        locationHelper = new LocationPresenter();
        // The receiver is registered on the host activity here and unregistered from it in
        // onDestroy, so both calls must use the same activity.
        registerProviderReceiver();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLocation:
                // Locating runs only when the field is empty; a field that already has text keeps
                // it.
                String value = getInputText(R.id.etLocation);
                if (TextUtils.isEmpty(value)){
                    // 申请权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestLocationPermissions();
                    } else {
                        startLocating();
                    }
                }else {
                    setText(R.id.etLocation, value);
                }
                // The click event is logged whichever branch ran.
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"location_click");
                BaseApplication.getAppContext().getFirebaseAnalytics().logEvent("location_click",bundle);
                break;
            case R.id.tvRight:
                String location = getInputText(R.id.etLocation);
                if (TextUtils.isEmpty(location)) {
                    showToast(R.string.input_position);
                } else {
                    // The array holds the text, then latitude, then longitude, each as a string.
                    String[] locations = new String[]{
                            location, String.valueOf(latitude), String.valueOf(longitude)
                    };
                    DataManager.getInstance().setObject(locations);
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Set by ProviderChangedReceiver when GPS turns on and cleared by onResume, which then starts
     * a new lookup.
     */
    private boolean pendingLocate = false;

    private void startLocating() {
        fetchLocation();
    }

    private void registerProviderReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        receiver = new ProviderChangedReceiver();
        getActivity().registerReceiver(receiver, mFilter);
    }

    private void fetchLocation() {
        // Without a view there is nothing to post to or update, so the lookup is skipped.
        if (getView() == null) return;
        try {
            showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posting defers the start to a later pass of the main thread's queue, so the Handler
        // created inside belongs to the main thread.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                locationHelper.start(getActivity(), new Handler(), new StringCallback() {
                    @Override
                    public void onValue(String ignored) {
                        // The fragment may have been detached while locating; checking first keeps
                        // hideLoading and setText off a view that is gone.
                        if (getActivity() == null || getView() == null) return;
                        hideLoading();
                        // An empty address leaves the field and the stored coordinates unchanged;
                        // only the loading indicator is hidden.
                        if (!TextUtils.isEmpty(locationHelper.getAddressText())) {
                            Bundle bundle = new Bundle();
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME,"location_success");
                            BaseApplication.getAppContext().getFirebaseAnalytics().logEvent("location_success",bundle);
                            String address = locationHelper.getAddressText();
                            latitude = locationHelper.getLatitude();
                            longitude = locationHelper.getLongitude();
                            setText(R.id.etLocation, address);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only the GPS provider is checked, so turning on network location alone does not set the
     * pending flag.
     */
    public boolean isGpsEnabled(Context context) {
        LocationManager lm = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public class ProviderChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter registers only this action, so other intents do not reach here.
            if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                boolean enabled = isGpsEnabled(context);
                if (enabled) {
                    pendingLocate = true;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            // Unregistering stops broadcasts from reaching a destroyed fragment, and nulling the
            // field prevents a second unregister.
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        if (locationHelper != null) {
            locationHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 10 is the request code passed in requestLocationPermissions; for that code the lookup
        // starts without reading grantResults.
        if (requestCode == 10) {
            startLocating();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag before fetching makes each GPS-enable event trigger one lookup.
        if (pendingLocate) {
            pendingLocate = false;
            fetchLocation();
        }
    }

    public void requestLocationPermissions() {
        List<String> noGranted = null;
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    permission) != PackageManager.PERMISSION_GRANTED) {
                if (noGranted == null) {
                    noGranted = new ArrayList<>();
                }
                noGranted.add(permission);
            }
        }
        // Example: if coarse is granted and fine is not, noGranted holds one entry and only fine
        // is requested; if both are granted the list stays null and locating starts at once.
        if (noGranted == null || noGranted.isEmpty()) {
            startLocating();
        } else {
            String[] array = new String[noGranted.size()];
            ActivityCompat.requestPermissions(getActivity(),
                    noGranted.toArray(array), 10);
        }
    }
}
