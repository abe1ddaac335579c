/*
 * Shows the user's diamond balance and a three-column grid of diamond products to buy, with an
 * optional banner. refreshData first fills the grid from products cached in DataManager, then
 * fetches the list from the server; the server result is saved back to the cache and rebuilds the
 * grid. selectedIndex and selectedProduct are shared by the fetch callback, the adapter's click
 * handler and convert, which highlights the cell whose position equals selectedIndex. The pay
 * button opens a pay dialog for selectedProduct. The banner appears only when remote config
 * supplies an image link, and it opens a web page built from another config value plus the user's
 * token.
 */
package com.garnolia.mela.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.greatpyar.pyar.R;
import com.garnolia.mela.BaseApplication;
import com.garnolia.mela.activity.BaseActivityNPC0;
import com.garnolia.mela.bean.ProductBean;
import com.garnolia.mela.config.RemoteConfigManager;
import com.garnolia.mela.manager.DataManager;
import com.garnolia.mela.net.ApiRequest;
import com.garnolia.mela.net.HttpMethods;
import com.garnolia.mela.net.ResultCallback;
import com.garnolia.mela.pay.PayManager;
import com.garnolia.mela.utils.AppUtils;
import com.garnolia.mela.web.WebActivityNPC0;

import java.util.ArrayList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class WalletFragment extends BaseFragment {

    private DiamondAdapter diamondAdapter;
    private RecyclerView diamondList;
    /**
     * Adapter position of the highlighted product. It starts at 0, so the first cell is
     * highlighted after a cache load, but selectedProduct stays null until a server load or a tap
     * sets it.
     */
    int selectedIndex;
    ProductBean selectedProduct;
    private ImageView bannerView;

    private void getProducts() {
        HttpMethods.getInstance().fetchProductList(
                new ApiRequest<>(new ResultCallback<ArrayList<ProductBean>>() {
                    @Override
                    public void onResult(ArrayList<ProductBean> bean, String message) {
                        // The list is cached before the view check, so it is saved even if the
                        // view is gone and the next visit can show it at once through refreshData.
                        DataManager.getInstance().saveProducts(bean);
                        if (getView() == null) return;
                        initProductView(bean);
                        // After a server load the second item (index 1) becomes the default
                        // selection. With fewer than two products nothing is selected.
                        selectedIndex = 1;
                        // With fewer than two products nothing is selected, and the pay button
                        // does nothing until one is tapped.
                        selectedProduct = diamondAdapter.getData().size() > selectedIndex ? diamondAdapter.getData().get(selectedIndex) : null;
                    }
                }, getActivity(), false, (BaseActivityNPC0) getActivity()));
    }

    private void initProductView(ArrayList<ProductBean> products) {
        // A null or empty list leaves the grid and PayManager's products as they were, so an empty
        // cache clears nothing.
        if (getView() == null || products == null || products.isEmpty()) return;
        // Icons are assigned by position; products beyond the sixth are not given one here.
        int[] imageInts = new int[]{
                R.drawable.diamond1, R.drawable.diamond2,
                R.drawable.diamond3, R.drawable.diamond4,
                R.drawable.diamond5, R.drawable.diamond6};

        for (int i = 0; i < products.size(); i++) {
            if (i < imageInts.length) {
                products.get(i).setDrawableInt(imageInts[i]);
            }
        }
        diamondAdapter.setNewData(products);
        // PayManager receives the same list that now backs the adapter.
        PayManager.getInstance().setDisCountProduct(products);
    }

    @Override
    protected void initView(View view) {
        diamondList = findView(R.id.rv_diamond);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
                3);
        diamondList.setLayoutManager(layoutManager);
        diamondAdapter = new DiamondAdapter();
        diamondList.setAdapter(diamondAdapter);

        refreshData();
        FirebaseAnalytics firebaseAnalytics = BaseApplication.getAppContext().getFirebaseAnalytics();
        firebaseAnalytics.setCurrentScreen(getActivity(), WalletFragment.class.getSimpleName(), WalletFragment.class.getSimpleName());
        PayManager.getInstance().init(getActivity());
        String imageLink = RemoteConfigManager.getInstance().getValue(RemoteConfigManager.ACTIVE_IMAGE_LINK_KEY);
        AppUtils.logMessage(0, "WalletFragment", imageLink);
        bannerView = findView(R.id.iv_banner);
        setClickListeners(R.id.iv_banner,R.id.tv_pay);
        // When the image link is empty the banner is set to GONE, so its click handler cannot be
        // reached.
        if (!TextUtils.isEmpty(imageLink)) {
            bannerView.setVisibility(View.VISIBLE);
            AppUtils.loadImageUrl(0, imageLink, bannerView);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    private void refreshData() {
        // The balance comes from the locally stored user info and is not updated by the product
        // request.
        setText(R.id.tvBalance, String.valueOf(DataManager.getInstance().getMyUserInfo().getDiamond()));
        initProductView(DataManager.getInstance().getProducts());
        getProducts();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_balance;
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id){
            case R.id.iv_banner:
                String bannerUrl = RemoteConfigManager.getInstance().getValue(RemoteConfigManager.ACTIVE_LINK_KEY);
                if (!TextUtils.isEmpty(bannerUrl)) {
                    Intent intent = new Intent(getActivity(), WebActivityNPC0.class);
                    // The token is appended directly after the config value, so the configured URL
                    // must be written to take the token as its final part.
                    intent.putExtra("URL", bannerUrl + DataManager.getInstance().getToken());
                    startActivity(intent);
                }

                break;
            case R.id.tv_pay:
                // Nothing happens until a product is selected, as after a cache-only load or when
                // the server returned fewer than two products and none was tapped.
                if (selectedProduct!=null){
                    AppUtils.showPayDialog(getActivity(),selectedProduct);
                }
                break;
        }
    }
    @Override
    public void onLazyLoad() {
    }

    public class DiamondAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {
        public DiamondAdapter() {
            super(R.layout.item_wallet_diamond, new ArrayList<ProductBean>());
            setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    int id = view.getId();
                    if (id == R.id.ll_container) {
                        // The tag written in convert holds the adapter position at bind time.
                        // notifyDataSetChanged rebinds every cell so that the old highlight is
                        // cleared and the new one drawn.
                        selectedIndex = (int) view.getTag();
                        selectedProduct = diamondAdapter.getData().get(position);
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, ProductBean item) {
            helper.addOnClickListener(R.id.ll_container);
            // Example: diamond 100 with preDiamond 20 shows "100" and "+20" on two lines; with
            // preDiamond 0 only "100" is shown.
            helper.setText(R.id.tv_diamond, item.getPreDiamond() == 0 ? (item.getDiamond() + "") : item.getDiamond() + "\n+" + item.getPreDiamond());
            String unit = "";
            if (!TextUtils.isEmpty(item.getRegionUnitDesc())) {
                unit = item.getRegionUnitDesc();
            }
            String money = "";
            // A region rate of 0 selects the plain money value with the USD unit; any other rate
            // uses the region money and the region unit text. Example: rate 0 and money 4.99 shows
            // "USD 4.99".
            if (item.getRegionRate() == 0) {
                money = "" + item.getMoney();
                unit = "USD";
            } else {
                unit = item.getRegionUnitDesc();
                money = "" + item.getRegionMoney();
            }
            helper.setText(R.id.tv_price, unit + " " + money);
            // The hot icon is visible for any product type other than 0.
            helper.setVisible(R.id.iv_hot, item.getType() != 0);
            helper.getView(R.id.ll_container).setTag(helper.getAdapterPosition());
            // Highlighting depends only on position, so after setNewData the same index stays
            // highlighted for the new list.
            if (helper.getAdapterPosition() == selectedIndex) {
                helper.getView(R.id.iv_unselect).setBackground(getResources().getDrawable(R.drawable.diamond_bg_hot));
                helper.getView(R.id.ll_container).setBackground(getActivity().getResources().getDrawable(R.drawable.bg_stoke_vip_most_popular));

            } else {
                helper.getView(R.id.iv_unselect).setBackground(getResources().getDrawable(R.drawable.vip_item_unselect_bg));
                helper.getView(R.id.ll_container).setBackground(getActivity().getResources().getDrawable(R.drawable.bg_stoke_vip));
            }
            AppUtils.loadImageResource(R.drawable.diamond1, item.getDrawableInt(), helper.getView(R.id.iv_diamond));
        }
    }
}
