/*
 * Callback contract for observers told when the chat socket connects or disconnects.
 */
package com.garnolia.mela.socket;

public interface ConnectionListener {
    void onConnectionChanged(boolean isConnected);
}
