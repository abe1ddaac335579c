package com.scwang.smartrefresh.layout.api;

/**
 * Facade over SmartRefreshLayout 2.0.6's RefreshLayout under the 1.0 name the app calls:
 * {@code h()} = finishRefresh, {@code b()} = finishLoadMore, {@code a(boolean)} =
 * setEnableLoadMore.
 */
public interface RefreshLayout {

    void h();

    void b();

    void a(boolean enabled);
}
