package com.garnolia.mela.net;

import android.content.Context;

import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.BasicResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one API call. A code 200 answer hands its data
 * and msg to the ResultCallback; any other code goes to ErrorListener.onServerError and a failed
 * request to onConnectError. With showLoading and a BaseActivityNPC0 context, the activity's
 * loading dialog is shown for the duration of the call.
 */
public class ApiRequest<T> implements Observer<BasicResponse<T>> {

    public static final int CODE_SUCCESS = 200;

    private final ResultCallback<T> callback;
    private final Context context;
    private final boolean showLoading;
    private final ErrorListener errorListener;

    public ApiRequest(ResultCallback<T> callback, ErrorListener errorListener) {
        this(callback, null, false, errorListener);
    }

    public ApiRequest(ResultCallback<T> callback, Context context, ErrorListener errorListener) {
        this(callback, context, false, errorListener);
    }

    public ApiRequest(ResultCallback<T> callback, Context context, boolean showLoading,
                      ErrorListener errorListener) {
        this.callback = callback;
        this.context = context;
        this.showLoading = showLoading;
        this.errorListener = errorListener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // A plain Context or a null one shows no dialog.
        if (showLoading && context instanceof BaseActivityNPC0) {
            ((BaseActivityNPC0) context).showLoadingDialog();
        }
    }

    @Override
    public void onNext(BasicResponse<T> response) {
        // hideLoading is not called here; onComplete or onError hides the dialog when the call
        // ends.
        if (response.getCode() == CODE_SUCCESS) {
            if (callback != null) {
                // data may be null; the callback must accept it.
                callback.onResult(response.getData(), response.getMsg());
            }
        } else if (errorListener != null) {
            errorListener.onServerError(response.getCode(), response.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        // Hidden before the listener runs, so the listener can show its own UI.
        hideLoading();
        if (errorListener != null) {
            errorListener.onConnectError(e);
        }
    }

    @Override
    public void onComplete() {
        hideLoading();
    }

    private void hideLoading() {
        if (showLoading && context instanceof BaseActivityNPC0) {
            ((BaseActivityNPC0) context).hideLoadingDialog();
        }
    }
}
