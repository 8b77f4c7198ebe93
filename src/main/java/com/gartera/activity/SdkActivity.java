/*
 * Base for SDK screens that applies the language and listens on EventBus only while started. It
 * forwards resume and pause to ReportHelper and turns network change events into loading show and
 * hide calls. The four loading and error hooks do nothing here and are for subclasses to fill in,
 * and onDestroy dismisses both.
 */
package com.gartera.activity;

import android.content.Context;
import android.os.Bundle;

import com.gartera.bean.event.NetworkChangeEvent;
import com.gartera.config.LanguageManager;
import com.gartera.report.ReportHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public abstract class SdkActivity extends BaseOrientationActivity {
    /**
     * True from onCreate and onResume until the next onPause.
     */
    public boolean isShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLanguage();
        isShowing = true;
    }

    private void setupLanguage() {
        LanguageManager.getInstance().initLanguage();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means network events arrive only while the
        // activity is started.
        EventBus.getDefault().register(this);// 注册事件监听
        // Loading is shown on every start, and a NetworkChangeEvent with networkOk then dismisses
        // it.
        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportHelper.getInstance().onResume(this);
        isShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportHelper.getInstance().onPause(this);
        isShowing = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // The error and loading hooks are dismissed before the base class's destroy runs.
        dismissError();
        dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    protected void showLoading() {
        // keep empty
    }

    protected void dismissLoading() {
        // keep empty
    }

    protected void showError() {
        // keep empty
    }

    protected void dismissError() {
        // keep empty
    }

    /**
     * Delivered on the main thread, so the loading hooks may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(NetworkChangeEvent event) {
        if (event.networkOk) {
            dismissLoading();
        } else {
            showLoading();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageManager.getInstance().initLanguage(newBase));
    }
}
