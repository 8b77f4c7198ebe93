/*
 * Plain screen that shows the admob_video_activity layout with a back icon on its title bar and
 * has no other behaviour.
 */
package com.gartera.mould.phone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gartera.mould.phone.R;
import com.gartera.mould.phone.widget.TitleView;

/**
 * Stand-in for the AdMob rewarded-video screen: the Google AdMob ad service is outside code and is
 * not rebuilt here. This plain screen only says so, so that the Personal centre's "admob" row
 * (PersonalFragment) has a screen to open.
 */
public class AdmobVideoActivity extends PhoneBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admob_video_activity);
        TitleView titleView = (TitleView) findViewById(R.id.admob_video_title);
        titleView.setBackIcon(R.drawable.back_black);
    }

    @NonNull
    @Override
    protected String getActivityName() {
        // A fixed literal rather than a string resource, so the name does not change with the app
        // language.
        return "AdmobVideoActivity";
    }
}
