/*
 * Shows a paged list of weekly call logs with pull-to-refresh and load-more, plus this week's and
 * last week's call counts. initView makes this fragment the refresh layout's listener, binds a
 * lazily created adapter to the list and starts an automatic refresh, which reaches onRefresh and
 * loads page 1. onLoadMore asks for the page after the last one that came back with a list. The
 * shared page field only advances inside the response callback. The totals request runs once from
 * initView and writes its two counts into text views when the result is a TotalDiamondBean.
 */
package com.garnolia.mela.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.adapter.CallLogAdapter;
import com.garnolia.mela.bean.CallLogBean;
import com.garnolia.mela.bean.RecordsBean;
import com.garnolia.mela.bean.TotalDiamondBean;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class CallLogFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    private CallLogAdapter callLogAdapter;
    /**
     * Last page number for which the server returned a non-null records list. Load-more requests
     * page + 1, and a refresh sets it back to 1 once its response arrives.
     */
    private int page = 1;

    @Override
    protected void initView(View view) {
        setTextRes(R.id.tvTitle, R.string.call_logs);
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // getCallLogAdapter creates the adapter on first use, so this binding and the response
        // callbacks share one instance.
        CallLogAdapter adapter = getCallLogAdapter();
        adapter.bindToRecyclerView(recyclerView);

        refreshLayout.setEnableLoadMore(true);
        // autoRefresh drives the first load through onRefresh, so no separate initial request is
        // made here.
        refreshLayout.autoRefresh();

        loadDiamondTotals();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_log;
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Example: after pages 1 and 2 have loaded, page is 2 and this requests page 3. A failed
        // request leaves page at 2, so the next attempt asks for page 3 again.
        loadCallLogs(page + 1, refreshLayout);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadCallLogs(1, refreshLayout);
    }

    private void loadCallLogs(final int pageNumber, final RefreshLayout refreshLayout) {
        // Requests 20 records per page. The success path and both error paths finish the refresh
        // and load-more indicators, so the spinner stops whatever the outcome.
        HttpMethods.getInstance().fetchWeeklyCallLogs(pageNumber, 20, new ApiRequest(new ResultCallback<RecordsBean<CallLogBean>>() {
            @Override
            public void onResult(RecordsBean<CallLogBean> bean, String message) {
                // The response can arrive after the fragment's view is destroyed; returning here
                // keeps the callback away from the refresh layout and adapter of a view that is
                // gone.
                if (getView() == null) {
                    return;
                }

                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                ArrayList<CallLogBean> list = bean.getRecords();
                if (list != null) {
                    page = pageNumber;
                    // Page 1 replaces the adapter contents, so a pull-to-refresh drops earlier
                    // pages. Later pages append, and an empty later page adds nothing.
                    if (pageNumber == 1) {
                        getCallLogAdapter().setNewData(list);
                    } else if (list != null && !list.isEmpty()) {
                        getCallLogAdapter().addData(list);
                    }
                }
                // Load-more stays enabled only while the server returns records; a null or empty
                // list disables it.
                refreshLayout.setEnableLoadMore(list != null && !list.isEmpty());
            }
        }, getActivity(), false, new ErrorListener() {
            @Override
            public void onConnectError(Throwable e) {
                if (getView() == null) {
                    return;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onServerError(int code, String msg) {
                if (getView() == null) {
                    return;
                }
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }));
    }

    private CallLogAdapter getCallLogAdapter() {
        // Built with the current activity on first call.
        if (callLogAdapter == null) {
            callLogAdapter = new CallLogAdapter(getActivity());
        }
        return callLogAdapter;
    }


    private void loadDiamondTotals() {

        // The host activity is cast to ErrorListener, so it must implement that interface or the
        // cast throws ClassCastException.
        HttpMethods.getInstance().fetchCallTotals(
                new ApiRequest(new ResultCallback() {
                    @Override
                    public void onResult(Object bean, String message) {
                        // The raw callback type delivers an Object, and this check skips the view
                        // updates for any other result type, including null.
                        if (bean instanceof TotalDiamondBean) {
                            TotalDiamondBean totalDiamondBean = (TotalDiamondBean) bean;
                            setText(R.id.tv_gift_total_count, "" + totalDiamondBean.getThisWeeklyCallNums());
                            setText(R.id.tv_gift_total_count_last_week, "" + totalDiamondBean.getLastWeeklyCallNums());
                        }
                    }
                }, getActivity(), (ErrorListener) getActivity()));

    }
}
