/*
 * Shows a paged list of daily anchor statistics, twenty rows per request, inside a pull-to-refresh
 * layout. initView makes this fragment the refresh and load-more listener and starts an automatic
 * refresh, which reaches onRefresh and asks loadData for page 1. Load-more asks for the page after
 * the page field. loadData's callback ends both animations, turns load-more on or off by whether
 * rows came back, records the page, and then either replaces or extends the adapter's rows.
 */
package com.garnolia.mela.fragment;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.AnchorDailyBean;
import com.garnolia.mela.bean.RecordsBean;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.utils.AppUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class AnchorStatisticFragment extends BaseFragment implements OnRefreshLoadMoreListener {


    private RecyclerView recyclerView;
    private AnchorStatisticAdapter adapter;
    /**
     * The last page loaded; load-more asks for the one after it.
     */
    private int page;
    private SmartRefreshLayout refreshLayout;
    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.smartRefreshLayout);
        // With this registration, a pull-down calls onRefresh and a pull-up calls onLoadMore.
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Fires onRefresh, so page 1 loads without the user pulling.
        refreshLayout.autoRefresh();
        // Load-more starts switched off, and the first result that has rows turns it on.
        refreshLayout.setEnableLoadMore(false);
        recyclerView = findView(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AnchorStatisticAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_anchor_statistic;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadData(page + 1, refreshLayout);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadData(1, refreshLayout);
    }

    /**
     * Binds each AnchorDailyBean to one item_anchot_statistic row, writing date, call seconds,
     * call money, gift money and total money into tv1 to tv5 in that order.
     */
    public class AnchorStatisticAdapter extends BaseQuickAdapter<AnchorDailyBean, BaseViewHolder> {

        public AnchorStatisticAdapter(Context context) {
            super(R.layout.item_anchot_statistic);
        }

        @Override
        protected void convert(BaseViewHolder helper, AnchorDailyBean item) {
            // Concatenating with an empty string passes each value as text whatever its type, so a
            // bare int is not taken as a string resource id by setText.
            helper.setText(R.id.tv1,""+item.getDate());
            helper.setText(R.id.tv2,""+item.getCallSeconds());
            helper.setText(R.id.tv3,""+item.getCallMoney());
            helper.setText(R.id.tv4,""+item.getGiftMoney());
            helper.setText(R.id.tv5,""+item.getTotalMoney());
        }
    }

    @Override
    public void onFragmentHide() {

    }

    /**
     * The page argument shadows the field, which is written only inside onResult. After pages 1
     * and 2 have loaded, the field is 2 and load-more requests page 3.
     */
    private void loadData(int page,RefreshLayout refreshLayout){
        // When AppUtils.isVip() is false, no request is sent and the list stays as it is.
        if (AppUtils.isVip()) {
            HttpMethods.getInstance().fetchDailyList(page, 20, "", new ApiRequest(
                    new ResultCallback<RecordsBean<AnchorDailyBean>>() {
                        @Override
                        public void onResult(RecordsBean<AnchorDailyBean> o, String msg) {
                            // Uses the fragment's own layout field rather than the RefreshLayout
                            // passed to the listener. Both finish calls are made so that whichever
                            // gesture started the load stops animating.
                            if (AnchorStatisticFragment.this.refreshLayout != null) {
                                AnchorStatisticFragment.this.refreshLayout.finishRefresh();
                                AnchorStatisticFragment.this.refreshLayout.finishLoadMore();
                                // Load-more stays on while a page returns rows.
                                AnchorStatisticFragment.this.refreshLayout.setEnableLoadMore(o.getRecords() != null && !o.getRecords().isEmpty());
                            }
                            AnchorStatisticFragment.this.page = page;
                            // Page 1 replaces the list; a later page appends to the earlier rows.
                            if (page == 1) {
                                // The records are handed over as they are, even when null.
                                adapter.setNewData(o.getRecords());
                            } else if (o.getRecords() != null) {
                                adapter.addData(o.getRecords());
                            }
                        }
                    }, getActivity(), (BaseActivityNPC0)getActivity()));
        }
    }
}
