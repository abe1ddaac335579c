package com.google.android.gms.ads;

/**
 * Stand-in for Mobile Ads' AdRequest, made with new AdRequest.Builder().build().
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
