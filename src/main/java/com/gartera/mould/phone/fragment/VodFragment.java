/*
 * Shows video-on-demand categories as tabs over a ViewPager, one page per category, with buttons
 * for favorites, history, filter and search. CategoryPresenter starts loading the categories in
 * onActivityCreated and reports back through the loaded, error, start and end callbacks. When the
 * lock feature is on, a child-lock pseudo-category is appended as the last tab. Picking that tab
 * while the lock is closed offers the unlock screen, and onResume reloads once the lock has opened
 * so the lock tab can be shown again.
 */
package com.gartera.mould.phone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartera.config.AppConfig;
import com.gartera.config.AppConfig4;
import com.gartera.bean.response.bean.VodCategoryBean;
import com.gartera.contract.CategoryContract;
import com.gartera.mould.phone.dialog.ConfirmDialog;
import com.gartera.mould.phone.adapter.VodAdapter;
import com.gartera.mould.phone.widget.EmptyContentLayout;
import com.gartera.mould.phone.widget.LoadErrorLayout;
import com.gartera.mould.phone.widget.LoadingLayout;
import com.gartera.mould.phone.widget.tvlayout.TvTabLayout;
import com.gartera.presenter.CategoryPresenter;
import com.gartera.sdk.phone.FavoriteActivity;
import com.gartera.sdk.phone.FilterActivityP2;
import com.gartera.sdk.phone.HistoryActivity;
import com.gartera.sdk.phone.PhoneVodSearchActivity;
import com.gartera.sdk.phone.R;
import com.gartera.sdk.phone.activity.UnlockedActivity;
import com.gartera.ui.drawable.DrawableUtils;
import com.zalnotix.tvlayout.TvScreenConfig;

import java.util.ArrayList;
import java.util.List;

public class VodFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener, CategoryContract.CategoryView {
    private TvTabLayout tabLayout;
    private ViewPager viewPager;
    private LoadErrorLayout loadErrorLayout;
    private EmptyContentLayout emptyContentLayout;
    private VodAdapter vodAdapter;
    private ImageView favoriteButton;
    private ImageView historyButton;
    private ImageView filterButton;
    private TextView searchView;
    /**
     * Presenter that calls back into this fragment through CategoryContract.CategoryView.
     */
    private CategoryPresenter categoryLoader;
    /**
     * Backing list for the pager adapter and the tab tags; it is cleared and refilled on each
     * load.
     */
    private List<VodCategoryBean> categories;
    /**
     * True while the lock is known to have been closed and no reload has followed its opening;
     * onResume uses it to reload once after the user unlocks.
     */
    private boolean lockChecked;
    /**
     * Set in onResume when the lock tab was current before the reload, so onCategoriesLoaded can
     * move back to it.
     */
    private boolean selectLockedTab;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        categoryLoader = new CategoryPresenter(this, false);
        categories = new ArrayList<>();
        // Starts true only when the lock is closed at creation; if the lock is already open, there
        // is nothing to wait for.
        if (!AppConfig.getInstance().isOpenLock()) {
            lockChecked = true;
        } else {
            lockChecked = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires once. For example, the fragment is created with the lock closed (lockChecked
        // true), the user unlocks in UnlockedActivity and returns, and isOpenLock is now true, so
        // the flag drops to false and the categories reload. Nothing sets the flag true again, so
        // later resumes skip this.
        if (lockChecked && AppConfig.getInstance().isOpenLock()) {
            lockChecked = false;
            // The size check covers the empty list before the first load, when getCurrentItem
            // still returns 0.
            if (categories.size() > viewPager.getCurrentItem()) {
                VodCategoryBean item = categories.get(viewPager.getCurrentItem());
                // The child-lock category gets this id in onCategoriesLoaded.
                if (VideoListFragment.LOCK_CATEGORY_ID == item.getId()) {
                    selectLockedTab = true;
                }
            }
            //开锁状态刷新
            categoryLoader.loadCategories();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vod, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        tabLayout = (TvTabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.vod_view_pager);
        loadErrorLayout = (LoadErrorLayout) view.findViewById(R.id.load_error);
        emptyContentLayout = (EmptyContentLayout) view.findViewById(R.id.empty_content);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        favoriteButton = (ImageView) view.findViewById(R.id.favorite);
        historyButton = (ImageView) view.findViewById(R.id.history);
        filterButton = (ImageView) view.findViewById(R.id.filter);
        searchView = (TextView) view.findViewById(R.id.search);

        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setTabTextSize(42);
        // Sizes scale by TvScreenConfig.scaleY and are truncated to int; for example, scaleY 0.6
        // gives a corner of 30 and an indicator of (int) 2.4 = 2.
        searchView.setBackground(DrawableUtils.createRoundDrawable((int) (50 * TvScreenConfig.scaleY), ContextCompat.getColor(getContext(), R.color.phone_c_26)));
        tabLayout.setSelectedTabIndicatorHeight((int) (4 * TvScreenConfig.scaleY));

        searchView.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Undoes the registration made in onViewCreated, keeping one listener per view lifetime.
        tabLayout.removeOnTabSelectedListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load starts only after onViewCreated, because its callbacks write to the
        // pager, the tabs and the status layouts.
        categoryLoader.loadCategories();
    }

    @Override
    public void onCategoriesLoaded(List<VodCategoryBean> data) {
        // Drops results that arrive once the fragment is no longer attached, since getString and
        // getChildFragmentManager need an attached fragment.
        if (!isAdded() || isDetached()) {
            return;
        }

        categories.clear();
        // On an empty or null result, the error and empty layouts keep their current visibility;
        // only real data hides them.
        if (data != null && data.size() > 0) {
            categories.addAll(data);
            loadErrorLayout.setVisibility(View.GONE);
            emptyContentLayout.setVisibility(View.GONE);
        }

        //添加儿童锁
        if (AppConfig4.getInstance().isHaveLock()) {
            // Appended after the loaded categories, so it is always the last tab, the index that
            // selectLockedTab jumps to below.
            VodCategoryBean vodCategory = new VodCategoryBean();
            vodCategory.setId(VideoListFragment.LOCK_CATEGORY_ID);
            vodCategory.setName(getString(R.string.child_lock_item));
            categories.add(vodCategory);
        }

        // A new adapter on each load rebuilds the pages from the refreshed list.
        vodAdapter = new VodAdapter(getChildFragmentManager(), categories);
        viewPager.setAdapter(vodAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Tab i gets categories.get(i), so this relies on the tab layout creating one tab per
        // category; onTabSelected reads the tag back.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {//Attach category to tab
            tabLayout.getTabAt(i).setTag(categories.get(i));
        }

        if (selectLockedTab) {
            // Jumps to the lock tab without animation, once: later loads keep the user's tab.
            selectLockedTab = false;
            viewPager.setCurrentItem(categories.size() - 1, false);
        }
    }

    @Override
    public void onCategoriesError(String msg) {
        // Shows the error layout; the retry listener is set anew on each error, hides the layout
        // and starts another load.
        emptyContentLayout.setVisibility(View.GONE);
        loadErrorLayout.setVisibility(View.VISIBLE);
        loadErrorLayout.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadErrorLayout.setVisibility(View.GONE);
                categoryLoader.loadCategories();
            }
        });
    }

    @Override
    public void onLoadStart() {
        showLoadingView();
    }

    @Override
    public void onLoadEnd() {
        hideLoadingView();
    }

    @Override
    public void onClick(View v) {
        if (v == favoriteButton) {
            startActivity(new Intent(getActivity(), FavoriteActivity.class));
        } else if (v == historyButton) {
            startActivity(new Intent(getActivity(), HistoryActivity.class));
        } else if (v == filterButton) {
            // Filter uses the category of the current page, handed over through a static setter
            // before the activity starts; with no categories the tap does nothing.
            if (categories.size() > 0) {
                VodCategoryBean item = categories.get(viewPager.getCurrentItem());
                if (item != null) {
                    FilterActivityP2.setCategory(item);
                    startActivity(new Intent(getActivity(), FilterActivityP2.class));
                }
            }
        } else if (v == searchView) {
            startActivity(new Intent(getActivity(), PhoneVodSearchActivity.class));
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        VodCategoryBean category = (VodCategoryBean) tab.getTag();
        // Only the lock tab prompts, and only while the lock is closed; other tabs, the lock tab
        // when open and tabs without a tag do nothing here.
        if (category != null && VideoListFragment.LOCK_CATEGORY_ID == category.getId() && !AppConfig.getInstance().isOpenLock()) {
            showUnlockDialog();
        }
    }

    /**
     * The dialog is made non-cancelable, so only its two buttons close it; confirm opens
     * UnlockedActivity, and onResume picks up the unlock on return.
     */
    private void showUnlockDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getContext());
        dialog.setContent("", getString(R.string.ask_unlock), getString(R.string.global_cancel), getString(R.string.global_ok));
        dialog.hideTitle();
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                startActivity(new Intent(getActivity(), UnlockedActivity.class));
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Required by the listener interface; leaving or reselecting a tab needs no action.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
