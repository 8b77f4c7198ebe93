/*
 * Base for live-TV screens that keeps the screen on, stays registered with EventBus from create to
 * destroy, reports a TV-open event on each start, and tracks visibility and page analytics. It
 * also holds one current LiveTvStatus at a time and runs the old status's onExit before the new
 * one's onEnter. A double-press back handler is provided for subclasses.
 */
package com.gartera.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.lordara.base.debug.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.gartera.bean.report.UdpTvOpen;
import com.gartera.config.AppConfig4;
import com.gartera.report.ReportHelper;
import com.gartera.sdk.R;
import com.gartera.status.LiveTvPlayStatus;
import com.gartera.status.LiveTvStatus;
import com.gartera.util.PPCoreUtil;

import de.greenrobot.event.EventBus;

public abstract class BaseTvActivity extends BaseOrientationActivity {
    /**
     * True between onResume and the next onPause or onStop.
     */
    public boolean isShowing;
    private LiveTvStatus currentStatus;
    /**
     * Time of the last back press that showed the exit toast. It is 0 before any press, so the
     * first press always shows the toast.
     */
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ReportHelper.getInstance().report(new UdpTvOpen());
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("TvActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing = false;
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("TvActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    protected void changeStatus(LiveTvStatus newStatus) {
        logDebug("status:" + newStatus);
        // A status with the same play status as the current one is ignored, so re-entering a state
        // does not rerun onExit and onEnter. Passing null clears the current status after its
        // onExit.
        if (currentStatus != null && newStatus != null && currentStatus.getPlayStatus() == newStatus.getPlayStatus()) {
            return;
        }
        if (currentStatus != null) {
            currentStatus.onExit();
        }
        currentStatus = newStatus;
        if (newStatus != null) {
            logDebug("changeStatus:" + newStatus.getPlayStatus());
            newStatus.onEnter();
        }
    }

    protected boolean isStatus(LiveTvPlayStatus status) {
        return currentStatus != null && currentStatus.getPlayStatus() == status;
    }

    protected LiveTvStatus getStatus() {
        return currentStatus;
    }

    protected void logDebug(String msg) {
        Logger.e("BaseTvActivity", "" + msg);
    }

    protected void handleBackPress() {
        // For example, a second press 2 seconds after the first leaves the screen, while one 4
        // seconds later only shows the toast again and restarts the 3-second window.
        if (System.currentTimeMillis() - lastBackPressTime < 3000) {
            super.onBackPressed();
            // Unless login leads to home, leaving also logs out of the core and ends the process.
            if (!AppConfig4.getInstance().isLoginToHome()) {
                PPCoreUtil.logout();
                System.exit(0);
            }
        } else {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(this, R.string.toast_repeat_back_exit_live_tv, Toast.LENGTH_SHORT).show();
        }
    }
}
