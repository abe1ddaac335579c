/*
 * Shows a picked image with a caption box and an optional location, then uploads them as a post.
 * The image path arrives as a fragment argument and is checked in initView before any view is
 * wired up. A location picked on LocationFragment comes back through DataManager's shared object,
 * which onResume reads into locationInfo. On send, submitPost measures the image, parses the
 * coordinates and uploads everything through HttpMethods. When the upload callback runs, the host
 * activity is closed. Tapping the location row asks the host activity for both location
 * permissions if they are missing; once they are granted, the picker opens.
 */
package com.garnolia.mela.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.BitmapUtils;

import java.io.File;

public class PostMomentFragment extends BaseFragment {

    /**
     * Set only in initView from the "key_base_bean" argument; submitPost reads its path both to
     * measure the image and as the upload payload.
     */
    private File imageFile;
    // address, longitude, latitude
    private String[] locationInfo;

    private void bindCaptionCounter(View root) {
        EditText etCaption = root.findViewById(R.id.etCaption);
        etCaption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the raw character count before trimming, e.g. typing "hello"
                // displays "5/100".
                setText(R.id.tvLetterCount, s.toString().length() + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    protected void initView(View view) {
        String path = getArguments().getString("key_base_bean", "");
        imageFile = new File(path);
        // If no file exists at the given path the screen closes at once, so the send button and
        // location row are never wired up.
        if (!imageFile.exists()) {
            finish();
            return;
        }
        ImageView ivSend = view.findViewById(R.id.ivRight);
        ivSend.setBackground(getResources().getDrawable(R.drawable.moment_post));
        ivSend.setVisibility(View.VISIBLE);
        ivSend.setOnClickListener(this);
        setClickListeners(R.id.llLocation);
        AppUtils.loadImageUri(0, Uri.fromFile(imageFile), view.findViewById(R.id.ivPic));
        bindCaptionCounter(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_post_moment;
    }

    @Override
    public void initData() {
    }

    private void submitPost(String caption) {
        int[] wh = BitmapUtils.getImageSize(imageFile.getAbsolutePath());
        String address = null;
        double longitude = 0, latitude = 0;
        // With no location chosen, the post goes out with a null address and coordinates 0,0.
        if (locationInfo != null) {
            address = locationInfo[0];
            // Any parse failure, including an array shorter than three entries, resets both
            // coordinates to 0 so a half-parsed pair is never sent, e.g. {"Park","12.5","abc"}
            // sends 0,0.
            try {
                longitude = !TextUtils.isEmpty(locationInfo[1]) ? Double.parseDouble(locationInfo[1]) : 0;
                latitude = !TextUtils.isEmpty(locationInfo[2]) ? Double.parseDouble(locationInfo[2]) : 0;
            } catch (Exception e) {
                longitude = 0;
                latitude = 0;
            }
        }
        HttpMethods.getInstance().uploadPost(caption, imageFile, wh[0], wh[1], address,
                longitude, latitude, new ApiRequest(new ResultCallback() {
                    @Override
                    public void onResult(Object data, String description) {
                        // The callback may arrive after the fragment lost its activity or view; in
                        // that case nothing is finished.
                        if (getActivity() == null || getView() == null) {
                            return;
                        }
                        getActivity().finish();
                    }
                }, getActivity(), true, (BaseActivityNPC0) getActivity()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRight:
                // A caption of only spaces trims to empty and is rejected with a toast instead of
                // being posted.
                String caption = getInputText(R.id.etCaption).trim();
                if (TextUtils.isEmpty(caption)) {
                    showToast(R.string.caption_cannot_empty);
                    return;
                }
                submitPost(caption);
                break;
            case R.id.llLocation:
                // Both coarse and fine location must already be granted to open the picker
                // directly; otherwise the host activity is asked to request both with request code
                // 0.
                if (AppUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) &&
                        AppUtils.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    gotoPager(LocationFragment.class, null);
                } else {
                    ((BaseActivityNPC0) getActivity()).requestPermission(0, Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The picker opens only when no entry in grantResults differs from PERMISSION_GRANTED; an
        // empty permissions array does nothing.
        if (permissions != null && permissions.length > 0) {
            boolean granted = true;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if (granted) {
                gotoPager(LocationFragment.class, null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared slot is read only when it holds a String[], and then cleared, so the same
        // location is not applied again on later resumes; element 0 is shown as the address.
        if (DataManager.getInstance().getObject() != null && DataManager.getInstance().getObject() instanceof String[]) {
            locationInfo = (String[]) DataManager.getInstance().getObject();
            if (locationInfo != null) {
                setText(R.id.tvLocation, locationInfo[0]);
            }
            DataManager.getInstance().setObject(null);
        }
    }
}
