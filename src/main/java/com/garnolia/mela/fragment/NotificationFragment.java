/*
 * Shows the notification list with pull-to-refresh and load-more, in pages of 20. initView binds
 * the adapter and calls autoRefresh, which drives onRefresh and loadNotifications for page 1,
 * while onLoadMore requests page + 1. The page field moves only on a successful reply, and every
 * callback first checks that the view still exists.
 */
package com.garnolia.mela.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.adapter.NotificationAdapter;
import com.garnolia.mela.bean.RecordsBean;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class NotificationFragment extends BaseFragment implements OnRefreshLoadMoreListener {

    private NotificationAdapter adapter;
    /**
     * Last page number that loaded successfully; onLoadMore builds on it.
     */
    private int page;

    /**
     * layout is used without a null check, so this must only be called with the refresh layout
     * that the listener callbacks supply.
     */
    private void loadNotifications(final int page, final RefreshLayout layout) {
        HttpMethods.getInstance().getNotifications(page, 20, new ApiRequest(new ResultCallback<RecordsBean>() {
            @Override
            public void onResult(RecordsBean bean, String message) {
                if (getView() == null) {
                    return;
                }
                layout.finishRefresh();
                layout.finishLoadMore();
                ArrayList datas = bean.getRecords();
                NotificationFragment.this.page = page;
                // A null or empty page changes nothing, page 1 included. A refresh that comes back
                // empty leaves the old notifications on screen.
                if (null != datas && !datas.isEmpty()) {
                    if (page == 1) {
                        getAdapter().setNewData(datas);
                    } else {
                        getAdapter().addData(datas);
                    }
                }
                // Load-more stays on after any page that has items, even a short one, and turns
                // off only when a page comes back empty. For example, 45 notifications take pages
                // 1 to 3, then one empty page 4 that ends loading and leaves page at 4.
                layout.setEnableLoadMore((datas != null && datas.size() > 0));
            }
        }, getActivity(), false, new ErrorListener() {
            @Override
            public void onConnectError(Throwable e) {
                if (getView() == null) {
                    return;
                }
                // The error handlers only stop the spinners; the list and page stay unchanged.
                layout.finishRefresh();
                layout.finishLoadMore();
            }

            @Override
            public void onServerError(int code, String message) {
                if (getView() == null) {
                    return;
                }
                layout.finishRefresh();
                layout.finishLoadMore();
            }
        }));
    }

    @Override
    protected void initView(View parentView) {
        SmartRefreshLayout refreshLayout = parentView.findViewById(R.id.smartRefreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = parentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        getAdapter().bindToRecyclerView(recyclerView);
        // Load-more starts off until the first page that has items turns it on.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.autoRefresh();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notification;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadNotifications(page + 1, refreshLayout);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadNotifications(1, refreshLayout);
    }

    @Override
    public void onFragmentHide() {

    }

    /**
     * Lazily creates the adapter, so the instance bound in initView is the one later filled by
     * loadNotifications.
     */
    public NotificationAdapter getAdapter() {
        if (adapter == null) {
            adapter = new NotificationAdapter(getActivity());
        }
        return adapter;
    }
}
