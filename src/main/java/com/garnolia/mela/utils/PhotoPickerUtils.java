/*
 * Drives picking a photo or video for a screen. A dialog offers the camera or the gallery, and
 * storage or camera permission is requested first when missing. The activity then gets a result,
 * under 10001 for the camera or 10002 for the gallery. The host is expected to route it to
 * showCroppedPhoto or handlePickedResult. Those methods decode an image to screen size and pass
 * the Bitmap through DataManager to PhotoPreviewFragment, or pass a video path to
 * PostMomentFragment. The bean id chosen when a dialog opened travels to that screen in a shared
 * static field.
 */
package com.garnolia.mela.utils;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.dialog.BaseDialogFragment;
import com.garnolia.mela.fragment.PhotoPreviewFragment;
import com.garnolia.mela.fragment.PostMomentFragment;
import com.garnolia.mela.manager.DataManager;

import java.io.File;

public class PhotoPickerUtils {


    /**
     * Set by each dialog method and read only when a result is handled, so a later dialog call
     * replaces an earlier one's id.
     */
    private static int pendingBeanId;


    /**
     * Reads the same output.jpg that openCamera asks the camera to write, so it only works after a
     * camera capture. A null bitmap or any exception ends it silently without navigating.
     */
    public static void showCroppedPhoto(BaseActivityNPC0 act) {

        if (act == null)
            return;
        try {
            String path = AppUtils.getDownloadPath(act, "output.jpg");
            int windowWidth = act.getDisplaymetrics().widthPixels;
            int windowHeight = act.getDisplaymetrics().heightPixels;
            Bitmap bmp = BitmapUtils.decodeSampledBitmap(path, windowWidth, windowHeight);
            if (bmp == null)
                return;
            DataManager.getInstance().setObject(bmp);
            Bundle bundle = new Bundle();
            bundle.putInt("key_base_bean", pendingBeanId);
            act.gotoPager(PhotoPreviewFragment.class, bundle);


        } catch (Exception ignored) {

        }
    }

    /**
     * Its album button uses openMediaPicker, which allows both images and videos.
     */
    public static void showMomentPhotoDialog(BaseActivityNPC0 activity, int beanId) {
        if (activity == null)
            return;
        pendingBeanId = beanId;
        BaseDialogFragment dialogFragment = new BaseDialogFragment();
        dialogFragment.setLayout(R.layout.layout_select_photo_moment);
        dialogFragment.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
            @Override
            public void onViewCreated(View view) {
                dialogFragment.setDialogViewsOnClickListener(view,
                        R.id.ll_camera,
                        R.id.ll_album
                );
            }

            @Override
            public void onButtonClick(int resId) {
                if (resId == R.id.ll_camera) {
                    openCamera(activity);
                } else if (resId == R.id.ll_album) {
                    openMediaPicker(activity);
                }
            }
        });
        dialogFragment.show(activity.getSupportFragmentManager(), "MyDialogFragment");

    }


    public static void handlePickedResult(BaseActivityNPC0 act, Intent data) {
        if (act == null)
            return;
        try {
            String picturePath;

            Uri pickUri = data.getData();

            // Rewrites such a uri to the segment from "external/" up to "/ACTUAL" under the
            // "media" authority. For example, ".../external/images/media/42/ACTUAL/..." becomes
            // "external/images/media/42". If either marker is missing from the path, substring
            // throws and the outer catch ends the method.
            if (pickUri.toString().contains("ACTUAL")) {
                String path = pickUri.getPath();
                String result_path = path.substring(path.indexOf("external/"), path.indexOf("/ACTUAL"));
                Uri.Builder builder = pickUri.buildUpon();
                builder.path(result_path);
                builder.authority("media");
                pickUri = builder.build();
            }
            // The activity resolves the uri to a file path, with a separate method for API 19 and
            // above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                picturePath = act.getRealPathFromUriAboveApi19(pickUri);
            } else {
                picturePath = act.getRealPathFromUriBelowAPI19(pickUri);
            }

            // Any path containing "mp4" anywhere counts as a video. It is passed as a String under
            // the same "key_base_bean" key that carries the int bean id for photos.
            if (picturePath.contains("mp4")) {

                Bundle bundle = new Bundle();
                bundle.putString("key_base_bean", picturePath);
                act.gotoPager(PostMomentFragment.class, bundle);
            } else {
                Bitmap bmp = BitmapUtils.decodeSampledBitmap(picturePath, act.getDisplaymetrics().widthPixels, act.getDisplaymetrics().heightPixels);
                if (bmp == null)
                    return;
                DataManager.getInstance().setObject(bmp);
                Bundle bundle = new Bundle();
                bundle.putInt("key_base_bean", pendingBeanId);
                act.gotoPager(PhotoPreviewFragment.class, bundle);
            }

        } catch (Exception e) {

        }
    }


    /**
     * Its album button opens the image-only picker. Only the take-photo and album ids have
     * branches in onButtonClick.
     */
    public static void showPhotoTypeDialog(BaseActivityNPC0 activity, int beanId) {
        if (activity == null)
            return;
        pendingBeanId = beanId;
        BaseDialogFragment dialogFragment = new BaseDialogFragment();
        dialogFragment.setLayout(R.layout.layout_select_photo_type);
        dialogFragment.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
            @Override
            public void onViewCreated(View view) {
                dialogFragment.setDialogViewsOnClickListener(view,
                        R.id.btnTakePhoto,
                        R.id.btnAlbum,
                        R.id.btnCancel
                );
            }

            @Override
            public void onButtonClick(int resId) {
                if (resId == R.id.btnTakePhoto) {
                    openCamera(activity);
                } else if (resId == R.id.btnAlbum) {
                    openImagePicker(activity);
                }
            }
        });
        dialogFragment.show(activity.getSupportFragmentManager(), "MyDialogFragment");

    }


    /**
     * Without camera permission, it only requests it with code 102 and does not launch the camera.
     */
    public static void openCamera(BaseActivityNPC0 activity) {
        if (activity == null)
            return;
        if (!AppUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
            activity.requestPermission(102, Manifest.permission.CAMERA);
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Asks the camera to write its full-size image to this file, which showCroppedPhoto
            // later decodes.
            File tempFile = new File(AppUtils.getDownloadPath(activity, "output.jpg"));
            Uri uri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(intent, 10001);
        }
    }


    /**
     * Unlike openCamera, there is no null check on activity. Storage permission is requested with
     * code 103.
     */
    public static void openImagePicker(BaseActivityNPC0 activity) {
        if (!AppUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            activity.requestPermission(103, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            activity.startActivityForResult(photoPickerIntent, 10002);
        }
    }


    /**
     * Shows the same moment layout as showMomentPhotoDialog, but the album button limits the
     * picker to images.
     */
    public static void showMomentDialogWithAlbum(BaseActivityNPC0 activity, int beanId) {
        if (activity == null)
            return;
        pendingBeanId = beanId;
        BaseDialogFragment dialogFragment = new BaseDialogFragment();
        dialogFragment.setLayout(R.layout.layout_select_photo_moment);
        dialogFragment.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
            @Override
            public void onViewCreated(View view) {
                dialogFragment.setDialogViewsOnClickListener(view,
                        R.id.ll_camera,
                        R.id.ll_album
                );
            }

            @Override
            public void onButtonClick(int resId) {
                if (resId == R.id.ll_camera) {
                    openCamera(activity);
                } else if (resId == R.id.ll_album) {
                    openImagePicker(activity);
                }
            }
        });
        dialogFragment.show(activity.getSupportFragmentManager(), "MyDialogFragment");

    }


    public static void openMediaPicker(BaseActivityNPC0 activity) {
        if (!AppUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            activity.requestPermission(103, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            // Shares request code 10002 with the image picker. handlePickedResult tells a video
            // apart only by its path.
            photoPickerIntent.setType("image/*,video/*");
            activity.startActivityForResult(photoPickerIntent, 10002);
        }
    }

}
