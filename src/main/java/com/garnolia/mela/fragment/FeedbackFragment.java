/*
 * Lets the user send feedback text and a number together with one photo. Picking a photo through
 * the dialog opened by the upload tap comes back in onReturnResult, which previews the image and
 * uploads it right away. The upload callback stores the returned URL in uploadedUrl.
 * submitFeedback checks both text fields and that URL before posting, so a photo upload must have
 * returned before a submit can go through. A successful submit shows a toast and closes the
 * screen.
 */
package com.garnolia.mela.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.BitmapUtils;
import com.garnolia.mela.utils.PhotoPickerUtils;
import com.garnolia.mela.utils.ToastUtils;

import java.io.File;

public class FeedbackFragment extends BaseFragment {


    @Override
    protected void initView(View contentView) {
        setClickListeners(
                R.id.rl_upload,
                R.id.submit);

        setTextRes(R.id.tvTitle, R.string.feedback);

        // The uid field is filled only when user info is present, and the uid is turned into text
        // by appending an empty string.
        if (DataManager.getInstance().getMyUserInfo() != null) {
            setText(R.id.tv_uid, DataManager.getInstance().getMyUserInfo().getUid() + "");
        }

        picView = findView(R.id.ivPic);
    }


    /**
     * Null until an upload callback runs. A later pick overwrites it once its own upload returns,
     * and submitFeedback refuses to send while it is empty.
     */
    String uploadedUrl;

    public void uploadPicture(File file) {
        // The host activity is cast to BaseActivityNPC0 for the request, so this fragment has to
        // live in such an activity.
        HttpMethods.getInstance().uploadTypedImage(file, new ApiRequest(new ResultCallback<String>() {
            @Override
            public void onResult(String object, String msg) {
                uploadedUrl = object;
            }

        }, getActivity(), (BaseActivityNPC0) getActivity()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed_back;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_upload:
                if (getActivity() != null && getActivity() instanceof BaseActivityNPC0)
                    PhotoPickerUtils.showPhotoTypeDialog((BaseActivityNPC0) getActivity(),1);
                break;

            case R.id.submit:
                submitFeedback();
                break;

        }
    }

    private ImageView picView;//照片

    @Override
    public void onReturnResult(int requestCode, int resultCode, Intent data) {
        super.onReturnResult(requestCode, resultCode, data);
        // A cancelled pick returns here and leaves the current preview and uploadedUrl as they
        // were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 10002: //本地
                if (getActivity() == null) return;
                try {

                    String path = null;
                    // Turning the returned content URI into a file path needs a different helper
                    // from API 19 (KitKat) on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        path = ((BaseActivityNPC0) getActivity()).getRealPathFromUriAboveApi19(data.getData());
                    } else {
                        path = ((BaseActivityNPC0) getActivity()).getRealPathFromUriBelowAPI19(data.getData());
                    }
                    // The preview is shown from the local path before the upload has finished.
                    AppUtils.loadImageUrl(0, path, picView);
                    File file = new File(path);
                    uploadPicture(file);
                } catch (Exception e) {
                    // A pick that gives no readable file says so instead of failing silently.
                    ToastUtils.showToast(getActivity().getResources().getString(R.string.error_template));
                }
                break;
            case 10001: //拍照
            {
                if (getActivity() == null) return;
                try {
                    // The captured image is decoded scaled toward the screen size and written to a
                    // new file, and that new file, not the capture itself, is what gets uploaded.
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(AppUtils.getDownloadPath(getActivity(), "output.jpg"), getDisplayMetrics().widthPixels, getDisplayMetrics().heightPixels);
                    if (bitmap == null) return;
                    String path = AppUtils.saveBitmapToFile(bitmap, getActivity());
                    AppUtils.loadImageUrl(0, path, picView);
                    File file = new File(path);
                    //上传图片
                    uploadPicture(file);
                } catch (Exception e) {

                }

            }
            break;
            default:
                break;
        }

    }

    @Override
    public void initData() {

    }


    public void submitFeedback() {
        String content = getInputText(R.id.ed_comment);
        String number = getInputText(R.id.ed_number);


        if (getActivity() == null) return;

        String errorMesage = null;

        // The do/while(false) lets each failed check break out, so only the first failing check
        // sets the message; for example, empty text with an uploaded photo shows hint_empty.
        do {
            if (TextUtils.isEmpty(content) || TextUtils.isEmpty(number)) {
                errorMesage = getActivity().getResources().getString(R.string.hint_empty);
                break;
            }
            if (TextUtils.isEmpty(uploadedUrl)) {
                errorMesage = getActivity().getResources().getString(R.string.please_upload_photo);
                break;
            }


        } while (false);

        if (errorMesage != null) {
            ToastUtils.showToast(errorMesage);
            return;
        }

        HttpMethods.getInstance().submitFeedback(content, uploadedUrl, number, new ApiRequest(new ResultCallback<Object>() {
            @Override
            public void onResult(Object object, String msg) {
                // The response may come back after the fragment is detached, so it stops when
                // there is no activity.
                if (getActivity() == null) return;
                ToastUtils.showToast(getActivity().getResources().getString(R.string.submit_success));
                finish();
            }

        }, getActivity(), (BaseActivityNPC0) getActivity()));
    }


}
