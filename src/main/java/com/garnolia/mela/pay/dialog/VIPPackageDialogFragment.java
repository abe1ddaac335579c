/*
 * Shows a dialog listing VIP packages fetched from the server in a grid, lets the user pick one,
 * and opens the pay dialog for that pick. onCreateView inflates the layout, wires the cancel and
 * pay taps, applies the title, initialises PayManager and calls getProducts. getProducts sets up
 * the adapter and then fetches the list. The fetch callback and the adapter's row taps both write
 * the shared selectPosition and mSelectBean. convert reads these to highlight a row, and onClick
 * reads them to pay.
 */
package com.garnolia.mela.pay.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.VipBean;
import com.garnolia.mela.dialog.BaseDialogFragment;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.pay.PayManager;
import com.garnolia.mela.utils.AppUtils;

import java.util.ArrayList;

public class VIPPackageDialogFragment extends BaseDialogFragment {
    private static final String TAG = "VIPDialogFragment";
    Activity mContext;
    ClickCallBack mClickCallBack;
    private LinearLayout ll_one_item;
    private RecyclerView recyclerView;
    private VipAdapter vipAdapter;
    /**
     * selectPosition decides which row is highlighted, and mSelectBean is the package that pay
     * uses. They stay at 0 and null until a list arrives or a row is tapped.
     */
    VipBean mSelectBean;
    int selectPosition;


    /**
     * Leaves mContext, mClickCallBack and title null. Android's fragment machinery needs a public
     * no-argument constructor to recreate the fragment.
     */
    public VIPPackageDialogFragment() {
    }
    private String title;
    private TextView tv_title;

    private View mView;

    public VIPPackageDialogFragment(Activity mContext, ClickCallBack mClickCallBack) {
        this.mContext = mContext;
        this.mClickCallBack = mClickCallBack;
    }

    /**
     * Same as the two-argument form plus a title, which onCreateView shows if it is not empty.
     */
    public VIPPackageDialogFragment(Activity mContext,ClickCallBack mClickCallBack,String title) {
        this.mContext = mContext;
        this.title = title;
        this.mClickCallBack = mClickCallBack;
    }


    /**
     * Must run after recyclerView has been found in onCreateView. The grid has 100 spans per row.
     * Position 1 takes 38 and every other position 31, so three packages fill a row exactly (31 +
     * 38 + 31 = 100) with the middle one wider. A fourth package starts a new row.
     */
    public void getProducts() {
        recyclerView.setVisibility(View.VISIBLE);
        GridLayoutManager manager = new GridLayoutManager(getActivity(),100);
        recyclerView.setLayoutManager(manager);
        vipAdapter = new VipAdapter();
        recyclerView.setAdapter(vipAdapter);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 1){
                    return 38;
                }
                return 31;

            }
        });



        HttpMethods.getInstance().fetchVipList(new ApiRequest<>(new ResultCallback<ArrayList<VipBean>>() {
            @Override
            public void onResult(ArrayList<VipBean> result, String error) {
                // The second package is preselected each time a list arrives, matching the MOST
                // POPULAR tag that convert gives position 1.
                selectPosition = 1;
                vipAdapter.setNewData(result);
                // With fewer than two items nothing is preselected, and pay waits for a tap.
                mSelectBean = vipAdapter.getData().size() > selectPosition ? vipAdapter.getData().get(selectPosition) : null;

            }
        }, getActivity(), false, (BaseActivityNPC0) getActivity()));


    }

    public class VipAdapter extends BaseQuickAdapter<VipBean, BaseViewHolder> {
        public VipAdapter() {
            super(R.layout.item_vip_package);
        }

        @Override
        protected void convert(final BaseViewHolder helper, VipBean item) {
            if(!TextUtils.isEmpty(item.getName())){
                helper.setText(R.id.tv_time, "" + item.getName());
            }
            helper.setText(R.id.tv_time_unit, "" + item.getDesc());
            if(!TextUtils.isEmpty(item.getRegionUnitDesc())){
                String regionUnit = item.getRegionUnitDesc();
            }
            String regionUnit = "USD";
            String regionMoney;
            if(item.getRegionRate() == 0){
                regionMoney = item.getMoney() + "";
            }else {
                regionUnit = item.getRegionUnitDesc();
                regionMoney = item.getRegionMoney() + "";
            }

            helper.setText(R.id.tv_price,""+regionUnit+" "+regionMoney);
            helper.setText(R.id.tv_price_day,""+item.getOneDay()+ regionUnit +"/day");
            // The selected row gets the highlighted border and check mark. Every other row is
            // reset, since reused views keep the styling of their last binding.
            if (selectPosition == helper.getAdapterPosition()) {
                helper.getView(R.id.ll_container).setBackground(getResources().getDrawable(R.drawable.bg_stoke_vip_most_popular));
                helper.getView(R.id.iv_select).setVisibility(View.VISIBLE);
            }else{
                helper.getView(R.id.ll_container).setBackground(getResources().getDrawable(R.drawable.bg_stoke_vip));
                helper.getView(R.id.iv_select).setVisibility(View.GONE);
            }


            // Tags follow position, not data: 0 is BASIC, 1 is MOST POPULAR and 2 is MEDIUM. Rows
            // from index 3 on get no tag change here.
            if(helper.getAdapterPosition() == 0){
                helper.getView(R.id.ll_tag).setBackground(getResources().getDrawable(R.drawable.vip_basic));
                helper.setText(R.id.tv_tag, "BASIC");
                ((TextView)helper.getView(R.id.tv_tag)).setTextSize(TypedValue.COMPLEX_UNIT_SP,10);

            }else if(helper.getAdapterPosition() == 1){
                helper.getView(R.id.ll_tag).setBackground(getResources().getDrawable(R.drawable.vip_popular));
                helper.setText(R.id.tv_tag, "MOST POPULAR");
                ((TextView)helper.getView(R.id.tv_tag)).setTextSize(TypedValue.COMPLEX_UNIT_SP,10);

            }else if(helper.getAdapterPosition() == 2){
                helper.getView(R.id.ll_tag).setBackground(getResources().getDrawable(R.drawable.vip_medium));
                helper.setText(R.id.tv_tag, "MEDIUM");
                ((TextView)helper.getView(R.id.tv_tag)).setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
            }


            // The position is stored on the view at bind time and read back at click time. A click
            // makes that row selected and rebinds all rows so the previous highlight clears.
            helper.itemView.setTag(helper.getAdapterPosition());
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition = (int) v.getTag();
                    mSelectBean = getData().get(selectPosition);
                    notifyDataSetChanged();
                }
            });


        }
    }


    /**
     * Cancel closes the dialog. Pay opens the pay dialog for mSelectBean and does nothing while no
     * package is selected.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_pay) {
            if(mSelectBean!=null) {
                AppUtils.showPayDialog(getActivity(), mSelectBean);
            }
        }
    }
    public interface ClickCallBack {

        void CallBack(String click);

        void paySuccess();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when called before the dialog is created, as it is here in
        // onCreate.
        setStyle(STYLE_NO_TITLE,R.style.dialog_fragment_style_recharge);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取渲染View
        mView = inflater.inflate(R.layout.layout_vip_package_dialog, container, false);

        setDialogViewsOnClickListener(mView, R.id.bg, R.id.tv_cancel, R.id.tv_pay);

        recyclerView = mView.findViewById(R.id.recyclerView);

        // Order matters: mView must be assigned before setTitle checks it, and recyclerView must
        // be found before getProducts uses it.
        setTitle(title);

        PayManager.getInstance().init(getActivity());

        getProducts();


        return mView;
    }

    /**
     * Has an effect only once mView exists, so a call before onCreateView does nothing; the
     * constructor's title is applied there instead. An empty title leaves the layout's own text.
     */
    public void setTitle(String title){
        if(mView != null){
            if(!TextUtils.isEmpty(title)){
                tv_title = mView.findViewById(R.id.tv_title);
                tv_title.setText(title);
            }
        }
    }
}
