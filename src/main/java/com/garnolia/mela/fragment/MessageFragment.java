/*
 * Hosts the message center as a ViewPager whose pages are built once in initPager: the chat list
 * always, plus a NotificationFragment when AppUtils.isVip() holds. The pager's adapter serves
 * those same instances from the fragments list through the child FragmentManager, and onDestroy
 * empties the list and drops it.
 */
package com.garnolia.mela.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.greatpyar.pyar.R;
import com.garnolia.mela.utils.AppUtils;

import java.util.ArrayList;

public class MessageFragment extends BaseFragment {

    @Override protected void initView(View view) {
        initPager(view);
    }

    private void initPager(View view) {
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        fragments = new ArrayList<>();
        fragments.add(new ChatListFragment());
        // The page count is 2 when isVip() holds and 1 otherwise, fixed when the view is created.
        if (AppUtils.isVip()) fragments.add(new NotificationFragment());
        // getItem hands back the prebuilt instances rather than new ones, so each page keeps the
        // same fragment object for the life of this view.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override public int getCount() {
                return fragments.size();
            }

            @Override public Fragment getItem(int pos) {
                return fragments.get(pos);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageScrollStateChanged(int state) {
            }

            @Override public void onPageSelected(int position) {
            }
        });
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_message_center;
    }

    @Override public void onClick(View v) {
    }

    private ArrayList<BaseFragment> fragments;

    @Override public void onDestroy() {
        super.onDestroy();
        fragments.clear();
        fragments = null;
    }

    @Override public void onLazyLoad() {
    }
}
