/*
 * Base for signed API requests. It holds the API key, secret key, live or sandbox choice,
 * signature and path, and turns them into parameters and a URL. toParams builds a fresh ApiParams
 * and lets subclasses fill it through addParams, whose base version writes the user agent (the
 * signature field) and a source tag. getUrl joins the host, the fixed api/v1/ prefix and the path
 * that a subclass sets. The copy constructor carries over keys, mode and signature but not the
 * path, so each subclass sets its own path after calling it.
 */
package com.brivetor.android.sdk.api;

import android.content.Context;
import android.util.Log;

import com.brivetor.android.sdk.http.ApiParams;

import java.io.Serializable;

public class BrivetorRequest implements Serializable {

    private static final long serialVersionUID = 1504078460601618763L;
    protected String apiKey;
    protected String secretKey;
    /**
     * Defaults to the live host; getHost picks the sandbox root only when this is false.
     */
    protected boolean live = true;
    private String signature;
    private String path;

    public BrivetorRequest() {
    }

    public BrivetorRequest(BrivetorRequest request) {
        this.apiKey = request.getApiKey();
        this.secretKey = request.getSecretKey();
        this.live = request.isLive();
        this.signature = request.getSignature();
    }

    /**
     * The base version stores nothing and returns this, so subclasses call it first and then keep
     * the keys they recognise.
     */
    public BrivetorRequest putParam(String key, String value) {
        return this;
    }

    public String getApiKey() {
        return apiKey;
    }

    /**
     * The implementation must call super, call super will write user_agent and
     * source tag.
     */

    protected void addParams(ApiParams params) {
        Log.e("keyvalue", "BrivetorRequest");
        params.put("user_agent", this.getSignature());
        params.put("source", "BrivetorSDK");
    }

    protected void setPath(String path) {
        this.path = path;
    }

    /**
     * Validate request if valid.
     */
    public boolean isValid(Context context, String resultCallback) {
        return true;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Override the method if need.
     */
    public String getMethodName() {
        // Cuts the class name at the first "Request", so GetPmListRequest gives GetPmList. A class
        // name without "Request" makes indexOf return -1, and substring then throws
        // StringIndexOutOfBoundsException.
        String name = getClass().getSimpleName();
        name = name.substring(0, name.indexOf("Request"));
        return name;
    }

    public String getPath() {
        return this.path;
    }

    public final ApiParams toParams() {
        ApiParams params = new ApiParams();
        addParams(params);
        return params;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Override the method if need.
     */
    public String getUrl() {
        return getHost() + "api/v1/" + this.getPath();
    }

    /**
     * The live or sandbox root. The System property brivetor.url points both at another server.
     */
    protected String getHost() {
        return System.getProperty("brivetor.url", isLive() ? "https://www.brivetor.com/" : "https://sandbox.brivetor.com/");
    }

    String getSignature() {
        return signature;
    }

    public boolean isLive() {
        return live;
    }
}
