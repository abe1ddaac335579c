package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Facade over SmartRefreshLayout's RefreshLayout under the obfuscated 1.0 name the app calls; it
 * adds {@code b(boolean)} = setEnableRefresh.
 */
public interface h_2 extends RefreshLayout {

    void b(boolean enabled);
}
