/*
 * Requests runtime permissions and turns the outcome into one callback. requestPermissions asks
 * only for the permissions not yet granted, under request code 100. The hosting activity must then
 * forward its permission result to onRequestPermissionsResult on the same instance, which calls
 * onAllGranted or onDenied with the refused subset.
 */
package com.garnolia.mela.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    public interface PermissionCallback {
        void onAllGranted();

        void onDenied(String[] permissions);
    }

    /**
     * Stored only when a system request is actually launched, and kept for the forwarded result.
     */
    private PermissionCallback callback;

    private String[] getDeniedPermissions(Context context, String[] permissions) {
        List<String> results = new ArrayList<>();
        for (String permission : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                results.add(permission);
            }
        }
        return results.toArray(new String[0]);
    }


    /**
     * If every permission is already granted, the callback runs at once and is not stored.
     */
    public void requestPermissions(Activity act, String[] permissions, PermissionCallback callback) {
        String[] array = getDeniedPermissions(act, permissions);
        if (array.length > 0) {
            ActivityCompat.requestPermissions(act, array, 100);
            this.callback = callback;
        } else {
            if (callback != null) callback.onAllGranted();
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results with another request code, or with no grant results, are ignored.
        if (requestCode == 100 && grantResults.length > 0) {
            if (callback == null) return;
            List<String> list = new ArrayList<>();
            int index = 0;
            // Pairs each permission with the grant result at the same index, so both arrays are
            // expected to have equal length.
            for (String permission : permissions) {
                if (grantResults[index] == PackageManager.PERMISSION_DENIED)
                    list.add(permission);
                index++;
            }

            if (list.size() == 0)
                callback.onAllGranted();
            else callback.onDenied(list.toArray(new String[0]));
        }

    }

}
