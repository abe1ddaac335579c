/*
 * Shared base for the app's activities. Pages open through gotoPager, which puts a fragment class
 * name and its arguments in an Intent to EmptyActivityNPC0. Permission and activity results go to
 * the first visible BaseFragment that getVisibleFragment finds, and activity results also reach
 * PayManager every time. Each activity builds one loading dialog the first time it is needed.
 * Callers show it, and it is hidden on each error callback and on destroy. Two helpers finish
 * activities from the list that BaseApplication keeps.
 */
package com.garnolia.mela.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.greatpyar.pyar.R;
import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.fragment.BaseFragment;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.pay.PayManager;
import com.garnolia.mela.utils.ToastUtils;

import java.util.List;

/**
 * Base of the app's activities: opens pages, shows the loading dialog, reports request errors,
 * and hands permission and activity results to the page on screen and to the payment flow.
 */
public class BaseActivityNPC0 extends AppCompatActivity implements ErrorListener {
    /**
     * Built on the first show and reused after that; it is null until then.
     */
    private Dialog loadingDialog;

    /**
     * Opens the page in its own EmptyActivityNPC0; args become the page's arguments.
     */
    public void gotoPager(Class<? extends Fragment> cls, Bundle args) {
        Intent intent = new Intent(this, EmptyActivityNPC0.class);
        // putExtras runs after this line, so an args key equal to FRAGMENT_NAME would replace the
        // class name. The page also receives this key among its arguments.
        intent.putExtra(EmptyActivityNPC0.FRAGMENT_NAME, cls.getName());
        if (args != null) {
            intent.putExtras(args);
        }
        startActivity(intent);
    }

    /**
     * The page on screen in this activity (hidden tabs and dialogs excluded), or null.
     */
    public BaseFragment getVisibleFragment() {
        // Scans in the fragment manager's order and returns the first match, so if two pages are
        // shown, the earlier one wins.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isAdded() && !fragment.isHidden()) {
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    public void requestPermission(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseFragment fragment = getVisibleFragment();
        if (fragment == null) {
            return;
        }
        // The page always gets the raw answer first. onPermissionDenied then follows at most once,
        // on the first denied entry. An empty grantResults, as when the request is interrupted,
        // counts as no denial.
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                fragment.onPermissionDenied();
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseFragment fragment = getVisibleFragment();
        if (fragment != null) {
            fragment.onReturnResult(requestCode, resultCode, data);
        }
        // Runs whether or not a page is visible, so PayManager sees every result even when no page
        // is shown.
        PayManager.getInstance().onReturnResult(requestCode, resultCode, data);
    }

    /**
     * File path of a picked document or media Uri, or null when it has none.
     */
    public String getRealPathFromUriAboveApi19(Uri uri) {
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // A media document id looks like type:number; for example, image:42 splits into image
            // and 42 and is looked up by _ID 42. Every type other than video uses the images
            // table.
            String[] parts = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && parts.length == 2) {
                Uri table = "video".equals(parts[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return queryDataColumn(table, MediaStore.MediaColumns._ID + "=?", new String[]{parts[1]});
            }
        }
        // Other document providers and non-document Uris fall through to a direct query of the Uri
        // itself.
        return getRealPathFromUriBelowAPI19(uri);
    }

    public String getRealPathFromUriBelowAPI19(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return queryDataColumn(uri, null, null);
    }

    private String queryDataColumn(Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources closes the cursor, and a null cursor is simply skipped.
        try (Cursor cursor = getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public DisplayMetrics getDisplaymetrics() {
        return getResources().getDisplayMetrics();
    }

    public void setScreenFull(boolean full) {
        if (full) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Closes every live activity (logout).
     */
    public void finishAllActivity() {
        for (Activity activity : BaseApplication.getAppContext().getActivities()) {
            activity.finish();
        }
    }

    /**
     * Closes the login pages once signed in: this one and every activity opened before it. The
     * screens the login opened are newer and stay.
     */
    public void finishLogin() {
        List<Activity> activities = BaseApplication.getAppContext().getActivities();
        int last = activities.indexOf(this);
        // Finishes indexes 0 through last. With four tracked activities and this one at index 2,
        // the first three close and index 3 stays. If this activity is not in the list, last is -1
        // and nothing closes.
        for (int i = 0; i <= last; i++) {
            activities.get(i).finish();
        }
    }

    public void showLoadingDialog() {
        // No dialog is attached to an activity that is already closing.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Repeated calls while the dialog is shown do nothing, so overlapping requests share one
        // dialog and a single hide closes it.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        // Does nothing if the dialog was never built or is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so the dialog window does not outlive its activity.
        hideLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onServerError(int state, String msg) {
        hideLoadingDialog();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(msg);
        }
    }

    @Override
    public void onConnectError(Throwable throwable) {
        hideLoadingDialog();
        // The throwable is not shown, so every connection failure gets the same network hint.
        ToastUtils.showToast(getString(R.string.please_check_network));
    }
}
