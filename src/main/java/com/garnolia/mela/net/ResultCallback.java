/*
 * Generic callback delivering a typed result together with a message string.
 */
package com.garnolia.mela.net;

public interface ResultCallback<T> {
    void onResult(T data, String msg);

}
