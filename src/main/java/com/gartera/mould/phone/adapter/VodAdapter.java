/*
 * Pages over VOD categories in list order, each page a new VideoListFragment for the category id.
 * getPageTitle supplies the category name that the tabs show.
 */
package com.gartera.mould.phone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.gartera.bean.response.bean.VodCategoryBean;
import com.gartera.mould.phone.fragment.VideoListFragment;

import java.util.List;

/**
 * One page per VOD category; the page title is the category name, so the tabs take it.
 */
public class VodAdapter extends FragmentStatePagerAdapter {
    private final List<VodCategoryBean> categories;

    public VodAdapter(FragmentManager fm, List<VodCategoryBean> categories) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment receives only the id; the name is used for the page title alone.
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
