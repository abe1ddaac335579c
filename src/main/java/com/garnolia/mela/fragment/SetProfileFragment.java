/*
 * Collects first profile details (avatar, gender, nickname, age and location), submits them, then
 * opens the main screen. Pickers leave their result in DataManager's shared object, which onResume
 * reads according to pickAction and then clears. tvNext runs saveProfile, which uploads a new
 * avatar file if one exists and passes the returned URL, or else the stored avatar, to
 * submitProfile. submitProfile checks the age, sends updateProfile, copies the reply into the
 * saved user and starts MainActivityNPC0. Location comes from LocationPresenter after a permission
 * check and fills latitude, longitude and tvLocation. A receiver registered in initView and
 * removed in onDestroy watches GPS provider changes.
 */
package com.garnolia.mela.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.greatpyar.pyar.R;
import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.activity.MainActivityNPC0;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.callback.StringCallback;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.presenter.LocationPresenter;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.PhotoPickerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SetProfileFragment extends BaseFragment {

    /**
     * onResume accepts a String path when this is 1 and a String array when it is 2.
     */
    private int pickAction;
    /**
     * Created in initView and released in onDestroy. After start, it supplies the address,
     * latitude and longitude.
     */
    private LocationPresenter locationHelper;
    /**
     * Stays 0 until a location result arrives and is sent as it is by submitProfile, as is
     * longitude.
     */
    private double latitude;

    /**
     * The selected state of these two views is the gender choice that getGender reads back.
     */
    TextView femaleOption,maleOption;
    private double longitude;
    /**
     * Set to true by LocationReceiver when a provider change leaves GPS on.
     */
    private boolean gpsJustEnabled;
    private SetProfileFragment.LocationReceiver locationReceiver;

    @Override
    protected void initView(View view) {
        setClickListeners(R.id.ivAvater, R.id.ivEditAvater, R.id.ll_female, R.id.ll_male, R.id.etAge,
                R.id.llLocation, R.id.tvNext);
        femaleOption = findView(R.id.select_female);
        maleOption = findView(R.id.select_male);
        locationHelper = new LocationPresenter();
        registerLocationReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAvater:
            case R.id.ivEditAvater:
                pickAction = 1;
                // The picker needs a BaseActivityNPC0 host. With any other host no dialog opens,
                // though pickAction is already 1.
                if(getActivity()!=null && getActivity() instanceof BaseActivityNPC0) {
                    PhotoPickerUtils.showPhotoTypeDialog((BaseActivityNPC0) getActivity(), 0);
                }
                break;
            case R.id.ll_female:
                // The two options are kept exclusive, so after any tap at most one is selected.
                femaleOption.setSelected(true);
                maleOption.setSelected(false);
                break;
            case R.id.ll_male:
                femaleOption.setSelected(false);
                maleOption.setSelected(true);
                break;
            case R.id.tvNext:
                saveProfile();
                break;
            case R.id.llLocation:
                // Runtime permission checks exist from Android M on. Earlier versions hold the
                // permissions from install and go straight to locating.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestLocationPermissions();
                }else{
                    startLocation();
                }
                break;
        }
    }

    private void startLocation() {
        requestLocation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_set_profile;
    }

    /**
     * Local copy of the chosen avatar. saveProfile uploads it only while the file exists.
     */
    private File avatarFile;

    // Picks up the result that the avatar or location picker left in DataManager.
    @Override
    public void onResume() {
        super.onResume();
        if (DataManager.getInstance().getObject() != null) {
            Object object = DataManager.getInstance().getObject();
            // A result that fits neither the current pickAction nor its expected type returns
            // early and stays in DataManager uncleared.
            if (pickAction == 1 && (object instanceof String)) {
                avatarFile = new File((String) DataManager.getInstance().getObject());
                AppUtils.loadImageUri(0, Uri.fromFile(avatarFile), findView(R.id.ivAvater));
            } else if (pickAction == 2 && (object instanceof String[])) {
                pickedLocation = (String[]) DataManager.getInstance().getObject();
                if (pickedLocation != null) {
                    // Only the first element of the array is shown in tvLocation.
                    setText(R.id.tvLocation, pickedLocation[0]);
                }
            } else {
                return;
            }
            // Cleared only after a match, so the same result is not applied again on a later
            // resume.
            DataManager.getInstance().setObject(null);
        }
    }

    /**
     * Last array taken from a location pick; only its first entry is used.
     */
    String[] pickedLocation;

    @Override
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
        super.onReturnResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Both request codes hand the host to PhotoPickerUtils, and the cast needs the host to
            // be a BaseActivityNPC0.
            if (requestCode == 10001) {
                super.onActivityResult(requestCode, resultCode, data);
                PhotoPickerUtils.showCroppedPhoto((BaseActivityNPC0) getActivity());
            } else if (requestCode == 10002) {
                PhotoPickerUtils.handlePickedResult((BaseActivityNPC0) getActivity(), data);
            }
        }
    }

    private void saveProfile() {
        // Stops with a toast when there is neither an existing local file nor an avatar already on
        // the stored user info.
        if ((avatarFile == null || !avatarFile.exists()
            ) && TextUtils.isEmpty(DataManager.getInstance().getMyUserInfo().getAvatar())) {
            showToast(R.string.please_upload_profile);
            return;
        }
        // An existing file is uploaded first, and its returned URL is what the profile saves;
        // without one the server avatar is kept.
        if (avatarFile == null || !avatarFile.exists()) {
            submitProfile(DataManager.getInstance().getMyUserInfo().getAvatar());
        } else {
            HttpMethods.getInstance().uploadImage(avatarFile, new ApiRequest(
                    new ResultCallback<String>() {
                        @Override
                        public void onResult(String result, String msg) {
                            submitProfile(result);
                        }
                    }, getActivity(),(BaseActivityNPC0)getActivity()));
        }
    }

    /**
     * The age must parse to 1..200. "25" passes, while "0" or "abc" shows invalid_age and stops.
     * An empty field sends an empty string and stores age 0. The raw text sAge goes to the server,
     * and the parsed age is written only to the saved user.
     */
    private void submitProfile(String imgUrl) {
        String name = getInputText(R.id.etNickname);
        String sAge = getInputText(R.id.etAge);
        final int age;
        if (!TextUtils.isEmpty(sAge)) {
            try {
                age = Integer.parseInt(sAge);
                if (age <= 0 || age > 200) {
                    showToast(R.string.invalid_age);
                    return;
                }
            } catch (Exception e) {
                showToast(R.string.invalid_age);
                return;
            }
        } else {
            age = 0;
        }
        String location = getInputText(R.id.tvLocation);
        // Gender is sent as "0", "1" or "2". Latitude and longitude are 0 unless a location result
        // has filled them.
        HttpMethods.getInstance().updateProfile("", name, imgUrl + "", getGender() + "", sAge,
                location, latitude, longitude, "", "", "",
                new ApiRequest(
                        new ResultCallback<UserBean>() {
                            @Override
                            public void onResult(UserBean result, String msg) {
                                // If the view is gone by the time the reply arrives, nothing is
                                // saved and no screen opens.
                                if (getView() == null) return;
                                UserBean user = DataManager.getInstance().getMyUserInfo();
                                // Server avatars replace the stored ones only when non-empty, so
                                // an empty field keeps the earlier value.
                                if (!TextUtils.isEmpty(result.getAvatar())) {
                                    user.setAvatar(result.getAvatar());
                                }
                                if (!TextUtils.isEmpty(result.getSmallAvatar())) {
                                    user.setSmallAvatar(result.getSmallAvatar());
                                }
                                user.setNickname(name);
                                user.setAge(age);
                                user.setGender(getGender());
                                DataManager.getInstance().saveMyUserInfo(user);
                                Intent i = new Intent(getActivity(), MainActivityNPC0.class);
                                i.putExtra("key_come_from_splash", true);
                                startActivity(i);
                                finish();
                            }
                        }, getActivity(), (BaseActivityNPC0)getActivity()));
    }

    // 1 = male, 2 = female, 0 = none selected
    private int getGender() {
        boolean isMale = maleOption.isSelected();
        boolean isFemale = femaleOption.isSelected();
        // Male is checked first, so if both were somehow selected the result would be 1.
        if (isMale) {
            return 1;
        } else if (isFemale) {
            return 2;
        }
        return 0;
    }

    private void requestLocation() {
        // A view is needed both for the loading indicator and to post the start.
        if (getView() == null) return;
        // If the loading indicator fails to show, the error is printed and locating still goes on.
        try {
            showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posting puts the start on the main thread's queue, behind the work already waiting
        // there.
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    locationHelper.start(getActivity(), new Handler(),
                            new StringCallback() {
                                @Override
                                public void onValue(String result) {
                                    // If the fragment has lost its activity or view, the result is
                                    // dropped and hideLoading is skipped.
                                    if (getActivity() == null || getView() == null) return;
                                    hideLoading();
                                    // The callback's string is not read. Only a non-empty
                                    // presenter address counts as success; that case logs
                                    // location_success to Firebase Analytics and stores the
                                    // coordinates.
                                    if (!TextUtils.isEmpty(locationHelper.getAddressText())) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "location_success");
                                        BaseApplication.getAppContext().getFirebaseAnalytics().logEvent("location_success", bundle);
                                        String address = locationHelper.getAddressText();
                                        latitude = locationHelper.getLatitude();
                                        longitude = locationHelper.getLongitude();
                                        setText(R.id.tvLocation, address);
                                    }
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The receiver is removed once and set to null, so a repeat call skips it; getActivity
        // must still be non-null here.
        if (locationReceiver != null) {
            getActivity().unregisterReceiver(locationReceiver);
            locationReceiver = null;
        }
        if (locationHelper != null) {
            locationHelper.release();
        }
        super.onDestroy();
    }


    /**
     * PROVIDERS_CHANGED_ACTION is broadcast when a location provider is switched on or off.
     */
    private void registerLocationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        locationReceiver = new LocationReceiver();
        getActivity().registerReceiver(locationReceiver, filter);
    }

    public class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // Only a change that leaves GPS on sets the flag; turning GPS off leaves the flag as
            // it was.
            if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)
                    && isGpsEnabled(context)) {
                gpsJustEnabled = true;
            }
        }
    }
    /**
     * Asks the system LocationManager whether the GPS provider is enabled.
     */
    public boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Coarse and fine location are checked separately, and each one not yet granted is requested.
     */
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    public void onFragmentHide() {

    }
    /**
     * With nothing missing it goes straight to startLocation. Otherwise the missing permissions
     * are requested with code 10, and onRequestPermissionsResult continues from there.
     */
    public void requestLocationPermissions() {
        List<String> permissions = null;
        for (String perm : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(getActivity(), perm) != PackageManager.PERMISSION_GRANTED) {
                if (permissions == null) {
                    permissions = new ArrayList<>();
                }
                permissions.add(perm);
            }
        }
        if (permissions == null || permissions.isEmpty()) {
            startLocation();
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    permissions.toArray(new String[permissions.size()]), 10);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Any result for code 10 goes on to startLocation without reading grantResults.
        if (requestCode == 10) {
            startLocation();
        }
    }
}
