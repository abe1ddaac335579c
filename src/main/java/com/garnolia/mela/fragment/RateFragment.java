/*
 * Lets the user choose a per-minute price in diamonds from a fixed list and submits it. initData
 * builds one radio row per entry in rates and pre-checks the one equal to the user's current
 * price. The rows' checked state is kept by hand, and selectedIndex records the choice. OK sends
 * rates[selectedIndex] and closes the host activity with a success toast.
 */
package com.garnolia.mela.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.utils.ToastUtils;

public class RateFragment extends BaseFragment {
/**
 * Each row's tag and selectedIndex are both indexes into this array.
 */
int rates[]={0,10,20,50,100,150,200,300,400,500};
    @Override
    protected void initView(View view) {
        setTextRes(R.id.tvTitle,R.string.rate);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rate;
    }
    private RadioGroup rateGroup;
    /**
     * Stays 0 when the current price matches no entry, so pressing OK without tapping a row sends
     * rates[0].
     */
    private int selectedIndex;

    @Override
    public void initData() {
        setClickListeners(R.id.ll_Ok);
        // The rows are built only when the fragment has a view; otherwise only the OK listener is
        // set.
        if (getView()==null){
            return;
        }
        rateGroup = findView(R.id.rg_rate);
        for (int i = 0; i <rates.length; i++) {
           View itemRate = LayoutInflater.from(getContext()).inflate(R.layout.item_rate,null);
            final RadioButton rbRate=itemRate.findViewById(R.id.rb_rate);
            rbRate.setText(rates[i]+" Diamonds/Minutes");
            if (DataManager.getInstance().getMyUserInfo().getPreMinuteDiamond()==rates[i]){
                rbRate.setChecked(true);
                selectedIndex = i;
            }else {
                rbRate.setChecked(false);
            }

            rbRate.setTag(i);

            rbRate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    // Every child is visited, so exactly the tapped row ends up checked; this
                    // relies on child j matching rates index j, which holds because rows are added
                    // in array order.
                    for (int j = 0; j < rateGroup.getChildCount(); j++) {
                        RadioButton rb = (RadioButton) rateGroup.getChildAt(j);
                        if (tag == j) {
                            rb.setChecked(true);
                            selectedIndex = j;
                        } else {
                            rb.setChecked(false);
                        }
                    }
                }
            });

            rateGroup.addView(itemRate);
        }

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId== R.id.ll_Ok){
            submitRate();
        }
    }
    private void submitRate() {
        // The price is sent as a decimal string, e.g. selectedIndex 3 sends "50".
        HttpMethods.getInstance().submitPrice(rates[selectedIndex]+"", new ApiRequest<Object>(new ResultCallback<Object>() {
            @Override
            public void onResult(Object data, String description) {
                // Returns early once the view is gone, so getActivity and getResources are not
                // used after the fragment is detached.
                if (getView()==null){
                    return;
                }
                getActivity().finish();
                ToastUtils.showToast(getResources().getString(R.string.rate_success));
            }
        }, getActivity(), (BaseActivityNPC0) getActivity()));
    }
}
