/*
 * Shows a dialog of VIP packages. On view creation it reveals the swap area, applies the optional
 * title, initialises PayManager, and calls getProducts. That method sets up the RecyclerView with
 * a fresh VipAdapter, then fills it from the server's VIP list. Each row shows name, description,
 * per-day price and total price. Tapping a row looks up its VipBean by the position stored in the
 * row's tag and opens the pay dialog. getVipDes fills an XBanner with three fixed benefit slides
 * and picks each slide's image by a case-insensitive name match. The cancel view dismisses the
 * dialog.
 */
package com.garnolia.mela.pay.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.VipBean;
import com.garnolia.mela.bean.VipDesBean;
import com.garnolia.mela.dialog.BaseDialogFragment;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.pay.PayManager;
import com.garnolia.mela.utils.AppUtils;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

public class VIPPackageCallDialogFragment extends BaseDialogFragment {

    private static final String TAG = "VIPDialogFragment";
    Activity mContext;
    private View mView;
    private TextView tv_title;
    private int selectViewId;
    private RecyclerView recyclerView;
    private VipAdapter vipAdapter;
    private XBanner xbanner;
    /**
     * Adapter position of the most recently tapped row, read from that row's tag.
     */
    int selectPosition;
    private String title;
    VipBean mSelectBean;
    private LinearLayout ll_one_item;
    ClickCallBack mClickCallBack;

    public VIPPackageCallDialogFragment(Activity mContext, ClickCallBack mClickCallBack) {
        this.mContext = mContext;
        this.mClickCallBack = mClickCallBack;
    }

    public VIPPackageCallDialogFragment(Activity mContext, ClickCallBack mClickCallBack, String title) {
        this.mContext = mContext;
        this.title = title;
        this.mClickCallBack = mClickCallBack;
    }

    /**
     * Leaves mContext and title null. With no title, setTitle keeps the layout's own text.
     */
    public VIPPackageCallDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_style_recharge);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_vip_package_call_dialog, container, false);
        // Passes both the bg and tv_cancel views to the base class's click setup.
        setDialogViewsOnClickListener(mView, R.id.bg,R.id.tv_cancel);
        mView.findViewById(R.id.ll_swap).setVisibility(View.VISIBLE);
        xbanner = mView.findViewById(R.id.xbanner);
        recyclerView = mView.findViewById(R.id.recyclerView);

        // Called only after mView is assigned, since setTitle does nothing without it.
        setTitle(title);
        PayManager.getInstance().init(getActivity());
        getProducts();
        return mView;
    }

    private void getVipDes() {
        // Three entries, one per index. Each index gets its own name and description.
        List<VipDesBean> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            VipDesBean vipDesBean  = new VipDesBean();
            if (i ==0) {
                vipDesBean.setName("UNLIMITED SWIPES");
                vipDesBean.setDesc("Swipe as much you like");
            } else if (i == 1) {
                vipDesBean.setName("SEE WHO LIKES ME");
                vipDesBean.setDesc("Get to know who likes me");
            } else if (i == 2) {
                vipDesBean.setName("PERSONAL FILTER");
                vipDesBean.setDesc("Choose your favorite gender, age, type");
            }
            list.add(vipDesBean);
        }

        // Each list entry becomes one slide inflated from the item layout.
        xbanner.setBannerData(R.layout.item_vip_hint_slide,list);

        xbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageView img = view.findViewById(R.id.iv);
                VipDesBean vipDesBean = (VipDesBean) model;

                // An empty name leaves the image view unchanged.
                if (!TextUtils.isEmpty(vipDesBean.getName())) {
                    img.setVisibility(View.VISIBLE);
                    // Names are compared in lower case, so "Unlimited Swipes" still gets the video
                    // hint image.
                    if(TextUtils.equals(vipDesBean.getName().toLowerCase(), "UNLIMITED SWIPES".toLowerCase())) {
                        AppUtils.loadImageResource(0, R.drawable.vip_hint_video, img);
                    } else if (TextUtils.equals(vipDesBean.getName().toLowerCase(), "SEE WHO LIKES ME".toLowerCase())) {
                        AppUtils.loadImageResource(0, R.drawable.vip_hint_msg, img);
                    } else if (TextUtils.equals(vipDesBean.getName().toLowerCase(), "PERSONAL FILTER".toLowerCase())) {
                        AppUtils.loadImageResource(0, R.drawable.vip_hint_see_photo, img);
                    } else {
                        // Names outside the three fixed ones fall back to the icon URL. With no
                        // icon, the image is hidden.
                        if(!TextUtils.isEmpty(vipDesBean.getIcon())){
                            img.setVisibility(View.VISIBLE);
                            AppUtils.loadImageUrl(0, vipDesBean.getIcon(), img);
                        }else{
                            img.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }


    public void setTitle(String title) {
        if (mView != null && !TextUtils.isEmpty(title)) {
            tv_title = mView.findViewById(R.id.tv_title);
            tv_title.setText(title);
        }
    }

    /**
     * Needs onCreateView to have set recyclerView. Each call installs a new adapter, discarding
     * the previous rows.
     */
    public void getProducts() {
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);

        vipAdapter = new VipAdapter();
        recyclerView.setAdapter(vipAdapter);

        HttpMethods.getInstance().fetchVipList(new ApiRequest<>(new ResultCallback<ArrayList<VipBean>>() {
            @Override
            public void onResult(ArrayList<VipBean> data, String errorMsg) {
                // errorMsg is ignored. The returned list, possibly null, replaces the adapter
                // data.
                vipAdapter.setNewData(data);
            }
        }, getActivity(), false, (BaseActivityNPC0) getActivity()));
    }

    public class VipAdapter extends BaseQuickAdapter<VipBean, BaseViewHolder> {

        public VipAdapter() {
            // No initial list is passed, so rows appear only after setNewData.
            super(R.layout.item_vip_package_call);
        }


        @Override
        protected void convert(BaseViewHolder baseViewHolder, VipBean vipBean) {
            // When the name is empty, tv_time keeps whatever text the reused row already held.
            if (!TextUtils.isEmpty(vipBean.getName())) {
                baseViewHolder.setText(R.id.tv_time, vipBean.getName() + "");
            }

            baseViewHolder.setText(R.id.tv_time_unit, vipBean.getDesc() + "");
            // For example, an oneDay of 0.33 shows "0.33/day".
            baseViewHolder.setText(R.id.tv_price_day, vipBean.getOneDay() + "/day");

            String unit = "";
            String money = "";

            if (!TextUtils.isEmpty(vipBean.getRegionUnitDesc())) {
                unit = vipBean.getRegionUnitDesc();
            }

            // A regional rate of 0 means USD with getMoney, otherwise the regional amount and
            // unit. For example, "USD 9.99".
            if (vipBean.getRegionRate() == 0) {
                unit = "USD";
                money = vipBean.getMoney() +"";
            } else {
                unit =  vipBean.getRegionUnitDesc();
                money = vipBean.getRegionMoney()+"";
            }

            baseViewHolder.setText(R.id.tv_price, unit + " "+ money);

            // The bind-time position is stored so the click handler can index getData. For
            // example, the third row's tag 2 gives getData().get(2).
            baseViewHolder.itemView.setTag(baseViewHolder.getAdapterPosition());
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPosition = (int) v.getTag();
                    mSelectBean = getData().get(selectPosition);
                    if (mSelectBean != null) {
                        AppUtils.showPayDialog(getActivity(), mSelectBean);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Base-class handling runs first. Here only tv_cancel adds a dismiss.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Host callbacks for a successful payment and for a typed click.
     */
    public interface ClickCallBack {
        void paySuccess();

        void CallBack(String type);
    }
}
