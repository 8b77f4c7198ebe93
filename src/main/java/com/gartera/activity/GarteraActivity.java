/*
 * Base class for the app's activities. It hooks each screen into the shared EventBus, a
 * language-wrapped context, report and tracker calls, and a hidden MENU-key shortcut. Subclasses
 * supply the loading dialog and the two network callbacks, which are driven by network change
 * events and by a connectivity check in onStart. isActive mirrors the resumed state: it is set in
 * onCreate and onResume and cleared in onPause.
 */
package com.gartera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lordara.base.app.BaseActivity;
import com.lordara.base.utils.NetUtils;
import com.gartera.config.LanguageManager;
import com.gartera.bean.event.NetworkChangeEvent;
import com.gartera.report.ReportHelper;
import com.gartera.util.tracker.ActivityTracker;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public abstract class GarteraActivity extends BaseActivity {

    private ActivityTracker activityTracker;

    /**
     * Counts MENU presses whose gaps are each at most 1000 ms; lastMenuPressTime holds the time of
     * the previous press.
     */
    private int menuPressCount;
    private long lastMenuPressTime;
    public boolean isActive;

    /**
     * 是否在onCreate中注册EventBus（否则在onStart中注册）
     */
    protected boolean shouldRegisterOnCreate() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onStop and onDestroy call this method again to choose where to unregister, so it must
        // return the same value for the activity's whole life or the register and unregister calls
        // will not pair up.
        if (shouldRegisterOnCreate()) {
            EventBus.getDefault().register(this);
        }
        applyLanguage();
        isActive = true;
    }

    private void applyLanguage() {
        LanguageManager.getInstance().initLanguage();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LanguageManager before any resources are read from it.
        super.attachBaseContext(LanguageManager.getInstance().initLanguage(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!shouldRegisterOnCreate()) {
            EventBus.getDefault().register(this);
        }
        // Only a loss is reported here; when the device is connected, onNetworkRestored is not
        // called on start.
        if (!NetUtils.isConnected(this)) {
            onNetworkLost();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportHelper.getInstance().onResume(this);
        isActive = true;
        activityTracker = new ActivityTracker(this);
        activityTracker.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReportHelper.getInstance().onPause(this);
        isActive = false;
        if (null != activityTracker) {
            activityTracker.stop();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!shouldRegisterOnCreate()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (shouldRegisterOnCreate()) {
            EventBus.getDefault().unregister(this);
        }
        hideLoadingDialog();
        onNetworkRestored();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    protected abstract void showLoadingDialog();

    protected abstract void hideLoadingDialog();

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (isMenuShortcutEnabled()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                long currentMS = System.currentTimeMillis();
                // A gap over 1000 ms starts a new run. Example: presses at 0, 800, 1600, 2400,
                // 3200 and 4000 ms count 1 to 6, and the sixth passes the >5 check; a pause of
                // 1200 ms anywhere sets the count back to 1 on the next press.
                long diff = currentMS - lastMenuPressTime;
                if (diff > 1000) { // 按键超时后，归零
                    menuPressCount = 0;
                }
                menuPressCount++;
                lastMenuPressTime = currentMS;

                if (menuPressCount > 5) {
                    startActivity(new Intent(this, GarteraSpecialUpdateActivity.class));
                    finish();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    protected abstract void onNetworkRestored();

    protected abstract void onNetworkLost();

    // 网络状态改变时，事件回调
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(NetworkChangeEvent event) {
        // Delivered on the main thread, so subclass handlers may touch views directly.
        if (event.networkOk) {
            onNetworkRestored();
        } else {
            onNetworkLost();
        }
    }

    public boolean isMenuShortcutEnabled() {
        // Off by default; a subclass must override this to return true for the six-press MENU
        // shortcut to work.
        return false;
    }
}
