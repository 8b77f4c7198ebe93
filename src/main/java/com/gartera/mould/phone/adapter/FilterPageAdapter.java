/*
 * Builds one VideoListFragment per category in the given list, keyed by the category id, and
 * titles each page with the category name. The list is held as passed, so its order fixes the page
 * order.
 */
package com.gartera.mould.phone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gartera.bean.response.bean.VodCategoryBean;
import com.gartera.mould.phone.fragment.VideoListFragment;

import java.util.List;

/**
 * One filter page per child category of the parent category parentId.
 */
public class FilterPageAdapter extends FragmentStatePagerAdapter {
    private final List<VodCategoryBean> categories;
    private final int parentId;

    public FilterPageAdapter(FragmentManager fm, List<VodCategoryBean> categories, int parentId) {
        super(fm);
        this.categories = categories;
        this.parentId = parentId;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on each call; FragmentStatePagerAdapter keeps the saved state
        // of pages that scroll away and rebuilds them from it.
        return VideoListFragment.newInstance(categories.get(position).getId());
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}
