/*
 * Adds both pages once into the same container. On every tab change the selected page is shown and
 * the other hidden, so neither page is recreated when switching. After a recreate the fragment
 * manager already holds both tags, and only the tabs are rebuilt.
 */
package com.gartera.mould.phone.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.gartera.mould.phone.R;
import com.gartera.mould.phone.fragment.PersonalFragment;
import com.gartera.mould.phone.fragment.VodFragment;

/**
 * The home page (action com.gartera.vootv.action.HOME_PAGE): the VOD and Personal pages, switched
 * by the tabs at the bottom. The tab names the page, so the Personal page hides its own title.
 */
public class PhoneHomeActivity extends PhoneBaseActivity implements TabLayout.OnTabSelectedListener {
    /**
     * The index order matches the tabs added in onCreate: 0 is VOD, 1 is Personal.
     */
    private static final String[] TAGS = {"vod", "personal"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_home);
        FragmentManager fm = getSupportFragmentManager();
        // Checking the VOD tag keeps restored fragments from being added a second time.
        if (fm.findFragmentByTag(TAGS[0]) == null) {
            // commitNow makes both fragments findable by tag at once, which showPage needs a few
            // lines later.
            fm.beginTransaction()
                    .add(R.id.home_content, new VodFragment(), TAGS[0])
                    .add(R.id.home_content, PersonalFragment.newInstance(true), TAGS[1])
                    .commitNow();
        }
        TabLayout tabs = (TabLayout) findViewById(R.id.home_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.home_tab_vod));
        tabs.addTab(tabs.newTab().setText(R.string.global_personal));
        tabs.addOnTabSelectedListener(this);
        // The listener is attached after the tabs exist, so the automatic selection of the first
        // tab never reaches onTabSelected; this call shows the starting page directly.
        showPage(tabs.getSelectedTabPosition());
    }

    @Override
    protected String getActivityName() {
        return getString(R.string.activity_name_phone_home);
    }

    private void showPage(int index) {
        FragmentManager fm = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment page = fm.findFragmentByTag(TAGS[i]);
            if (i == index) {
                transaction.show(page);
            } else {
                transaction.hide(page);
            }
        }
        transaction.commitNow();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showPage(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
