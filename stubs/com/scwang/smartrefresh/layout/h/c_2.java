package com.scwang.smartrefresh.layout.h;

import com.scwang.smartrefresh.layout.b.h_2;

/**
 * Facade over SmartRefreshLayout's OnRefreshListener under the obfuscated 1.0 name the app calls.
 */
public interface c_2 {

    void onRefresh(h_2 refreshLayout);
}
