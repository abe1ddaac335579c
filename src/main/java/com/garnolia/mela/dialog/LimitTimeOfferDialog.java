/*
 * Asks the user to accept a single limited-time ProductBean offer. The constructor stores the
 * product and a callback. onCreateView registers the background, cancel and pay views for clicks,
 * then initViews writes the formatted offer text and the price. Every click closes the dialog, and
 * only the pay view also triggers the callback.
 */
package com.garnolia.mela.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.greatpyar.pyar.R;
import com.garnolia.mela.bean.ProductBean;

public class LimitTimeOfferDialog extends BaseDialogFragment implements View.OnClickListener {
    private View rootView;
    Callback callback;
    ProductBean productBean;

    public LimitTimeOfferDialog() {
    }

    /**
     * initViews reads productBean without a null check, so an instance made with the empty
     * constructor fails when its view is created.
     */
    public LimitTimeOfferDialog(ProductBean productBean, Callback callback) {
        this.productBean = productBean;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int id = v.getId();
        // Tapping the background or cancel only closes the dialog, through the dismiss call above.
        if (id == R.id.bg || id == R.id.tv_cancel) {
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
        rootView = inflater.inflate(R.layout.dialog_limit_time_offer, container, false);
        setDialogViewsOnClickListener(rootView, R.id.bg, R.id.tv_cancel, R.id.ll_pay);
        initViews();
        return rootView;
    }

    private void initViews() {
        TextView contentView = rootView.findViewById(R.id.tv_content);
        TextView priceView = rootView.findViewById(R.id.tv_price);
        String fantasticDeal = getResources().getString(R.string.format_limit_time_offer_hint);
        // The first format argument is the total of the base and bonus diamonds, for example 100 +
        // 20 gives "120". The second is the money value as text.
        String content = String.format(fantasticDeal, "" + (productBean.getPreDiamond() + productBean.getDiffDiamond()), productBean.getMoney() + "");
        contentView.setText(content);
        // The currency is appended with no space, for example 4.99 shows "4.99USD".
        priceView.setText(productBean.getMoney() + "USD");
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    public interface Callback {
        void callBack();
    }

}
