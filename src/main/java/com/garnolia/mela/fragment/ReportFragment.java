/*
 * Shows three report categories and passes the tapped one on to ReportSubFragment. onClick copies
 * uid and objectId from this fragment's arguments, adds the category number 1, 2 or 3 as type and
 * that option's on-screen text as title, opens the sub-page, then closes this page.
 */
package com.garnolia.mela.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.greatpyar.pyar.R;

public class ReportFragment extends BaseFragment {

    /**
     * These labels are read at click time, so the next page's title matches the text shown here.
     */
    private TextView firstOption,secondOption,thirdOption;

    @Override
    protected void initView(View view) {
        setTextRes(R.id.tvTitle, R.string.report);
        firstOption = view.findViewById(R.id.tv_1);
        secondOption = view.findViewById(R.id.tv_2);
        thirdOption = view.findViewById(R.id.tv_3);
        setClickListeners(R.id.ll_1, R.id.ll_2, R.id.ll_3);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report;
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        // getArguments must be non-null here, and a missing key falls back to an empty string.
        String uid = getArguments().getString("uid", "");
        String objectId = getArguments().getString("objectId", "");
        args.putString("uid", uid);
        args.putString("objectId", objectId);
        switch (v.getId()) {
            case R.id.ll_1:
                args.putInt("type",1);
                args.putString("title",firstOption.getText().toString());
                gotoPager(ReportSubFragment.class, args);
                break;
            case R.id.ll_2:
                args.putInt("type",2);
                args.putString("title",secondOption.getText().toString());
                gotoPager(ReportSubFragment.class, args);
                break;
            case R.id.ll_3:
                args.putInt("type",3);
                args.putString("title",thirdOption.getText().toString());
                gotoPager(ReportSubFragment.class, args);
                break;
        }
        // Runs after every click, including ids outside the switch, so this page closes once the
        // sub-page has been opened.
        finish();
    }

    @Override
    public void onFragmentHide() {

    }
}
