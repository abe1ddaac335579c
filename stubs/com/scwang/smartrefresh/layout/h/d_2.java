package com.scwang.smartrefresh.layout.h;

import com.scwang.smartrefresh.layout.b.h_2;

/**
 * Facade over SmartRefreshLayout's OnRefreshLoadMoreListener under the obfuscated 1.0 name the app
 * calls; it is a {@link c_2}, since callers may register it as a refresh listener only.
 */
public interface d_2 extends c_2 {

    void onLoadmore(h_2 refreshLayout);
}
