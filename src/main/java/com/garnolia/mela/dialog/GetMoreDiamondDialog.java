/*
 * Shows a list of diamond products taken from a PayDiscountInfoDto and starts a purchase when a
 * row is tapped. The constructor stores the discount info. onCreateView inflates the layout and
 * makes this dialog the click listener for the background. initViews then fills the title, the
 * description and the RecyclerView, but only when that info is non-null. Tapping a row records the
 * product in selectedProduct and hands it to pay, which builds a ProductBean for PayManager. The
 * nested ProductAdapter renders each product's diamond count, bonus and price with its currency.
 */
package com.garnolia.mela.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.DiamondProductDto;
import com.garnolia.mela.bean.PayDiscountInfoDto;
import com.garnolia.mela.bean.ProductBean;
import com.garnolia.mela.pay.PayCallBack;
import com.garnolia.mela.pay.PayManager;

import java.util.ArrayList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class GetMoreDiamondDialog extends BaseDialogFragment implements View.OnClickListener {
    private View rootView;
    Callback callback;
    PayDiscountInfoDto discountInfo;
    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    DiamondProductDto selectedProduct;

    public GetMoreDiamondDialog() {
    }

    /**
     * discountInfo is set only through this constructor. An instance made with the empty one
     * leaves it null, so initViews skips all view setup and no products are shown.
     */
    public GetMoreDiamondDialog(PayDiscountInfoDto discountInfo) {
        this.discountInfo = discountInfo;
    }

    @Override
    public void onClick(View v) {
        // dismiss runs before the id check, so the dialog closes on every handled click. For
        // ll_pay the callback fires after the dialog has been dismissed.
        dismiss();
        int id = v.getId();
        if (id == R.id.bg) {
        } else if (id == R.id.ll_pay) {
            callback.callBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_fragment_style);
        closeIfRecreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_get_more_diamond, container, false);
        // Only the background view is registered here. Product rows reach pay through the
        // adapter's item listener instead.
        setDialogViewsOnClickListener(rootView, R.id.bg);
        initViews();
        return rootView;
    }

    private void initViews() {
        if (discountInfo != null) {
            TextView titleView = rootView.findViewById(R.id.tv_title);
            TextView descView = rootView.findViewById(R.id.tv_desc);
            recyclerView = rootView.findViewById(R.id.rv);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ProductAdapter();
            // The adapter is built around an empty list and receives the product list here, before
            // it is attached to the RecyclerView.
            adapter.setNewData(discountInfo.getProductList());
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position indexes into the list given to setNewData. It is read through
                    // the outer adapter field rather than the listener's adapter parameter.
                    selectedProduct = GetMoreDiamondDialog.this.adapter.getData().get(position);
                    pay(selectedProduct);
                }
            });
            // The title and remark replace the layout's text only when they are non-empty. Null or
            // empty values keep whatever the layout defines.
            if (!TextUtils.isEmpty(discountInfo.getTitle())) {
                titleView.setText(discountInfo.getTitle());
            }
            if (!TextUtils.isEmpty(discountInfo.getRemark())) {
                descView.setText(discountInfo.getRemark());
            }
        }
    }

    public void pay(DiamondProductDto diamondProduct) {
        // Only the store id, money and diamond count are copied from the product. Other fields of
        // the DiamondProductDto are not passed to the payment.
        ProductBean productBean = new ProductBean();
        productBean.setProductIosId(diamondProduct.getProductIosId());
        productBean.setMoney(diamondProduct.getMoney());
        productBean.setDiamond(diamondProduct.getDiamond());

        // The success callback is empty, so this dialog changes nothing when a purchase completes.
        PayManager.getInstance().Pay(productBean, new PayCallBack.out() {
            @Override
            public void paySuccess() {
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface Callback {
        void callBack();
    }

    public class ProductAdapter extends BaseQuickAdapter<DiamondProductDto, BaseViewHolder> {

        public ProductAdapter() {
            super(R.layout.item_gmd, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, DiamondProductDto item) {
            helper.setText(R.id.tv_diamond, item.getDiamond() + "");
            // A bonus of zero leaves the field blank. Any other value gets a plus prefix, for
            // example 50 shows "+50".
            helper.setText(R.id.tv_diamond_diff, item.getDiffDiamond() == 0 ? "" : "+" + item.getDiffDiamond());
            String price = item.getMoney() + "";
            // When the region unit is null or empty, "USD" is used. For example, money 4.99 with
            // no unit shows "4.99 USD".
            helper.setText(R.id.tv_price, price + " " + (TextUtils.isEmpty(item.getRegionUnitDesc()) ? "USD" : item.getRegionUnitDesc()));
        }
    }
}
