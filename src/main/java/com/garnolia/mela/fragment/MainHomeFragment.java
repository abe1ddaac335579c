/*
 * Builds the home screen as a ViewPager with two child pages: a HomeFragment and a
 * PopularWealthyFragment set to the popular type. It pairs them with the tab views inside ll_top,
 * where child i belongs to page i. Tab taps and swipes both call selectTab, so the highlighted tab
 * stays in step with the current page. The search icon opens SearchActivityNPC0.
 */
package com.garnolia.mela.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dueeeke.videocontroller.StandardVideoController;
import com.greatpyar.pyar.R;
import com.garnolia.mela.activity.SearchActivityNPC0;
import com.garnolia.mela.adapter.FragmentListAdapter;
import com.garnolia.mela.manager.CoinManager;
import com.garnolia.mela.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MainHomeFragment extends BaseFragment {

    /**
     * Filled with one title per page in setupTabs, and its size sets the offscreen limit. It is
     * cleared in onDestroyView, so rebuilding the view does not add the titles twice.
     */
    private List<String> pageTitles = new ArrayList<>();

    FragmentListAdapter pagerAdapter;

    ViewPager viewPager;

    /**
     * Only ever reset to false, in onResume.
     */
    private boolean needRefresh = false;

    @Override
    public void onLazyLoad() {
    }

    /**
     * Returns bg_home_tab_bg for the selected tab and bg_home_tab_bg_select for every other tab.
     */
    private int getTabBackground(int index, boolean selected) {
        if (selected) {
            return R.drawable.bg_home_tab_bg;
        }
        return R.drawable.bg_home_tab_bg_select;
    }

    /**
     * Child index i stands for page i. The selected tab gets color_FE3C72 text and the others get
     * white. The background cast has no check, so every child of ll_top must be a TextView.
     */
    private void selectTab(int pos) {
        ViewGroup viewGroup = findView(R.id.ll_top);
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof TextView) {
                ((TextView) childAt)
                    .setTextColor(
                        getResources().getColor(pos == i ? R.color.color_FE3C72 : R.color.white));
            }
            ((TextView) viewGroup.getChildAt(i))
                .setBackground(getResources().getDrawable(getTabBackground(i, i == pos)));
        }
    }

    @Override
    protected void initView(View rootView) {
        ImageView im_search = rootView.findViewById(R.id.im_search);
        im_search.setOnClickListener(this);
        // The pager must be assigned before setupTabs, which sets its adapter and listeners.
        viewPager = rootView.findViewById(R.id.other_market_view_pager);
        setupTabs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_home;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_search:
                startActivity(new Intent(getActivity(), SearchActivityNPC0.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CoinManager coinManager = new CoinManager();
    }

    @Override
    public void onDestroy() {
        AppUtils.logMessage(0, "MainHomeFragment", "onDestroy");
        super.onDestroy();
        // Drops the adapter reference once the fragment is destroyed.
        pagerAdapter = null;
    }

    @Override
    public void onDestroyView() {
        pageTitles.clear();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
        }
    }

    private void setupTabs() {
        List<BaseFragment> fragmentList = new ArrayList<>();
        HomeFragment feedFragment = new HomeFragment();
        fragmentList.add(feedFragment);
        pageTitles.add("Home");
        PopularWealthyFragment popularFragment = new PopularWealthyFragment();
        Bundle args = new Bundle();
        // The key_type argument tells the second page to show the popular list.
        args.putInt("key_type", PopularWealthyFragment.TYPE_POPULAR);
        popularFragment.setArguments(args);
        fragmentList.add(popularFragment);
        pageTitles.add("Popular");
        // Uses the child fragment manager so both pages are nested inside this fragment.
        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // With two titles the limit is 2, so both pages stay loaded while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(pageTitles.size());

        ViewGroup viewGroup = findView(R.id.ll_top);
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            // The tag stores the child's index. Tapping the second child, for example, moves the
            // pager to page 1 and restyles the tabs.
            childAt.setTag(i);
            childAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    viewPager.setCurrentItem(pos);
                    selectTab(pos);
                }
            });
        }

        // Styles the first tab to match the pager's starting page 0.
        selectTab(0);

        // Swipes restyle the tabs through onPageSelected, so tapping and swiping give the same
        // result.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, it clears the static
        // StandardVideoController.moreListener before calling onVisible.
        if (isVisibleToUser) {
            StandardVideoController.moreListener = null;
            onVisible();
        }
    }

    public void scrollToHome() {
        // Requires initView to have run. The pager's page-change listener then restyles the tabs.
        viewPager.setCurrentItem(0);
    }

    private void onVisible() {
    }

}
