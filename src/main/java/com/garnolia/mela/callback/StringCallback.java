/*
 * Single-method callback that hands one string value to its caller.
 */
package com.garnolia.mela.callback;

public interface StringCallback {
    void onValue(String value);

}
