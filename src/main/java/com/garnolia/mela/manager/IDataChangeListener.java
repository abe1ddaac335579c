/*
 * Callback that DataManager.notifyData calls with whatever object it was given.
 */
package com.garnolia.mela.manager;

public interface IDataChangeListener {
    void onDataChange(Object object);
}
