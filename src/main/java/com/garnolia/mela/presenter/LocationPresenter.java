/*
 * Finds the device location once, turns it into a readable address with Geocoder, and signals a
 * StringCallback when done. start() wires in the LocationManager, Handler and listener, then
 * either prompts the user to enable GPS or begins locating. startLocating uses a cached fix if one
 * exists; otherwise it requests updates and posts a timeout on the shared Handler. A fix and the
 * final timeout both go through handleLocation, which stops updates and notifies the listener.
 * Callers read the results afterwards through getAddressText, getLatitude and getLongitude.
 */
package com.garnolia.mela.presenter;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.callback.StringCallback;
import com.garnolia.mela.dialog.BaseDialogFragment;

import java.util.List;

public class LocationPresenter {
    private String lastAddress;
    private Location lastLocation;
    private Handler handler;
    private StringCallback listener;
    private LocationManager locationManager;
    private String provider;

    /**
     * Counts timeouts. The first timeout (count 1) retries, and the second (count 2) resets the
     * count to 0 and reports no location, so with no fix arriving the sequence is wait, retry,
     * wait, give up.
     */
    private int retryCount = 0;
    private Runnable timeoutRunnable = new Runnable() {
        public void run() {
            LocationPresenter.this.stopLocating();
            LocationPresenter.this.retryCount++;
            if (LocationPresenter.this.retryCount < 2) {
                LocationPresenter.this.startLocating(); //重试
            } else {
                LocationPresenter.this.retryCount = 0;
                LocationPresenter.this.handleLocation(null);
            }
        }
    };

    /**
     * Only onLocationChanged matters, because provider status changes are ignored and the timeout
     * handles a silent provider.
     */
    LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            LocationPresenter.this.handleLocation(location);
        }

        public void onStatusChanged(String s, int i, Bundle bundle) {
        }

        public void onProviderEnabled(String s) {
        }

        public void onProviderDisabled(String s) {
        }
    };

    /**
     * Shows a two-button prompt in which only the second button acts here, opening the system
     * location settings.
     */
    private void showGpsDialog(final Context context) {
        final BaseDialogFragment dialog = new BaseDialogFragment();
        dialog.setLayout(R.layout.layout_two_btn_dialog);
        dialog.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {

            public void onViewCreated(View dialogView) {
                dialogView.findViewById(R.id.tv1).setVisibility(View.GONE);
                ((TextView) dialogView.findViewById(R.id.tv2)).setText(BaseApplication.getAppContext().getString(R.string.open_gps_tip));
                ((TextView) dialogView.findViewById(R.id.btn1)).setText(BaseApplication.getAppContext().getString(R.string.cancel));
                ((TextView) dialogView.findViewById(R.id.btn2)).setText(BaseApplication.getAppContext().getString(R.string.ok_));
                dialog.setDialogViewsOnClickListener(dialogView, R.id.btn1, R.id.btn2);
            }

            public void onButtonClick(int buttonId) {
                if (buttonId == R.id.btn2) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(intent);
                }
            }
        });
        // context must be a BaseActivityNPC0 with a visible fragment, because the dialog is
        // attached through that fragment's child FragmentManager.
        dialog.show(((BaseActivityNPC0) context).getVisibleFragment().getChildFragmentManager(), "MyDialogFragment");
    }

    /**
     * A null location leaves lastLocation and lastAddress at their previous values; only a real
     * fix stops updates and refreshes them.
     */
    private void handleLocation(Location location) {
        if (location != null) {
            this.lastLocation = location;
            stopLocating();
            Address address = getAddress(BaseApplication.getAppContext(), location);
            // If the geocoder finds nothing, lastAddress keeps its old value.
            if (address != null) {
                String locality = address.getLocality();
                String subLocality = address.getSubLocality();
                // The fallback joins the parts with no separator: admin area "A", locality "B" and
                // an empty sub-locality give "AB".
                String adminArea = address.getAdminArea();
                // Prefers the first address line; otherwise it joins admin area, locality and
                // sub-locality.
                this.lastAddress = !TextUtils.isEmpty(address.getAddressLine(0)) ? address.getAddressLine(0) : (TextUtils.isEmpty(adminArea) ? "" : adminArea) + (TextUtils.isEmpty(locality) ? "" : locality) + (TextUtils.isEmpty(subLocality) ? "" : subLocality);
            }
        }

        // The listener gets the same value whether or not a fix was found, so callers read the
        // outcome from the getters.
        if (listener != null) {
            listener.onValue("");
        }
    }

    /**
     * Asks for updates at a minimum interval of 5000 ms and a minimum distance of 1 m, then arms a
     * 5-second timeout. A SecurityException skips the request but still arms the timeout, so the
     * retry and give-up path still ends in handleLocation.
     */
    private void requestLocationUpdates(String provider) {
        if (handler != null) {
            // Clears any timeout left from an earlier attempt, so only one is pending at a time.
            handler.removeCallbacks(timeoutRunnable);

            try {
                locationManager.requestLocationUpdates(provider,5000, 1.0F, locationListener);
                if (handler != null) {
                    handler.postDelayed(timeoutRunnable, 5000);
                }
            } catch (SecurityException e) {
                if (handler != null) {
                    handler.postDelayed(timeoutRunnable, 5000);
                }
            }

        }
    }

    private boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void startLocating() {
        if (locationManager == null) {
            return;
        }

        // 获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        // 获取位置提供器，GPS或是NetWork
        if (TextUtils.isEmpty(provider)) {
            // On the first call this picks GPS when it is among the enabled providers and falls
            // back to network otherwise.
            if (providers.contains(LocationManager.GPS_PROVIDER)) { // 如果是GPS
                provider = LocationManager.GPS_PROVIDER;
            } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) { // 如果是Network
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                provider = LocationManager.NETWORK_PROVIDER;
            }
        } else {
            // Once provider has been set, as on a retry, both branches pick the network provider.
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) { // 如果是Network
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                provider = LocationManager.NETWORK_PROVIDER;
            }
        }

        // A cached fix is reported at once; updates are requested only when there is none.
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            handleLocation(location);
        } else {
            requestLocationUpdates(provider); //new location callback
        }

    }

    /**
     * Reverse-geocodes to at most one Address. It returns null when location is null, when no
     * address is found, or when Geocoder throws, for example because the lookup service is
     * unavailable.
     */
    public Address getAddress(Context context, Location location) {
        Address address = null;

        if (location != null) {
            try {
                List<Address> addressList = (new Geocoder(context)).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addressList.size() > 0) {
                    address = addressList.get(0);

                }
            } catch (Exception e) {
                return address;
            }
        }

        return address;
    }

    /**
     * Both null checks let this run before start() or after release().
     */
    private void stopLocating() {
        if (locationListener != null && locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Stops first, so the LocationManager no longer holds locationListener before the reference is
     * dropped.
     */
    public void release() {
        stopLocating();
        locationManager = null;
        handler = null;
        listener = null;
        timeoutRunnable = null;
        locationListener = null;
    }

    public void start(Context context, Handler handler, final StringCallback listener) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.handler = handler;
        this.listener = listener;
        // With GPS off nothing is located: the settings prompt is shown and the listener is
        // signalled at once with no fix.
        if (isGpsEnabled()) {
            startLocating();
        } else {
            showGpsDialog(context);
            handleLocation(null);
        }
    }

    public String getAddressText() {
        return lastAddress == null ? "" : lastAddress;
    }

    public double getLatitude() {
        // Returns 0.0 until a fix has been stored.
        return this.lastLocation != null ? this.lastLocation.getLatitude() : 0.0f;
    }

    public double getLongitude() {
        return this.lastLocation != null ? this.lastLocation.getLongitude() : 0.0f;
    }
}
