/*
 * Serves a list of fragments to a ViewPager, one page per list element, where page position is the
 * index into the list.
 */
package com.garnolia.mela.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.garnolia.mela.fragment.BaseFragment;

import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference, so changes the caller makes to the list show up once the pager is told
     * its data changed.
     */
    private List<BaseFragment> fragments;

    public FragmentListAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }


    // every page is rebuilt when the data changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public BaseFragment getItem(int position) {
        return this.fragments.get(position);
    }

}
