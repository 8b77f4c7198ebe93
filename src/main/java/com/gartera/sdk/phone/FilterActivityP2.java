/*
 * Shows a filter screen for one VOD category handed over through the static setCategory. If the
 * category has child categories, each child gets a tab and a pager page. Otherwise the category
 * itself is the single page and the tab bar is hidden. The tab listener moves the pager and the
 * page listener moves the tab indicator, which keeps the two in step. onDestroy clears the static
 * category and removes both listeners.
 */
package com.gartera.sdk.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.gartera.bean.event.TitleRightMenuClickEvent;
import com.gartera.bean.response.bean.VodCategoryBean;
import com.gartera.mould.phone.adapter.FilterPageAdapter;
import com.gartera.mould.phone.util.StatusBarHelper;
import com.gartera.mould.phone.widget.TabCustomView;
import com.gartera.mould.phone.widget.tvlayout.TvTabLayout;
import com.zalnotix.tvlayout.TvScreenConfig;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class FilterActivityP2 extends BaseSdkPhoneActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
    private TvTabLayout tabLayout;
    private ViewPager viewPager;

    private List<VodCategoryBean> vodCategories;
    /**
     * Static handoff: callers set it with setCategory before starting the activity, and onDestroy
     * resets it to null.
     */
    private static VodCategoryBean category;

    public static void setCategory(VodCategoryBean category) {
        FilterActivityP2.category = category;
    }

    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, R.color.phone_c_31);
        // Without a category there is nothing to show, so the activity closes before any view is
        // set up.
        if (category == null) {
            finish();
            return;
        }

        setContentView(R.layout.activity_filter_p2);

        StatusBarHelper.setStatusBarColor(this, R.color.phone_c_31);
        backButton = (ImageView) findViewById(R.id.back);
        tabLayout = (TvTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vod_view_pager);

        tabLayout.addOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);

        vodCategories = new ArrayList<>();

        List<VodCategoryBean> kids = category.getKids();
        tabLayout.removeAllTabs();

        // A null or empty kids list falls through to the single-page branch.
        if (kids != null && kids.size() > 0) {
            vodCategories.addAll(kids); //子栏目加入
            tabLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < vodCategories.size(); i++) {
                VodCategoryBean vodCategory = vodCategories.get(i);
                final TabLayout.Tab newTab = tabLayout.newTab();
                TabCustomView customView = new TabCustomView(this);
                customView.setTabName(vodCategory.getName());
                newTab.setCustomView(customView);
                tabLayout.addTab(newTab);
                // Each tab carries its VodCategoryBean as a tag, in the same order as
                // vodCategories, so tab position i matches page i.
                newTab.setTag(vodCategory);
            }
            // The last of the four values is 60 scaled by TvScreenConfig.scaleX; for example, a
            // scaleX of 0.5 gives 30.
            tabLayout.setCustomTabOriginSize(0, 0, ((int) (60 * TvScreenConfig.scaleX)), 0);
        } else {
            vodCategories.add(category); // 一级栏目加入
            tabLayout.setVisibility(View.GONE);
        }

        // The adapter gets one entry per page plus the parent category's id, which it receives in
        // both the tabbed and single-page cases.
        viewPager.setAdapter(new FilterPageAdapter(getSupportFragmentManager(), vodCategories, category.getId()));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(TitleRightMenuClickEvent event) {
        Intent intent = new Intent(this, PhoneVodSearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static category means a later launch finishes at once unless setCategory is
        // called again.
        setCategory(null);
        // Views are not set up when onCreate finished early
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Selecting tab i shows page i.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While a page is dragged, the tab indicator follows the scroll offset.
        tabLayout.setScrollPosition(position, positionOffset, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
