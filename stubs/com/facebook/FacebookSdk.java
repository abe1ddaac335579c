package com.facebook;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Stand-in for the Facebook SDK's entry class; the app asks for its executor and does not use it.
 */
public class FacebookSdk {

    public static Executor getExecutor() {
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }
}
