/*
 * Shows a dialog of diamond products that the user can buy. On view creation it initialises
 * PayManager and fetches the product list on the UI thread. The response is cached in DataManager,
 * and the entries that are not type 2 become rows in a container one third of the screen high.
 * Tapping a row stores its ProductBean, reports "GPay" to the ClickCallBack if there is one, and
 * opens the pay dialog. When that dialog calls back, the optional CallBack is invoked. The title
 * is the given title, or a string resource, followed by a remote-config suffix.
 */
package com.garnolia.mela.pay.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.ProductBean;
import com.garnolia.mela.config.RemoteConfigManager;
import com.garnolia.mela.dialog.BaseDialogFragment;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.pay.PayManager;
import com.garnolia.mela.utils.AppUtils;

import java.util.ArrayList;

public class ChargeDialogFragmentM extends BaseDialogFragment {
    private static final String TAG = "WalletFragment";
    private View mView;
    private TextView tv_title;
    Activity mContext;
    private String title;
    /**
     * The product from the most recently tapped row, or the one last passed to Change2GooglePay.
     */
    ProductBean mProductBean;
    CallBack mCallBack;
    ClickCallBack mClickCallBack;

    /**
     * The two ClickCallBack constructors leave mCallBack null, so back events from the pay dialog
     * are not forwarded. The CallBack constructor leaves mClickCallBack null, so row taps report
     * nothing.
     */
    public ChargeDialogFragmentM(Activity mContext, ClickCallBack mClickCallBack) {
        this.mContext = mContext;
        this.mClickCallBack = mClickCallBack;
    }

    public ChargeDialogFragmentM(Activity mContext, ClickCallBack mClickCallBack, String title) {
        this.mContext = mContext;
        this.title = title;
        this.mClickCallBack = mClickCallBack;
    }

    public ChargeDialogFragmentM(Activity mContext, CallBack mCallBack, String title) {
        this.mContext = mContext;
        this.title = title;
        this.mCallBack = mCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the no-title flag and the recharge style
        // apply to it.
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_style_recharge);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_pay_charge_dialog, container, false);
        setDialogViewsOnClickListener(mView, R.id.bg);

        LinearLayout llDiamonds = mView.findViewById(R.id.container);
        ViewGroup.LayoutParams llParams = llDiamonds.getLayoutParams();
        // Integer division by 3. For example, a 2400 px screen gives a fixed 800 px height.
        llParams.height = AppUtils.getScreenHeight(getContext()) / 3;
        llDiamonds.setLayoutParams(llParams);

        // Initialised before the fetch because initDiamondView later hands the displayed list to
        // PayManager.
        PayManager.getInstance().init(getActivity());
        getProducts();

        String charge_title = RemoteConfigManager.getInstance().getValue(RemoteConfigManager.TITLE_CHARGE_KEY);
        if (TextUtils.isEmpty(charge_title)) {
            // The default begins with a newline so the suffix appears on a line below the title.
            charge_title = "\n100 Diamonds/call";
        }
        String titleText = "";
        if (!TextUtils.isEmpty(title)) {
            titleText = title;
        } else {
            titleText = mContext.getResources().getString(R.string.recharge_title);
        }
        // For example, title "Low balance" with no remote value gives "Low balance\n100
        // Diamonds/call". This runs after mView is assigned; otherwise setTitle would do nothing.
        setTitle(titleText + charge_title);

        return mView;
    }

    public void getProducts() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HttpMethods.getInstance().fetchProductList(new ApiRequest<>(new ResultCallback<ArrayList<ProductBean>>() {
                    @Override
                    public void onResult(ArrayList<ProductBean> data, String errorMsg) {
                        //缓存数据
                        DataManager.getInstance().saveProducts(data);
                        // The response can arrive after the dialog is gone. In that case the views
                        // are not touched.
                        if (getView() != null) {
                            initProductView(data);
                        }
                    }
                }, getActivity(), false, (BaseActivityNPC0) getActivity()));
            }
        });
    }

    private void initProductView(ArrayList<ProductBean> arrayList) {
        // Null or empty data leaves any rows from an earlier load as they were.
        if(getView() == null || arrayList == null || arrayList.isEmpty()) {
            return;
        }
        ArrayList<ProductBean> subscriptionProducts = new ArrayList<>();
        // Type-2 entries are removed from the caller's list in place, which is the same object
        // just passed to saveProducts. With types [1,2,2,0]: i=1 removes, steps back to 0,
        // revisits index 1 (the second 2), removes again, and ends with [1,0].
        for(int i = 0; i < arrayList.size(); i++) {
            if(arrayList.get(i).getType() == 2) {
                subscriptionProducts.add(arrayList.get(i));
                arrayList.remove(i);
                // check the element that moved into this index
                i--;
            }
        }
        // Only the entries that are not type 2 are rendered.
        initDiamondView(mView.findViewById(R.id.llDiamonds), arrayList);
    }

    private void initDiamondView(LinearLayout linearLayout, ArrayList<ProductBean> beans) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int i = 0;
        // Row views are reused by index and inflated only when needed. With 3 existing rows and 5
        // beans, rows 0 to 2 are rebound and 2 are added. With 2 beans, the loop after this one
        // hides row 2.
        for (int length = beans.size(); i < length; i++) {
            View itemView;
            ProductBean bean = beans.get(i);
            if (i >= linearLayout.getChildCount()) {
                itemView = inflater.inflate(R.layout.item_diamond, null);
                linearLayout.addView(itemView);
            } else {
                itemView = linearLayout.getChildAt(i);
                itemView.setVisibility(View.VISIBLE);
            }
            // The bean is kept in the tag, so a reused row's click handler reads the bean it was
            // last bound to.
            itemView.setTag(bean);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row's bean is stored before the callback runs, then handed to
                    // Change2GooglePay.
                    mProductBean = (ProductBean) v.getTag();
                    if (mClickCallBack != null) {
                        mClickCallBack.CallBack("GPay");
                    }
                    Change2GooglePay(mProductBean);
                }
            });

            TextView tvDiamonds = itemView.findViewById(R.id.tvDiamonds);//diamond
            TextView tv_add_diamonds = itemView.findViewById(R.id.tv_add_diamonds);//premium diamond
            TextView tvHot = itemView.findViewById(R.id.tvHot);
            TextView tv_discount_price = itemView.findViewById(R.id.tvMoney);

            // The bonus label "+N" appears only when premium diamonds are non-zero. For example,
            // 500 with 50 shows "500" and "+50".
            if (bean.getPreDiamond() == 0) {//premium diamond
                tvDiamonds.setText(String.valueOf(bean.getDiamond()));
                tv_add_diamonds.setVisibility(View.GONE);
            } else {
                tvDiamonds.setText(String.valueOf(bean.getDiamond()));
                tv_add_diamonds.setText("+" + String.valueOf(bean.getPreDiamond()));
                tv_add_diamonds.setVisibility(View.VISIBLE);
            }

            // The hot badge shows for any type other than 0.
            tvHot.setVisibility(bean.getType() == 0 ? View.GONE : View.VISIBLE);

            String unit = "";
            String money = "";

            if (!TextUtils.isEmpty(bean.getRegionUnitDesc())) {
                unit = bean.getRegionUnitDesc();
            }

            // A regional rate of 0 means USD with getMoney. Otherwise the regional amount and unit
            // are used. For example, 4.99 with rate 0 shows "4.99 USD".
            if (bean.getRegionRate() == 0) {
                unit = "USD";
                money = bean.getMoney() +"";
            } else {
                unit =  bean.getRegionUnitDesc();
                money = bean.getRegionMoney()+"";
            }

            tv_discount_price.setText(money + " " + unit);
        }
        //隐藏多余的视图
        for (; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setVisibility(View.GONE);
        }
        // PayManager receives the same filtered list that was just displayed.
        PayManager.getInstance().setDisCountProduct(beans);
    }

    public void Change2GooglePay(ProductBean bean) {
        this.mProductBean = bean;
        AppUtils.logMessage(0, TAG, "Change2GooglePay mProductBean==" + mProductBean);
        // The back callback only forwards to mCallBack. It does nothing for dialogs built with a
        // ClickCallBack constructor.
        AppUtils.showPayDialog(mContext, mProductBean, new AppUtils.BackCallBack() {
            @Override
            public void back() {
                if (mCallBack != null) {
                    mCallBack.callBack();
                }
            }
        });
    }

    public void setTitle(String title) {
        // Does nothing before onCreateView has set mView, or when title is null or empty.
        if (mView != null && !TextUtils.isEmpty(title)) {
            tv_title = mView.findViewById(R.id.tv_title);
            tv_title.setText(title);
        }
    }

    public interface ClickCallBack {
        void CallBack(String type);
    }

    public interface CallBack {
        void callBack();
    }

    public void onReturnResult(int requestCode, int resultCode, Intent data) {

    }
}
