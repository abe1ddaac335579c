package com.brivetor.android.sdk.payment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.brivetor.android.sdk.api.BrivetorRequest;
import com.brivetor.android.sdk.api.PaymentCreateRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK-wide state: the current payment request, whether a request is in flight, the method ids
 * picked in this session, and unit helpers.
 */
public class AppState {

    private static BrivetorRequest currentRequest;
    private static boolean processing;
    /**
     * Returned live and never cleared here, so picks last until the process ends.
     */
    private static final List<String> selectedMethodIds = new ArrayList<>();

    public static int dpToPx(Context context, float dp) {
        // Density 2.0 turns 10 dp into 20 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity also carries the user's font scale.
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The screen density in dots per inch (160 is the baseline).
     */
    public static int getScreenDensity() {
        // System metrics, independent of any app context.
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    public static List<String> getSelectedMethodIds() {
        return selectedMethodIds;
    }

    public static BrivetorRequest getCurrentRequest() {
        return currentRequest;
    }

    /**
     * Same as getCurrentRequest.
     */
    public static BrivetorRequest getPaymentRequest() {
        return currentRequest;
    }

    public static void setPaymentRequest(BrivetorRequest request) {
        currentRequest = request;
    }

    /**
     * The language of the current payment request, or null.
     */
    public static String getLanguage() {
        return currentRequest instanceof PaymentCreateRequest
                ? ((PaymentCreateRequest) currentRequest).getLanguage() : null;
    }

    /**
     * True while a request is being sent.
     */
    public static boolean isProcessing() {
        return processing;
    }

    /**
     * Same as isProcessing.
     */
    public static boolean isBusy() {
        return processing;
    }

    public static void setProcessing(boolean value) {
        processing = value;
    }

    /**
     * The colour with its red, green and blue scaled to 80%, alpha kept.
     */
    public static int darkenColor(int color) {
        // Integer division truncates: 255 becomes 204, and 1 becomes 0.
        return Color.argb(Color.alpha(color), Color.red(color) * 4 / 5, Color.green(color) * 4 / 5,
                Color.blue(color) * 4 / 5);
    }

    /**
     * A blank country has no list of its own and uses the "global" methods.
     */
    public static boolean isGlobalCountry(String country) {
        // null, "" and "  " all count as global.
        return ArrayUtils.isBlank(country);
    }
}
