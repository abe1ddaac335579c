/*
 * Offers a first-purchase discount. onCreateView finds the views and requests the "first"
 * discount; the callback stores the result and binds it on the UI thread. bindData fills the
 * title, the remark, the first product's diamonds and price, and a horizontal list of per-day
 * diamond rewards. Any handled click closes the dialog, and the buy area also hands the first
 * product to the OnBuyListener.
 */
package com.garnolia.mela.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.garnolia.mela.bean.PayDiscountInfoDto;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;

import java.util.ArrayList;

public class FirstTimeOfferDialog extends BaseDialogFragment implements View.OnClickListener {
    private View rootView;
    private TextView titleView;
    private TextView descView;
    private TextView diamondView;
    private TextView diffDiamondView;
    private TextView moneyView;
    private RecyclerView recyclerView;
    private  DayDiamondAdapter dayDiamondAdapter;
    private PayDiscountInfoDto discountInfo;
    private DiamondProductDto product;
    /**
     * Remaining time in milliseconds, reduced by 1000 on each message 1 handled by
     * countdownHandler.
     */
    long countdown;
    // counts down one second per message and closes the dialog when it reaches zero
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 0:
                    break;
                case 1:
                    // Removing any pending message 1 before scheduling the next one keeps a single
                    // tick queued, so ticks do not pile up.
                    countdownHandler.removeMessages(1);
                    countdown -= 1000L;
                    // The check is for exact equality, so countdown must be a multiple of 1000,
                    // e.g. 3000 reaches zero after three ticks while 2500 passes from 500 to -500.
                    if (countdown == 0L) {
                        dismiss();
                    }
                    countdownHandler.sendEmptyMessageDelayed(1, 1000L);
                    break;
            }
        }
    };

    /**
     * Binds each day entry's diamond text and day description into one item_first_offer_day row.
     */
    public class DayDiamondAdapter extends BaseQuickAdapter<PayDiscountInfoDto.DayDiamond, BaseViewHolder> {

        public DayDiamondAdapter() {
            super(R.layout.item_first_offer_day, new ArrayList<PayDiscountInfoDto.DayDiamond>());
        }

        @Override
        protected void convert(BaseViewHolder helper, PayDiscountInfoDto.DayDiamond item) {
            helper.setText(R.id.tv_day_diamond, item.getDiamond());
            helper.setText(R.id.tv_day_desc, item.getDayDesc());
        }
    }

    public FirstTimeOfferDialog() {
    }

    public FirstTimeOfferDialog(OnBuyListener listener) {
        this.listener = listener;
    }

    public interface OnBuyListener {
        void onBuy(DiamondProductDto diamondProduct);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Null when the dialog was built with the no-argument constructor; onClick checks for null
     * before calling it.
     */
    OnBuyListener listener;


    private void bindData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        dayDiamondAdapter = new DayDiamondAdapter();

        // A null discountInfo, for example from a request with no result, leaves only the layout
        // manager set and the views unchanged.
        if (discountInfo != null) {
            if (!TextUtils.isEmpty(discountInfo.getTitle())) {
                titleView.setText(discountInfo.getTitle());
            }
            if (!TextUtils.isEmpty(discountInfo.getRemark())) {
                descView.setText(discountInfo.getRemark());
            }

            if (discountInfo.getProductList() != null && discountInfo.getProductList().size() > 0) {
                // Only the first product is shown, and it is what buy hands on; product stays null
                // until a non-empty list arrives, so an earlier tap passes null.
                product = discountInfo.getProductList().get(0);
                diamondView.setText("" + product.getDiamond());

                // A zero difference shows empty text; otherwise, e.g., 50 shows "+50".
                diffDiamondView.setText(product.getDiffDiamond()==0? "":("+" + product.getDiffDiamond()));
                String currency;
                if (!TextUtils.isEmpty(product.getRegionUnitDesc())) {
                    currency = product.getRegionUnitDesc();
                }
                String price;
                // A region rate of 0 shows the plain money amount with "USD"; any other rate shows
                // regionMoney with regionUnitDesc.
                if (product.getRegionRate() == 0) {
                    currency = "USD";
                    price = product.getMoney() + "";
                } else {
                    currency = product.getRegionUnitDesc();
                    price = product.getRegionMoney() + "";
                }
                moneyView.setText(price + " " + currency);
            }

            if (discountInfo.getDayDiamondList() != null && discountInfo.getDayDiamondList().size() > 0) {
                // The adapter is attached only when day entries exist, so an empty list leaves the
                // RecyclerView without an adapter.
                dayDiamondAdapter.setNewData(discountInfo.getDayDiamondList());
                recyclerView.setAdapter(dayDiamondAdapter);
            }
        }
    }
    private void getFirstDiscount() {
        // The host activity is passed as both the second and third ApiRequest arguments and must
        // be a BaseActivityNPC0 for the cast.
        HttpMethods.getInstance().fetchFirstDiscount("first", new ApiRequest(new ResultCallback<PayDiscountInfoDto>() {
            @Override
            public void onResult(PayDiscountInfoDto result, String errMsg) {
                // Stored even when null; bindData then leaves the content views unchanged.
                discountInfo = result;
                // A response that arrives after the dialog has detached from its activity is not
                // bound.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            bindData();
                        }
                    });
            }
        }, (BaseActivityNPC0) getActivity(), (BaseActivityNPC0) getActivity()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeIfRecreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up before the request starts, so bindData finds them set when the
        // callback runs.
        rootView = inflater.inflate(R.layout.dialog_first_time_offer, container, false);

        // The background and buy ids are the two cases onClick handles.
        setDialogViewsOnClickListener(rootView, R.id.bg, R.id.ll_buy);
        titleView = rootView.findViewById(R.id.title);
        descView = rootView.findViewById(R.id.tv_desc);
        diamondView = rootView.findViewById(R.id.tv_diamond);
        diffDiamondView = rootView.findViewById(R.id.tv_diamond_diff);
        moneyView = rootView.findViewById(R.id.tv_money);
        recyclerView = rootView.findViewById(R.id.rv);
        getFirstDiscount();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the switch, so a tap on the background closes the dialog too; the buy
        // case then passes product on.
        dismiss();
        switch(v.getId()){
            case R.id.bg:

                break;
            case R.id.ll_buy:
                if (listener != null) {
                    listener.onBuy(product);
                }
                break;
            default:

                break;
        }
    }
}
