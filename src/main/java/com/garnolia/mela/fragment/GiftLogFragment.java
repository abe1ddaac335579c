/*
 * Shows the user's gift records in a two-column grid, with the total and last-week diamond counts
 * above it. Pull-to-refresh calls loadGiftLogs with page 1, and load-more calls it with
 * currentPage + 1. The response replaces the list for page 1 and is appended otherwise. The fetch
 * call takes no page argument, so the page number only decides between replacing and appending.
 * initView turns load-more off and starts a refresh, and nothing in this class turns load-more
 * back on.
 */
package com.garnolia.mela.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.greatpyar.pyar.R;
import com.garnolia.mela.adapter.GiftLogAdapter;
import com.garnolia.mela.bean.GiftLogBean;
import com.garnolia.mela.bean.RewardWeeklyRecordDto;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ErrorListener;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class GiftLogFragment extends BaseFragment implements OnRefreshLoadMoreListener {



    /**
     * Moved only when a non-null response arrives, so a failed load keeps the previous page
     * number.
     */
    private int currentPage = 1;

    @Override
    protected void initView(View contentView) {
        setTextRes(R.id.tvTitle, R.string.gifts_logs);
        SmartRefreshLayout smartRefreshLayout = contentView.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setOnRefreshLoadMoreListener(this);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        getAdapter().bindToRecyclerView(recyclerView);
        // Called before autoRefresh(); both are SmartRefreshLayout calls whose effect is not visible here.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.autoRefresh();
    }

    private GiftLogAdapter adapter;

    /**
     * Created once and reused, so the grid and the later setNewData and addData calls share one
     * adapter.
     */
    private BaseQuickAdapter getAdapter() {
        if (adapter == null) {
            adapter = new GiftLogAdapter(getActivity());
        }
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift_log;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void initData() {

    }

    private void loadGiftLogs(final int page, final RefreshLayout refreshLayout) {


        // Both failure paths only stop the refresh and load-more animations; the list and totals
        // stay as they were.
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onConnectError(Throwable e) {
                // The refresh layout belongs to the view, so nothing is touched once the view is
                // gone.
                if (getView() == null) return;
                //隐藏加载
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onServerError(final int ret, String msg) {
                if (getView() == null) return;
                //隐藏加载
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        };

        HttpMethods.getInstance().fetchGiftRecords(new ApiRequest(new ResultCallback<RewardWeeklyRecordDto>() {
            @Override
            public void onResult(RewardWeeklyRecordDto object, String msg) {
                if (getView() == null) return;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // A null body stops the animations but leaves the totals, the list and currentPage
                // unchanged.
                if (object != null) {
                    setText(R.id.tv_gift_total_count, object.getTotalDiamond() + "");
                    setText(R.id.tv_gift_total_count_last_week, object.getLastWeeklyDiamond() + "");

                    ArrayList<GiftLogBean> data = (ArrayList<GiftLogBean>) object.getRecordList();
                    currentPage = page;
                    // Page 1 replaces the list with whatever records came back, while later pages
                    // append only non-empty records.
                    if (page == 1) {
                        getAdapter().setNewData(data);
                    } else {
                        if (data != null && !data.isEmpty())
                            getAdapter().addData(data);
                    }
                }
            }

        }, getActivity(), false, errorListener));
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        //刷新
        loadGiftLogs(1, refreshLayout);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        //加载更多
        loadGiftLogs(currentPage + 1, refreshLayout);
    }

}
