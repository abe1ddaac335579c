/*
 * Callback contract separating server-reported errors from connection failures.
 */
package com.garnolia.mela.net;

public interface ErrorListener {
    void onServerError(int state, String msg);


    void onConnectError(Throwable throwable);

}
