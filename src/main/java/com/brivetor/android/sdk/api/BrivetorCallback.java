/*
 * Receives the stages of an SDK call: onStart, then onSuccess with a parsed BrivetorResponse or
 * onError with a code, message and cause, and onFinish.
 */
package com.brivetor.android.sdk.api;

public abstract interface BrivetorCallback {
  public abstract void onError(int code, String message,
                               Throwable throwable);

  public abstract void onFinish();

  public abstract void onStart();

  public abstract void onSuccess(BrivetorResponse response);
}
