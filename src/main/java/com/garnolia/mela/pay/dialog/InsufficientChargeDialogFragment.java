/*
 * Shows a dialog listing call products in a RecyclerView. On view creation it builds the list,
 * attaches a BaseQuickAdapter, and requests the call products. The response replaces the adapter
 * data. Tapping a row opens the pay dialog for that product, and the click handler closes the
 * dialog for any clicked view before acting on its id.
 */
package com.garnolia.mela.pay.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.DiamondProductDto;
import com.garnolia.mela.bean.ProductBean;
import com.garnolia.mela.dialog.BaseDialogFragment;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.utils.AppUtils;

import java.util.ArrayList;

public class InsufficientChargeDialogFragment extends BaseDialogFragment implements View.OnClickListener{
    public static final String TAG = "InsufficientChargeDialogFragment";
    private View mView;
    private TextView title, tv_desc, tv_diamond, tv_diamond_diff, tv_money;
    Activity mContext;
    CallBack mCallBack;
    private MyAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * The product of the most recently tapped row.
     */
    private ProductBean mProductBean;
    private DiamondProductDto item;
    public InsufficientChargeDialogFragment() {
    }

    public InsufficientChargeDialogFragment(Activity mContext,CallBack mCallBack) {
        this.mContext = mContext;
        this.mCallBack = mCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_insufficient_diamonds,container,false);
        setDialogViewsOnClickListener(mView,R.id.bg);
        title = mView.findViewById(R.id.title);
        tv_desc = mView.findViewById(R.id.tv_desc);
        recyclerView = mView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new MyAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which is whatever setNewData
                // last installed.
                mProductBean = mAdapter.getData().get(position);
                AppUtils.showPayDialog(getActivity(), mProductBean);
                AppUtils.logMessage(0, TAG, "Change2GooglePay mProductBean==" + mProductBean);
            }
        });
        getProducts();
        return mView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public class MyAdapter extends BaseQuickAdapter<ProductBean,BaseViewHolder> {

        public MyAdapter() {
            // The adapter starts with an empty list, so the dialog shows no rows until
            // getProducts returns.
            super(R.layout.item_insufficent_call, new ArrayList<ProductBean>());
        }
        @Override
        protected void convert(BaseViewHolder holder, ProductBean productBean) {
            if(productBean.getPreDiamond() == 0){
                // For example, 100 diamonds with 0 bonus gives "100 Diamonds", and with a 20 bonus
                // gives "100+20 Diamonds".
                holder.setText(R.id.tv_diamond, new StringBuilder().append(productBean.getDiamond()).append(" Diamonds").toString());
            }else{
                holder.setText(R.id.tv_diamond, new StringBuilder().append(productBean.getDiamond()).append("+").append(productBean.getPreDiamond()).append(" Diamonds").toString());
            }

            // The divider is hidden on the last row only. With 4 products, position 3 has none.
            if(holder.getAdapterPosition() == getData().size() - 1) {
                holder.getView(R.id.view).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.view).setVisibility(View.VISIBLE);
            }

            String unit = "";
            String money = "";

            if (!TextUtils.isEmpty(productBean.getRegionUnitDesc())) {
                unit = productBean.getRegionUnitDesc();
            }

            // A regional rate of 0 means USD with getMoney, otherwise the regional amount and
            // unit. Here the unit comes first, for example "USD 4.99".
            if (productBean.getRegionRate() == 0) {
                unit = "USD";
                money = productBean.getMoney() +"";
            } else {
                unit =  productBean.getRegionUnitDesc();
                money = productBean.getRegionMoney()+"";
            }

            holder.setText(R.id.tv_price, unit+ " "+money);
        }
    }

    private void getProducts() {
        // The host activity must be a BaseActivityNPC0, or the cast throws ClassCastException.
        // errorMsg is ignored, and whatever data arrives replaces the list.
        HttpMethods.getInstance().fetchCallProducts(new ApiRequest(new ResultCallback<ArrayList<ProductBean>>() {
            @Override
            public void onResult(ArrayList<ProductBean> data, String errorMsg) {
                mAdapter.setNewData(data);
            }
        }, (BaseActivityNPC0) getActivity(), (BaseActivityNPC0) getActivity()));
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first for every id, so a bg click just dismisses.
        dismiss();
        int id = v.getId();
        switch (id) {
            case R.id.bg:
                break;
            case R.id.ll_buy:
                // The bean built here carries only the iOS product id and the price.
                ProductBean productBean = new ProductBean();
                productBean.setProductIosId(item.getProductIosId());
                productBean.setMoney(item.getMoney());
                AppUtils.showPayDialog(mContext, productBean);
                break;
            default:
                break;
        }
    }

    /**
     * Only delegates to dismiss.
     */
    public void onDismiss() {
        dismiss();
    }

    /**
     * Contract for a host that wants a callBack and a close event.
     */
    public interface CallBack {
        void callBack();
        void close();
    }
}
