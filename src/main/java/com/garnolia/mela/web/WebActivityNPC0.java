package com.garnolia.mela.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnolia.mela.activity.BaseActivityNPC0;

/**
 * Shows the page at the "URL" extra. A pay page ("isFromPay") answers RESULT_OK when it closes;
 * the caller then asks the server whether the order was paid.
 */
public class WebActivityNPC0 extends BaseActivityNPC0 {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        // The result is set before anything loads, so the caller gets RESULT_OK however the page
        // is left, including by back.
        if (getIntent().getBooleanExtra("isFromPay", false)) {
            setResult(RESULT_OK);
        }
        String url = getIntent().getStringExtra("URL");
        // A missing or empty URL leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page's own history and only then closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Released before super so the page stops working while the activity is still valid.
        webView.destroy();
        super.onDestroy();
    }
}
