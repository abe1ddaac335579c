/*
 * Fetches the latest app version from the server and, when its code is higher than the installed
 * one, shows an update dialog over the given activity. fetchVersion stores the activity and calls
 * checkUpdate after a successful reply or a server error, but not after a connection error.
 * checkUpdate reads the version from DataManager rather than from the reply itself. One shared
 * instance is reached through getInstance. The dialog is created once and reused until
 * dismissDialog clears it.
 */
package com.garnolia.mela.presenter;

import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.VersionBean;
import com.garnolia.mela.dialog.VersionUpdateDialog;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.utils.GooglePlayUtils;

public class VersionPresenter {

    private static VersionPresenter instance;
    /**
     * Kept between checks, so repeated calls show the same dialog; dismissDialog nulls it so the
     * next check builds one with fresh version data.
     */
    VersionUpdateDialog versionDialog = null;
    private BaseActivityNPC0 activity;

    private void checkUpdate() {
        VersionBean versionBean = DataManager.getInstance().getVersion();
        if (versionBean != null) {
            AppUtils.logMessage(0, "VersionPresenter", "checkUpdate   getVersion=" + versionBean.getVersion() + "      code = " + versionBean.getCode());
            // Example: server code 12 against installed code 11 shows the dialog, while an equal
            // or lower code shows nothing.
            if (versionBean != null && versionBean.getCode() > AppUtils.getVersionCode(activity)) {
                if (activity != null) {
                    if (versionDialog == null) {
                        versionDialog = new VersionUpdateDialog(activity, R.style.dialog, versionBean, new VersionUpdateDialog.VersionUpdateListener() {
                            @Override
                            public void onSkip() {
                            }

                            @Override
                            public void onExit() {
                                // Ends the whole process at once.
                                System.exit(0);
                            }

                            @Override
                            public void onUpdate() {
                                GooglePlayUtils.rateApp(activity);
                            }

                            @Override
                            public void onLater() {
                                // Dismisses only when rateApp returns true; otherwise the dialog
                                // stays up.
                                if (GooglePlayUtils.rateApp(activity)) {
                                    versionDialog.dismissDialog();
                                }
                            }
                        });
                    }
                    // No dialog is shown over an activity that is already finishing.
                    if (!activity.isFinishing()) {
                        versionDialog.show();
                    }
                }
            }
        }
    }

    public static VersionPresenter getInstance() {
        if (null == instance) {
            synchronized (VersionPresenter.class) {
                instance = new VersionPresenter();
            }
        }

        return instance;
    }

    public void dismissDialog() {
        if (versionDialog != null) {
            AppUtils.logMessage(0, "VersionPresenter", "dismiss");
            versionDialog.dismiss();
            versionDialog = null;
        }
    }

    public void fetchVersion(BaseActivityNPC0 activity) {
        this.activity = activity;
        HttpMethods.getInstance().getVersion(new ApiRequest(new ResultCallback() {
            @Override
            public void onResult(Object o, String msg) {
                AppUtils.logMessage(0, "VersionPresenter", "getVersion onNext");
                checkUpdate();
            }
        }, activity, false, new ErrorListener() {
            @Override
            public void onConnectError(Throwable e) {
                AppUtils.logMessage(0, "VersionPresenter", "getVersion onConnectError" + e.getMessage());
            }

            // A server error still runs the check, using whatever version DataManager already
            // holds.
            @Override
            public void onServerError(int code, String msg) {
                AppUtils.logMessage(0, "VersionPresenter", "getVersion onServerError");
                checkUpdate();
            }
        }));
    }
}
