/*
 * Static helpers shared across the app: file paths and JPEG saving under the app's external
 * download folder, Glide image loading, date formatting, a device identifier built from hardware
 * fields, version and permission lookups, and screen metrics. The larger part handles payment and
 * VIP gating. showPayDialog picks one of three flows from the remote config's current version and
 * passes the chosen ProductBean to the PayManager singleton, which is initialised with the
 * activity right before each Pay call. The VIP checks read the signed-in user from DataManager
 * through isVip and hasValidVipCalls and call the caller back at once when access is allowed.
 * Otherwise they show a package dialog whose paySuccess reports back through onNotVip. Most dialog
 * helpers cast the given Context to BaseActivityNPC0 to get its fragment manager, so they expect
 * that activity type.
 */
package com.garnolia.mela.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.greatpyar.pyar.R;
import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.PaywayBean;
import com.garnolia.mela.bean.ProductBean;
import com.garnolia.mela.bean.UserBean;
import com.garnolia.mela.bean.UserVipInfoDto;
import com.garnolia.mela.config.RemoteConfigManager;
import com.garnolia.mela.dialog.BaseDialogFragment;
import com.garnolia.mela.fragment.VideoCallFragment;
import com.garnolia.mela.fragment.WalletFragment;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.pay.PayCallBack;
import com.garnolia.mela.pay.PayManager;
import com.garnolia.mela.pay.dialog.InsufficientChargeDialogFragment;
import com.garnolia.mela.pay.dialog.VIPPackageCallDialogFragment;
import com.garnolia.mela.pay.dialog.VIPPackageDialogFragment;
import com.garnolia.mela.socket.CallType;
import com.garnolia.mela.web.WebActivityNPC0;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

public class AppUtils {
    /**
     * Builds the path <external storage>/Android/data/<package>/download/<filename>, creating the
     * folder first if it is missing or is a plain file. The file itself is not created. The mkdirs
     * result is ignored, so a folder that cannot be created still yields the path.
     */
    public static String getDownloadPath(Context context, String filename) {
        String path = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/download";
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return path + "/" + filename;
    }

    /**
     * 将图片保存为 JPEG 文件并返回文件路径
     *
     * @param bit
     */
    public static String saveBitmapToFile(Bitmap bit, Context context) {
        // The file name is a random UUID plus .jpg from createImageFilePath, so each call writes a
        // new file instead of overwriting an earlier one.
        String root = createImageFilePath(context);
        OutputStream outputStream = null;
        OutputStream bos = null;
        try {
            outputStream = new FileOutputStream(root);
            bos = new BufferedOutputStream(outputStream);
            // Quality 70 on the 0 to 100 JPEG scale trades size against detail. The bitmap is
            // written through the buffered stream, so the flush in finally is what pushes the last
            // bytes to disk.
            bit.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is returned even when opening or writing failed and only a stack trace was
        // printed, so callers get a path that may point to a missing or partial file.
        return root;
    }


    /**
     * Uses the same folder as getDownloadPath and the same create-if-missing step, but picks a
     * random UUID file name so that every call gives a distinct path.
     */
    public static String createImageFilePath(Context context) {
        String fileName = UUID.randomUUID().toString() + ".jpg";
        String path = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/download";
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return path + "/" + fileName;
    }

    public static ArrayList<String> splitToList(String s) {
        // String.split drops trailing empty strings, so "a,b," gives [a, b]. Splitting an empty
        // string gives a single empty element. Whitespace around items is kept, so "a, b" gives
        // "a" and " b".
        String[] parts = s.split(",");
        final ArrayList<String> list = new ArrayList<>();
        Collections.addAll(list, parts);
        return list;
    }


    /**
     * 加载本地资源图片
     */
    public static void loadImageResource(int failurePlaceholder, int resId, ImageView imageView) {
        // Loads the drawable into the view at its current measured width and height, with center
        // crop. The same resource serves as both placeholder and error image, and hardware bitmaps
        // and the fade animation are turned off.
        Glide.with(BaseApplication.getAppContext()).load(Integer.valueOf(resId)).apply(new RequestOptions()
                .override(imageView.getMeasuredWidth(), imageView.getMeasuredHeight())
                .placeholder(failurePlaceholder)
                .error(failurePlaceholder)
                .centerCrop()
                .disallowHardwareConfig()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()).into(imageView);
    }

    /**
     * Same request options as loadImageResource, with an in-memory Bitmap as the source.
     */
    public static void loadImageBitmap(int failurePlaceholder, Bitmap path, ImageView imageView) {
        Glide.with(BaseApplication.getAppContext()).load(path).apply(new RequestOptions()
                .override(imageView.getMeasuredWidth(), imageView.getMeasuredHeight())
                .placeholder(failurePlaceholder)
                .error(failurePlaceholder)
                .centerCrop()
                .disallowHardwareConfig()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()).into(imageView);
    }

    /**
     * Same request options as loadImageResource, with a Uri as the source.
     */
    public static void loadImageUri(int failurePlaceholder, Uri path, ImageView imageView) {
        Glide.with(BaseApplication.getAppContext()).load(path).apply(new RequestOptions()
                .override(imageView.getMeasuredWidth(), imageView.getMeasuredHeight())
                .placeholder(failurePlaceholder)
                .error(failurePlaceholder)
                .centerCrop()
                .disallowHardwareConfig()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()).into(imageView);
    }

    /**
     * Unlike the other loaders, this sets no size override, so Glide sizes the image from the
     * view's layout. Callers in this class pass 0 as the placeholder, which means no placeholder
     * drawable is set.
     */
    public static void loadImageUrl(int failurePlaceholder, String path, ImageView imageView) {
        Glide.with(BaseApplication.getAppContext()).load(path).apply(new RequestOptions()
                .placeholder(failurePlaceholder)
                .error(failurePlaceholder)
                .centerCrop()
                .disallowHardwareConfig()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()).into(imageView);
    }

    public static void logMessage(int type, String tag, String value) {
        // Type 1 logs at error level and any other value logs at info level, with the tag and
        // message passed through unchanged.
        switch (type) {
            default:
                Log.i(tag, value);
                break;
            case 1:
                Log.e(tag, value);
                break;
        }
    }

    /**
     * 手机屏幕高度
     *
     * @param context
     */
    public static int getScreenHeight(Context context) {
        // Reads the full metrics of the window manager's default display. The height returned is
        // in pixels.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static String formatDay(long timestamp) {
        // A new SimpleDateFormat is made on every call because instances keep internal state and
        // are not thread-safe. The device's default time zone and locale apply, so the same
        // timestamp can give a different day on another device.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd");
        Date date = new Date(timestamp);
        return format.format(date);
    }


    public static String formatLocalTime(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat(
                "");
        Date date = new Date(timestamp);
        return format.format(date);
    }

    public static String formatLocalDate(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat(
                "");
        Date date = new Date(timestamp);
        return format.format(date);
    }


    /**
     * 设备ID
     *
     */
    public static String getDeviceId(Context context) {
        // The id starts empty, and each available value is appended with a trailing underscore, in
        // this order: the ANDROID_ID setting, the serial, then the Build fingerprint, hardware,
        // board, brand, ABI, device, host, build id, manufacturer, model, product and display.
        // Values that are empty or null are skipped, so they add no separator.
        String deviceId = "";

        String android_id = Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(android_id)) {
            deviceId = deviceId + android_id + "_";
        }

        try {
            // The serial is read by reflection on the Build.SERIAL field. Any failure, whether the
            // field is missing, access is refused or the value is null, is swallowed and the
            // serial is simply left out.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            if (!TextUtils.isEmpty(serial)) {
                deviceId = deviceId + serial + "_";
            }
        } catch (Exception e) {
        }

        String FINGERPRINT = Build.FINGERPRINT;
        if (!TextUtils.isEmpty(FINGERPRINT)) {
            deviceId = deviceId + FINGERPRINT + "_";
        }
        String HARDWARE = Build.HARDWARE;
        if (!TextUtils.isEmpty(HARDWARE)) {
            deviceId = deviceId + HARDWARE + "_";
        }
        String BOARD = Build.BOARD;
        if (!TextUtils.isEmpty(BOARD)) {
            deviceId = deviceId + BOARD + "_";
        }
        String BRAND = Build.BRAND;
        if (!TextUtils.isEmpty(BRAND)) {
            deviceId = deviceId + BRAND + "_";
        }
        String CPU_ABI = Build.CPU_ABI;
        if (!TextUtils.isEmpty(CPU_ABI)) {
            deviceId = deviceId + CPU_ABI + "_";
        }
        String DEVICE = Build.DEVICE;
        if (!TextUtils.isEmpty(DEVICE)) {
            deviceId = deviceId + DEVICE + "_";
        }
        String HOST = Build.HOST;
        if (!TextUtils.isEmpty(HOST)) {
            deviceId = deviceId + HOST + "_";
        }
        String ID = Build.ID;
        if (!TextUtils.isEmpty(ID)) {
            deviceId = deviceId + ID + "_";
        }
        String MANUFACTURER = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(MANUFACTURER)) {
            deviceId = deviceId + MANUFACTURER + "_";
        }
        String MODEL = Build.MODEL;
        if (!TextUtils.isEmpty(MODEL)) {
            deviceId = deviceId + MODEL + "_";
        }
        String PRODUCT = Build.PRODUCT;
        if (!TextUtils.isEmpty(PRODUCT)) {
            deviceId = deviceId + PRODUCT + "_";
        }
        String DISPLAY = Build.DISPLAY;
        if (!TextUtils.isEmpty(DISPLAY)) {
            deviceId = deviceId + DISPLAY + "_";
        }

        // 前缀取截断后的值，摘要取完整的值
        String prefix = deviceId;
        // Once the id is longer than 15 chars, the prefix is the 12 chars from index 3 up to 14.
        // For example, for a 40-char id the result is those 12 chars followed by the hex digest of
        // all 40 chars. An id of 15 chars or fewer is used whole as the prefix. If nothing was
        // collected, both parts are empty and so is the result.
        if (deviceId.length() > 15) {
            prefix = deviceId.substring(3, 15);
        }

        return prefix + md5(deviceId);
    }

    /**
     * 计算摘要并转为十六进制字符串
     *
     * @param string
     * @return
     */
    public static String md5(String string) {
        // Empty or null input returns an empty string without creating a digest.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("");
            // getBytes uses the platform default charset, so the digest depends on that encoding
            // for non-ASCII text.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0 to 255 before the hex conversion.
                // For example, byte -1 becomes 255 and then "ff", and byte 10 becomes "a", which
                // the next step pads to "0a" so that every byte gives exactly two hex chars.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the digest algorithm cannot be obtained. Callers then get an empty
        // string, just as for empty input.
        return "";
    }


    /**
     * Returns the versionName of the installed package. It returns null if the package lookup
     * throws NameNotFoundException.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }

    /**
     * The installed versionCode, or 0 when it cannot be read.
     */
    public static int getVersionCode(Activity activity) {
        try {
            // Uses the int versionCode field, so a version code larger than an int cannot be read
            // here.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Loads the URL with center crop and a BlurTransformation of radius 25. The failurePlaceholder
     * argument is not applied to this request.
     */
    public static void loadBlurImage(int failurePlaceholder, String path, ImageView imageView) {
        Glide.with(BaseApplication.getAppContext()).load(path).centerCrop().dontAnimate()
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(BaseApplication.getAppContext(), 25.0F)))
                .into(imageView);
    }

    /**
     * Callback for showChargeDialogWithCallBack: onCallBack runs when the charge dialog's action
     * fires, close when its close is triggered, and dismiss whenever the dialog goes away.
     */
    public interface PayDialogCallBack {
        void onCallBack(String value);

        void close();

        void dismiss();
    }

    /**
     * Marker type with no methods, accepted by openPager.
     */
    public interface ChargeCallBack {
    }

    /**
     * Called with no arguments by the pay flows once a payment reports success.
     */
    public interface BackCallBack {
        void back();
    }

    /**
     * Callback for checkVipThen: onVip or onNotVip reports whether the caller may go on, and close
     * runs when the VIP package dialog is dismissed.
     */
    public interface VipCheckCallBack {
        void onVip();

        void onNotVip();

        void close();
    }

    /**
     * Both dialog callbacks are empty, so the dialog only shows itself. The context must be an
     * Activity for the constructor and a BaseActivityNPC0 for the fragment manager.
     */
    public static void showChargeDialog(Context context) {
        BaseDialogFragment dialog = new InsufficientChargeDialogFragment((Activity) context, new InsufficientChargeDialogFragment.CallBack() {
            @Override
            public void callBack() {
            }

            @Override
            public void close() {
            }
        });
        dialog.show(((BaseActivityNPC0) context).getSupportFragmentManager(), "MyDialogFragment");
    }

    public static void showPayDialog(Context context, ProductBean cash) {
        // Same as the three-argument form with no success callback.
        showPayDialog(context, cash, null);
    }

    public static void showPayDialog(Context context, ProductBean cash, BackCallBack callBack) {
        // Returns without doing anything for a null context or any context that is not a
        // BaseActivityNPC0, because every branch below casts to that type.
        if (context == null) {
            return;
        }
        if (!(context instanceof BaseActivityNPC0)) {
            return;
        }

        // Version 1002 shows a two-option chooser and 1099 shows a list of pay ways from remote
        // config. Any other value goes straight to a payment with the default PayManager setup.
        int version = RemoteConfigManager.getInstance().getCurrentVersion();
        if (version == 1002) {
            BaseDialogFragment dialog = new BaseDialogFragment();
            dialog.setLayout(R.layout.layout_choose_payway_dialog);

            dialog.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
                @Override
                public void onViewCreated(View view) {
                    dialog.setDialogViewsOnClickListener(view, R.id.ll_left, R.id.ll_right, R.id.iv_close, R.id.bg);
                }

                @Override
                public void onButtonClick(int viewId) {
                    // Every click dismisses the dialog first, so a pay option closes the chooser
                    // before its payment starts.
                    dialog.dismiss();
                    if (viewId == R.id.ll_left) {
                        // The left option initialises PayManager with 0 and the right option with
                        // 2. Init runs before each Pay so that the payment uses this activity and
                        // channel.
                        PayManager.getInstance().init((BaseActivityNPC0) context, 0);
                        PayManager.getInstance().Pay(cash, new PayCallBack.out() {
                            @Override
                            public void paySuccess() {
                                // On success, a toast shows first and then the optional callback
                                // runs.
                                ToastUtils.showToast("Successful");
                                if (callBack != null) {
                                    callBack.back();
                                }
                            }
                        });
                    } else if (viewId == R.id.ll_right) {
                        PayManager.getInstance().init((BaseActivityNPC0) context, 2);
                        PayManager.getInstance().Pay(cash, new PayCallBack.out() {
                            @Override
                            public void paySuccess() {
                                ToastUtils.showToast("Successful");
                                if (callBack != null) {
                                    callBack.back();
                                }
                            }
                        });
                    } else if (viewId == R.id.iv_close) {
                    } else if (viewId == R.id.bg) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show(((BaseActivityNPC0) context).getSupportFragmentManager(), "MyDialogFragment");
        } else if (version == 1099) {
            BaseDialogFragment dialog = new BaseDialogFragment();
            dialog.setLayout(R.layout.layout_multiple_payway_dialog);

            dialog.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
                @Override
                public void onViewCreated(View view) {
                    // Only close and background are click targets here. The pay-way rows get their
                    // own listeners in addPayWays, and tapping a row does not dismiss this dialog.
                    dialog.setDialogViewsOnClickListener(view, R.id.iv_close, R.id.bg);
                    LinearLayout container = view.findViewById(R.id.container);
                    addPayWays(container, RemoteConfigManager.getInstance().getPayWayList(), context, cash, callBack);
                }

                @Override
                public void onButtonClick(int viewId) {
                    dialog.dismiss();
                    if (viewId == R.id.iv_close) {
                    } else if (viewId == R.id.bg) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show(((BaseActivityNPC0) context).getSupportFragmentManager(), "MyDialogFragment");

        } else {
            // With no chooser, PayManager uses its default init. Unlike the 1002 flow, no success
            // toast is shown.
            PayManager.getInstance().init((BaseActivityNPC0) context);
            PayManager.getInstance().Pay(cash, new PayCallBack.out() {
                @Override
                public void paySuccess() {
                    if (callBack != null) {
                        callBack.back();
                    }
                }
            });
        }
    }

    /**
     * Inflates one item_mul_payway row per PaywayBean and appends it to parent in list order. An
     * empty list adds no rows.
     */
    private static void addPayWays(LinearLayout parent, ArrayList<PaywayBean> arrays, Context activity, ProductBean cash, BackCallBack callBack) {
        for (int i = 0; i < arrays.size(); i++) {
            PaywayBean item = arrays.get(i);
            View view = LayoutInflater.from(activity).inflate(R.layout.item_mul_payway, null, false);
            TextView tv_name = view.findViewById(R.id.tv_name);
            ImageView iv_icon = view.findViewById(R.id.iv_icon);

            TextView tv_bonus_name = view.findViewById(R.id.tv_bonus_name);
            TextView tv_hint = view.findViewById(R.id.tv_hint);
            LinearLayout container_bonus = view.findViewById(R.id.container_bonus);

            LinearLayout container = view.findViewById(R.id.container);

            tv_name.setText(item.getName());
            // The icon is kept INVISIBLE rather than GONE when there is no URL, so rows keep the
            // same layout with or without an icon.
            if (!TextUtils.isEmpty(item.getIcon())) {
                iv_icon.setVisibility(View.VISIBLE);
                AppUtils.loadImageUrl(0, item.getIcon(), iv_icon);
            } else {
                iv_icon.setVisibility(View.INVISIBLE);
            }

            // Bonus text decides the visibility of both the bonus container and the hint, so a
            // hint without bonus text is never shown.
            if (!TextUtils.isEmpty(item.getBonusText())) {
                container_bonus.setVisibility(View.VISIBLE);
                tv_hint.setVisibility(View.VISIBLE);
                tv_hint.setText(item.getBonusHint());
                tv_bonus_name.setText(item.getBonusText());
            } else {
                container_bonus.setVisibility(View.GONE);
                tv_hint.setVisibility(View.GONE);
            }
            // Only the first row, index 0, gets the pay_mul_bg background. All later rows use
            // pay_mul_bg_other.
            container.setBackground(((BaseActivityNPC0) activity).getResources().getDrawable(i == 0 ? R.drawable.pay_mul_bg : R.drawable.pay_mul_bg_other));

            // The row index is stored in the tag so the click listener can find its PaywayBean
            // again in the same list.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View vv) {
                    int index = (int) vv.getTag();
                    PaywayBean data = arrays.get(index);
                    // PayManager is initialised with the item's pay way and its params right
                    // before Pay, so the payment uses the row that was tapped.
                    PayManager.getInstance().init((BaseActivityNPC0) activity, data.getPayway(), data.getPayParams());
                    PayManager.getInstance().Pay(cash, new PayCallBack.out() {
                        @Override
                        public void paySuccess() {
                            if (callBack != null) {
                                callBack.back();
                            }
                        }
                    });
                }
            });

            parent.addView(view);
        }
    }


    /**
     * Shows a non-cancelable charge dialog with its cancel view made visible, and reports the
     * action, close and dismiss through the given callback.
     */
    public static void showChargeDialogWithCallBack(Context context, PayDialogCallBack callBack) {
        InsufficientChargeDialogFragment dialog = new InsufficientChargeDialogFragment((BaseActivityNPC0) context, new InsufficientChargeDialogFragment.CallBack() {
            @Override
            public void callBack() {
                // Unlike close and dismiss below, this call has no null check on callBack.
                callBack.onCallBack("");
            }

            @Override
            public void close() {
                if (callBack != null) {
                    callBack.close();
                }
            }
        });
        // Not cancelable, so back presses and outside touches do not dismiss the dialog. Only its
        // own controls close it.
        dialog.setCancelable(false);
        dialog.setOnMyDialogListener(new BaseDialogFragment.DialogListener() {
            @Override
            public void onViewCreated(View view) {
                // Assumes the dialog layout contains tv_cancel, which is hidden by default and
                // shown only for this flow.
                view.findViewById(R.id.tv_cancel).setVisibility(View.VISIBLE);
            }

            @Override
            public void onButtonClick(int viewId) {
            }
        });
        dialog.show(((BaseActivityNPC0) context).getSupportFragmentManager(), "MyDialogFragment");
        // The dismiss listener is attached after show. It calls callBack.dismiss each time the
        // dialog goes away, including after close.
        dialog.setOnDismiss(new BaseDialogFragment.DismissListener() {
            @Override
            public void onDismiss() {
                if (callBack != null) {
                    callBack.dismiss();
                }
            }
        });
    }

    public static void openPager(Context context, ChargeCallBack callBack) {
        // Delegates with an empty key.
        openPager(context, "", callBack);
    }

    /**
     * Opens WalletFragment through the activity's gotoPager with no arguments. The key and the
     * callback are not used.
     */
    public static void openPager(Context context, String key, ChargeCallBack callBack) {
        ((BaseActivityNPC0) context).gotoPager(WalletFragment.class, null);
    }

    public static String formatDateTime(long timestamp) {
        // 24-hour format down to the second, in the default time zone. For example, "2000-01-31
        // 13:05:09".
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date(timestamp);
        return format.format(date);
    }


    public static String formatMinute(long timestamp) {
        // Same as formatDateTime but stops at minutes.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        Date date = new Date(timestamp);
        return format.format(date);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Before Android M, permissions are granted at install time, so they are reported as held.
        // From M on, the runtime permission check decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    public static int getScreenWidth(Context context) {
        // Width in pixels from the default display metrics, matching getScreenHeight.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.0, so 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void bindClickableImage(Context context, String path, String linkUrl, ImageView imageView) {
        // Logs the image path at info level under the tag MyUtils.
        logMessage(0, "MyUtils", path);

        // The click listener is set even when the image is hidden below. A click does nothing when
        // linkUrl is empty or the context is not a BaseActivityNPC0.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(linkUrl)) {
                    if (context != null) {
                        if (!(context instanceof BaseActivityNPC0)) {
                            return;
                        }
                        Intent it = new Intent(context, WebActivityNPC0.class);
                        // The user's token from DataManager is appended right after linkUrl, so
                        // the link has to end where the token belongs, such as a query parameter
                        // ending in "=". The result goes to WebActivityNPC0 under the extra "URL".
                        String urlStr = linkUrl + DataManager.getInstance().getToken();
                        it.putExtra("URL", urlStr);
                        context.startActivity(it);
                    }
                }
            }
        });

        // The view is shown and loaded only when there is a path. An empty or null path hides it
        // with GONE.
        if (!TextUtils.isEmpty(path)) {
            imageView.setVisibility(View.VISIBLE);
            loadImageUrl(0, path, imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public static void checkVipCall(BaseActivityNPC0 activity, androidx.fragment.app.FragmentManager fragmentManager, VipActionCallBack callBack) {
        // VIP users get onVip, and non-VIP users with call credit left get onNotVip. Only when
        // neither holds is the VIP call package dialog shown, and it calls onNotVip after a
        // successful purchase.
        if (AppUtils.isVip()) {
            callBack.onVip();
            return;
        } else if (AppUtils.hasValidVipCalls()) {
            callBack.onNotVip();
            return;
        }

        VIPPackageCallDialogFragment dialog = new VIPPackageCallDialogFragment(activity, new VIPPackageCallDialogFragment.ClickCallBack() {
            @Override
            public void CallBack(String value) {

            }

            @Override
            public void paySuccess() {
                callBack.onNotVip();
            }
        });
        dialog.show(fragmentManager, "");
    }

    public static void checkVipThenRun(BaseActivityNPC0 activity, androidx.fragment.app.FragmentManager fragmentManager, VipActionCallBack callBack) {
        if (AppUtils.isVip()) {
            callBack.onVip();
            return;
        } else if (AppUtils.hasValidVipCalls()) {
            callBack.onNotVip();
            return;
        }


        // Before falling back to the package dialog, this fetches the user's basic info. If it
        // contains a show video, the video call screen opens in place of the dialog. Server and
        // connection errors are ignored, so no callback fires in that case.
        HttpMethods.getInstance().fetchBasic(new ApiRequest(new ResultCallback<UserBean>() {
            @Override
            public void onResult(UserBean data, String tag) {
                if (!TextUtils.isEmpty(data.getShowVideo())) {
                    // The show video URL is copied into fakeUrl before the bean is passed whole to
                    // VideoCallFragment.
                    data.setFakeUrl(data.getShowVideo());


                    Bundle bundle = new Bundle();
                    // VideoCallFragment gets the call type value under key_base_bean and the user
                    // bean under key_base_bean_1.
                    bundle.putInt("key_base_bean", CallType.Call.getValue());
                    bundle.putSerializable("key_base_bean_1", data);
                    if (activity != null) {
                        if (!(activity instanceof BaseActivityNPC0)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(data.getShowVideo())) {
                            activity.gotoPager(VideoCallFragment.class, bundle);
                        }
                    }
                } else {
                    VIPPackageDialogFragment dialog = new VIPPackageDialogFragment(activity, new VIPPackageDialogFragment.ClickCallBack() {
                        @Override
                        public void CallBack(String value) {

                        }

                        @Override
                        public void paySuccess() {
                            callBack.onNotVip();
                        }
                    });
                    dialog.show(fragmentManager, "");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onServerError(int code, String message) {
            }

            @Override
            public void onConnectError(Throwable throwable) {
            }
        }));
    }


    public interface VipActionCallBack {
        void onVip();

        void onNotVip();
    }


    public static boolean isVip() {
        // Returns false when no user info is loaded. Otherwise the user type decides.
        if (DataManager.getInstance().getMyUserInfo() == null) {
            return false;
        }
        if (AppUtils.isVipType(DataManager.getInstance().getMyUserInfo().getUserType())) {
            return true;
        }
        return false;
    }

    public static boolean isVipType(int userType) {
        // User types 3 and 6 count as VIP, and every other value does not.
        if (userType == 3 || userType == 6) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when onVip or onNotVip was called at once, so the caller may go on. Returns
     * false when the VIP package dialog was shown instead, in which case the answer comes later
     * through onNotVip after a purchase, or close on dismiss.
     */
    public static boolean checkVipThen(BaseActivityNPC0 activity, androidx.fragment.app.FragmentManager fragmentManager, VipCheckCallBack callBack) {
        if (AppUtils.isVip()) {
            callBack.onVip();
            return true;
        } else if (AppUtils.hasValidVipCalls()) {
            callBack.onNotVip();
            return true;
        }

        VIPPackageDialogFragment dialog = new VIPPackageDialogFragment(activity, new VIPPackageDialogFragment.ClickCallBack() {
            @Override
            public void CallBack(String value) {

            }

            @Override
            public void paySuccess() {
                callBack.onNotVip();
            }
        });
        // Dismissing the package dialog, whether after a purchase or without one, calls close.
        // After a purchase this comes in addition to onNotVip.
        dialog.setOnDismiss(new BaseDialogFragment.DismissListener() {
            @Override
            public void onDismiss() {
                if (callBack != null) {
                    callBack.close();
                }
            }
        });
        dialog.show(fragmentManager, "");
        return false;
    }

    /**
     * Checks each VIP entry whose start and end times strictly bracket the current time. Entries
     * outside that window leave the result unchanged, so the result is set by the last such entry
     * in list order.
     */
    public static boolean hasValidVipCalls() {
        UserBean myInfo = DataManager.getInstance().getMyUserInfo();
        boolean isFreeLimit = false;
        if (myInfo != null && myInfo.getVipInfos() != null && myInfo.getVipInfos().size() > 0) {
            UserVipInfoDto item = null;
            for (int i = 0; i < myInfo.getVipInfos().size(); i++) {
                item = myInfo.getVipInfos().get(i);

                long currentTime = System.currentTimeMillis();
                long endTimestamp = item.getEndTimestamp();
                long startTimestamp = item.getStartTimestamp();
                int maxCallNums = item.getSurplusNums();
                int calleds = item.getCallNums();

                // An in-window entry that has been called at least once and has no surplus left
                // sets the result to false. Any other in-window entry sets it to true. For
                // example, with entries (calls 2, surplus 0) and then (calls 0, surplus 5), both
                // in window, the result is true. In the reverse order it is false.
                if (currentTime > startTimestamp && currentTime < endTimestamp) {
                    if (calleds > 0 && maxCallNums <= 0) {
                        isFreeLimit = false;
                        continue;
                    }
                    isFreeLimit = true;
                }
            }
        }
        return isFreeLimit;
    }

}
