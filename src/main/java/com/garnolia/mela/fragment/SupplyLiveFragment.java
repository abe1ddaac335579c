/*
 * Lets the user pick a photo for one of three image slots and shows it in the matching view. A
 * click records the active slot in selectedSlot and opens the photo type dialog through the host
 * activity, only when that activity is a BaseActivityNPC0. Activity results arrive through
 * onReturnResult and are handed to PhotoPickerUtils. The chosen path is then read back in onResume
 * from the shared object in DataManager, kept as a File for the active slot, loaded into that
 * slot's view and cleared.
 */
package com.garnolia.mela.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.PhotoPickerUtils;

import java.io.File;

public class SupplyLiveFragment extends BaseFragment {

    private File leftFile;
    private File rightFirstFile;
    private File rightSecondFile;
    //1  leftFile 2 rightFirstFile 3 rightSecondFile
    private int selectedSlot;

    @Override
    protected void initView(View view) {
        // All three image views send their clicks to onClick.
        setClickListeners(R.id.iv_left,R.id.iv_right_first,R.id.iv_right_second);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_supply_live;
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onClick(View v) {
        // Each branch sets the slot before opening the dialog, because onResume later uses
        // selectedSlot to decide which view receives the picked image.
        switch (v.getId()) {
            case R.id.iv_left:
                selectedSlot = 1;
                if (getActivity()!=null&&getActivity() instanceof BaseActivityNPC0)
                PhotoPickerUtils.showPhotoTypeDialog((BaseActivityNPC0) getActivity(),0);
                break;
            case R.id.iv_right_first:
                selectedSlot = 2;
                if (getActivity()!=null&&getActivity() instanceof BaseActivityNPC0)
                    PhotoPickerUtils.showPhotoTypeDialog((BaseActivityNPC0) getActivity(),0);
                break;
            case R.id.iv_right_second:
                selectedSlot = 3;
                if (getActivity()!=null&&getActivity() instanceof BaseActivityNPC0)
                    PhotoPickerUtils.showPhotoTypeDialog((BaseActivityNPC0) getActivity(),0);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // DataManager's shared object carries the picked file path back to this fragment. It is
        // checked on every resume, so the image appears once the fragment is visible again.
        if (DataManager.getInstance().getObject()!=null)
        {

            Object object=DataManager.getInstance().getObject();
            // Example: after tapping iv_right_first, selectedSlot is 2, so a String path fills
            // rightFirstFile and iv_right_first. A non-String object, or selectedSlot still 0
            // because no slot was tapped, leaves the shared object in place.
            if (selectedSlot == 1 && object instanceof String) {
                leftFile = new File((String) DataManager.getInstance().getObject());
                Uri photoUri = Uri.fromFile(leftFile);
                AppUtils.loadImageUri(0,photoUri,findView(R.id.iv_left));
                // Clearing the shared object stops the same path from being applied again on the
                // next resume.
                DataManager.getInstance().setObject(null);
            }
            else if (selectedSlot == 2 && object instanceof String) {
                rightFirstFile = new File((String) DataManager.getInstance().getObject());
                Uri photoUri = Uri.fromFile(rightFirstFile);
                AppUtils.loadImageUri(0,photoUri,findView(R.id.iv_right_first));
                DataManager.getInstance().setObject(null);
            }
            else if (selectedSlot == 3 && object instanceof String) {
                rightSecondFile = new File((String) DataManager.getInstance().getObject());
                Uri photoUri = Uri.fromFile(rightSecondFile);
                AppUtils.loadImageUri(0,photoUri,findView(R.id.iv_right_second));
                DataManager.getInstance().setObject(null);
            }
        }
    }

    @Override
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
        super.onReturnResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled or failed pick leaves every slot
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10001) {
                super.onActivityResult(requestCode, resultCode, data);
                PhotoPickerUtils.showCroppedPhoto((BaseActivityNPC0) getActivity());
            } else if (requestCode == 10002) {
                PhotoPickerUtils.handlePickedResult((BaseActivityNPC0) getActivity(), data);
            }
        }
    }
}
