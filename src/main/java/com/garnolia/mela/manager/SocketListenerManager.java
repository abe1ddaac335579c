/*
 * Process-wide registry for socket connection listeners and one DanmuSocketListener. Connection
 * listeners are kept in a lazily created list without duplicates, and notifyConnectionChanged
 * passes the same connected flag to each of them in registration order. The DanmuSocketListener is
 * a single slot: saveLiveListener replaces whatever was there, and getLiveListener returns the
 * latest one, or null if none was saved.
 */
package com.garnolia.mela.manager;

import com.garnolia.mela.socket.ConnectionListener;
import com.garnolia.mela.socket.DanmuSocketListener;

import java.util.ArrayList;

public class SocketListenerManager {
    private ArrayList<ConnectionListener> mListeners;
    DanmuSocketListener liveListener;
    private static SocketListenerManager mSocketListenerManager;

    private static final String TAG="SocketListenerManager";
    private SocketListenerManager() {

    }

    public static SocketListenerManager getInstance() {
        if (mSocketListenerManager == null) {
            synchronized (TAG) {
                if (mSocketListenerManager == null) {
                    mSocketListenerManager = new SocketListenerManager();
                }
            }
        }
        return mSocketListenerManager;
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }

        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Returns the live list, which is null until the first listener is added.
     */
    public ArrayList<ConnectionListener> getConnectionListeners() {
        return mListeners;
    }

    public DanmuSocketListener getLiveListener(){
        return liveListener;
    }


    public void notifyConnectionChanged(boolean isConnected) {
        if (mListeners != null) {
            // Iterates the live list, so listeners must not register or unregister during the
            // callback.
            for (ConnectionListener listener : mListeners) {
                listener.onConnectionChanged(isConnected);
            }
        }

    }

    public void removeConnectionListener(ConnectionListener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    public void saveLiveListener(DanmuSocketListener listener){
        liveListener=listener;
    }
}
