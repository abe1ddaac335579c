package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import java.util.function.Consumer;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.b.h_2;
import com.scwang.smartrefresh.layout.h.c_2;
import com.scwang.smartrefresh.layout.h.d_2;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Facade over the SmartRefreshLayout 2.0.6 kernel under the 1.0 name the app and its layouts use:
 * the view itself, with a classic header and footer unless the layout gives its own.
 * {@code a(c_2)} = setOnRefreshListener, {@code a(d_2)} and {@code a(OnRefreshLoadmoreListener)}
 * = setOnRefreshLoadMoreListener, {@code k()} = autoRefresh, {@code h()} = finishRefresh,
 * {@code b()} = finishLoadMore, {@code a(boolean)} = setEnableLoadMore, {@code b(boolean)} =
 * setEnableRefresh. Listeners get this layout back.
 */
public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements h_2 {

    static {
        setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(final c_2 listener) {
        setOnRefreshListener(layout -> listener.onRefresh(this));
    }

    public void a(final d_2 listener) {
        setRefreshAndLoadMore(listener::onRefresh, listener::onLoadmore);
    }

    public void a(OnRefreshLoadmoreListener listener) {
        setOnRefreshLoadmoreListener(listener);
    }

    public void setOnRefreshLoadmoreListener(final OnRefreshLoadmoreListener listener) {
        setRefreshAndLoadMore(listener::onRefresh, listener::onLoadmore);
    }

    /** Both 1.0 listener forms get this layout back from the kernel's callbacks. */
    private void setRefreshAndLoadMore(final Consumer<SmartRefreshLayout> refresh, final Consumer<SmartRefreshLayout> loadMore) {
        setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                refresh.accept(SmartRefreshLayout.this);
            }

            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                loadMore.accept(SmartRefreshLayout.this);
            }
        });
    }

    public void k() {
        autoRefresh();
    }

    @Override
    public void h() {
        finishRefresh();
    }

    @Override
    public void b() {
        finishLoadMore();
    }

    @Override
    public void a(boolean enabled) {
        setEnableLoadMore(enabled);
    }

    @Override
    public void b(boolean enabled) {
        setEnableRefresh(enabled);
    }
}
