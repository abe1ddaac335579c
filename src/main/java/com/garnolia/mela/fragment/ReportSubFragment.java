/*
 * Lists the reasons for one report category and sends a report when any reason is tapped. initView
 * reads title, uid and type from the arguments. For type 1, 2 or 3 it inflates one item_report_sub
 * row per entry of the matching array into the container; any other type leaves the container
 * empty. Every row calls submitReport, which sends blockUser for the uid only. On success it
 * appends the uid to the block list kept by DataManager and closes the page.
 */
package com.garnolia.mela.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.utils.ToastUtils;

import java.util.ArrayList;

public class ReportSubFragment extends BaseFragment {


    /**
     * Target user id from the arguments. initView sets it, and submitReport reads it.
     */
    private String uid;
    /**
     * Category 1 to 3 picked in ReportFragment. getInt gives 0 when the key is absent, which falls
     * through to the default case and shows no rows.
     */
    private int reportType;

    /**
     * Row texts for type 1, shown in array order.
     */
    String[] offenseOptions = new String[]{
            "Illeagal or banned goods",
            "Gambling",
            "Political rumor",
            "Violence,terrorism or gore"
    };

    /**
     * Row texts for type 2, shown in array order.
     */
    String[] fraudOptions = new String[]{
            "Financial loan fraud",
            "Part-time online job scam",
            "Impersonation scam",
            "Free goods scam",
            "Other fraud or money scams"
    };

    /**
     * Row texts for type 3, shown in array order.
     */
    String[] abuseOptions = new String[]{
            "Pornography",
            "Forced or malicious to ask for a gift",
            "Endanger personal safety",
            "Other rule-breaking behavior"
    };

    @Override
    protected void initView(View view) {
        // The title falls back to the report string when the caller gave none.
        String title = getArguments().getString("title", getResources().getString(R.string.report));
        uid = getArguments().getString("uid", "");
        String objectId = getArguments().getString("objectId", "");
        reportType = getArguments().getInt("type");
        setText(R.id.tvTitle, title);
        ViewGroup container = view.findViewById(R.id.container);
        switch (reportType){
            case 1:
                for (int i = 0; i < offenseOptions.length; i++) {
                    // Inflated with a null parent, so the row is attached only by addView below
                    // and its root layout params from the XML are not applied.
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.item_report_sub,
                            null);
                    TextView tv = v.findViewById(R.id.tv);
                    tv.setText(offenseOptions[i]);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitReport();
                        }
                    });
                    container.addView(v);
                }
                break;
            case 2:
                for (int i = 0; i < fraudOptions.length; i++) {
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.item_report_sub,
                            null);
                    TextView tv = v.findViewById(R.id.tv);
                    // The listener is set before the text here, unlike case 1; the order does not
                    // change the result.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitReport();
                        }
                    });
                    tv.setText(fraudOptions[i]);
                    container.addView(v);
                }
                break;
            case 3:
                for (int i = 0; i < abuseOptions.length; i++) {
                    View v = LayoutInflater.from(getContext()).inflate(R.layout.item_report_sub,
                            null);
                    TextView tv = v.findViewById(R.id.tv);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitReport();
                        }
                    });
                    tv.setText(abuseOptions[i]);
                    container.addView(v);
                }
                break;
            default:
                break;
        }

    }

    private void submitReport() {
        // Each reason leads to this same request, since only the uid is sent. Success is handled
        // in onResult.
        HttpMethods.getInstance().blockUser(uid + "", new ApiRequest(
                new ResultCallback() {
                    @Override
                    public void onResult(Object o, String msg) {
                        ToastUtils.showToast("Report Success");
                        // The saved list may be absent, so a new one is started. The uid is added
                        // even if it is already present, so reporting the same user twice stores
                        // it twice.
                        ArrayList<String> userList = DataManager.getInstance().getBlockUserList();
                        if (userList == null) userList = new ArrayList<>();
                        userList.add(uid + "");
                        DataManager.getInstance().saveBlockUserList(userList);
                        // The reason page closes only after the list has been saved.
                        finish();
                    }
                }, getActivity(), (BaseActivityNPC0)getActivity()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_report_sub;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFragmentHide() {

    }
}
