/*
 * Feeds a ViewPager from a fragment list it shares with the caller. The count and the pages follow
 * the list's contents at each call.
 */
package com.gartera.mould.phone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages over a fragment list that the caller refills in place.
 */
public class AgentAdapter extends FragmentStatePagerAdapter {
    /**
     * The same list object the caller holds, so refilling it and then notifying the adapter
     * changes the pages.
     */
    private final List<Fragment> fragments;

    public AgentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The list is refilled with new fragments, so every old page is rebuilt.
        return POSITION_NONE;
    }
}
