/*
 * Splash screen base that checks for start-up errors, shows a configurable splash view and a
 * start-up ad, and opens the next page only once isSplashEnd, isAdEnd and isLoginEnd are all true.
 * The presenter is given this activity as its view; showAd, hideLoading and showError are the view
 * methods. The ad view and animated splash views report through the listener callbacks, and each
 * callback sets a flag and calls tryGoHome. Subclasses supply initData, the error dialog and
 * goToNextPage, and may override the startup hooks.
 */
package com.gartera.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordara.base.utils.VersionUtils;
import com.lordara.base.utils.StringUtils;
import com.gartera.bean.data.Ad2;
import com.gartera.config.AppConfig;
import com.gartera.config.AppConfig4;
import com.gartera.contract.AdContract;
import com.gartera.report.ReportHelper;
import com.gartera.manager.AreaCodeManager;
import com.gartera.manager.TimeSyncManager;
import com.gartera.presenter.SplashAdPresenter;
import com.gartera.sdk.R;
import com.gartera.session.UserSession;
import com.gartera.ui.splash.AnimatedSplashView;
import com.gartera.ui.splash.ClipFillView;
import com.gartera.ui.splash.LogoView;
import com.gartera.ui.splash.RestrictedView;
import com.gartera.ui.splash.SplashAdView;
import com.gartera.ui.splash.SplashImageView;
import com.gartera.ui.splash.SplashListener;
import com.gartera.ui.splash.SplashLoadingView;
import com.gartera.util.DeviceInfo;
import com.gartera.util.PPCoreUtil;
import com.zalnotix.ui.tvlayout.TvRelativeLayout;

public abstract class BaseSplashActivity extends GarteraActivity implements DialogInterface.OnKeyListener, View.OnClickListener, AdContract.View2, SplashAdView.AdEventListener, SplashListener {
    private SplashAdView adView;
    private TvRelativeLayout loadingContainer;
    private View splashView = null;
    private TextView versionText;
    /**
     * Set by onAdClicked and consumed once by the next onResume.
     */
    private boolean adClicked;

    // to home page
    private boolean isAdEnd = false;
    /**
     * tryGoHome goes on only when this flag, isAdEnd and isLoginEnd are all true. onCreate resets
     * isLoginEnd.
     */
    private boolean isSplashEnd = false;
    private boolean isLoginEnd = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ***** 获取运行时权限 *****
        if (isPhoneMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This block runs only on Android 6.0 or later and only when a subclass makes
            // isPhoneMode return true, since it returns false here.
            String[] permissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            requestRuntimePermissions(permissions);

            // Covers the case where Wi-Fi state access was already granted. Otherwise the phone
            // service waits for onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
                initPhoneService();
            }
        }

        // initData runs before the error checks, so subclass data is set up even when an error
        // dialog stops start-up.
        initData();

        // A non-zero core init code stops start-up. The dialog shows the code and the version
        // name, onKey forwards its key events to the activity, and no splash view or ad is loaded.
        int errorCode = AppConfig.getInstance().getPpcoreInit();
        if (errorCode != 0) {
            Dialog dialog = createErrorDialog(getString(R.string.ppcore_error_init, "" + errorCode) + "\nV: " + VersionUtils.getVersionName(this));
            dialog.setOnKeyListener(this);
            return;
        }

        // On a new ROM, an empty chip id stops start-up the same way.
        if (AppConfig4.getInstance().isNewRom() && StringUtils.isEmpty(DeviceInfo.getInstance().getChipId())) {
            Dialog dialog = createErrorDialog(getString(R.string.init_error_chipid) + "\nV: " + VersionUtils.getVersionName(this));
            dialog.setOnKeyListener(this);
            return;
        }
        // A subclass returning true ends onCreate here, before time sync, view setup and the ad
        // load.
        if (shouldSkipSplash()) return;

        if (!TimeSyncManager.isSynced()) {
            TimeSyncManager.startTimer().setSyncEnabled(true);
        }
        AreaCodeManager.getInstance().resetRequesting();
        ReportHelper.getInstance().flushFirebase();
        UserSession.getInstance().setSessionReady(false);
        AppConfig.getInstance().setOpenLock(false);

        initViews();
        // isLoginEnd starts false on every create, so the page cannot advance until onAdClick or
        // onAdClose runs.
        isLoginEnd = false;
        // With the restriction on, onStartupChecked is skipped and tryGoHome returns early, which
        // leaves onClick as the only path to goToNextPage in this class.
        if (!AppConfig4.getInstance().isHave18Restricted()) {
            onStartupChecked();
        }
        // The views are built first because showAd and hideLoading, the view methods the presenter
        // can call, use adView and loadingContainer.
        new SplashAdPresenter(this).loadAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After an ad click, returning to the activity shows the loading container again and marks
        // the ad as finished.
        if (adClicked) {
            adClicked = false;
            setLoadingVisibility(View.VISIBLE, false);
            // Set here because tryGoHome returns early while isActive is false.
            isActive = true;
            onStartAdShown("isAdClick");
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Forwards the error dialog's key presses to the activity, and returning false also leaves
        // the key to the dialog's own handling.
        dispatchKeyEvent(event);
        return false;
    }

    protected void initViews() {
        setContentView(R.layout.activity_splash);
        loadingContainer = (TvRelativeLayout) findViewById(R.id.splash_loading);
        adView = (SplashAdView) findViewById(R.id.splash_ad_view);
        adView.setListener(this);
        adView.setPhone(isPhoneMode());
        versionText = (TextView) findViewById(R.id.splash_version_text_view);
        initSplashView();
    }

    protected void initSplashView() {
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        // Picks the splash view from the configured type. An unmatched type leaves splashView
        // null, so nothing is added and hideLoading ends the splash at once.
        int splashType= AppConfig4.getInstance().getTypeSplash();
        switch (splashType) {
            case AppConfig4.SPLASH_TYPE_GARTERA:
                ClipFillView v= new ClipFillView(this);
                // The clip-fill logo gets a fixed size of 503 by 109, centred in the container,
                // instead of filling it.
                lp= new RelativeLayout.LayoutParams(503,109);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                v.setInvalidateTime(180);
                v.setCoverColor(R.color.global_c_09);
                v.setOriginColor(R.color.global_c_05);
                v.setOriginBitmap(R.mipmap.splash_logo_origin);
                v.setCoverBitmap(R.mipmap.splash_logo_cover);
                v.start();
                splashView = v;
                break;
            case AppConfig4.SPLASH_TYPE_ICON:
                splashView = new LogoView(this);
                break;
            case AppConfig4.SPLASH_TYPE_IMAGE:
                SplashImageView imageView = new SplashImageView(this);
                imageView.setImageResource(R.mipmap.splash_image_view);
                splashView = imageView;
                break;
            case AppConfig4.SPLASH_TYPE_18:
                // The restricted view sends its button clicks to onClick, and the version text
                // turns white for this type.
                RestrictedView restrictedView = new RestrictedView(this);
                restrictedView.setOnButtonClickListener(this);
                splashView = restrictedView;
                versionText.setTextColor(Color.WHITE);
                break;
            case AppConfig4.SPLASH_TYPE_LOADING:
                splashView = new SplashLoadingView(this);
                break;
        }
        if (splashView != null) {
            splashView.setLayoutParams(lp);
            loadingContainer.addView(splashView);
        }
        // The container starts hidden, and hideLoading later shows it and starts the splash
        // animation.
        setLoadingVisibility(View.GONE, false);
    }

    protected void setLoadingBackground(int color) {
        loadingContainer.setBackgroundColor(color);
    }

    private void setLoadingVisibility(int visibility, boolean needAnim) {
        if (visibility == View.VISIBLE && needAnim) {
            // Only hideLoading passes true. A splash type with no view has no animation, so the
            // splash ends at once.
            if (splashView instanceof AnimatedSplashView) {
                AnimatedSplashView view = (AnimatedSplashView) splashView;
                view.setListener(this);
                view.startAnimation();
            } else {
                onAnimatorEnd();
            }
        }
        loadingContainer.setVisibility(visibility);
    }

    @Override
    public void showError(String version) {
        // Only shows the given version in the version text view; it changes no flag and does not
        // end the splash.
        versionText.setVisibility(View.VISIBLE);
        versionText.setText(getString(R.string.global_version_string, version));
    }

    @Override
    public void showAd(Ad2 adBean) {
        isAdEnd = false;
        // The splash counts as done once an ad arrives, because the loading view is hidden here.
        isSplashEnd = true;
        setLoadingVisibility(View.GONE, false);
        // If the ad view accepts the ad, isAdEnd stays false until onStartAdShown. If it refuses,
        // the ad is treated as already shown.
        if(adView.showAd(adBean)) {
            isAdEnd = false;
        } else {
            onStartAdShown("showStartAd");
        }
    }

    @Override
    public void hideLoading() {
        // With no ad, the ad is counted as finished and isSplashEnd waits for the splash animation
        // to reach onAnimatorEnd.
        isAdEnd = true;
        isSplashEnd = false;
        adView.setVisibility(View.GONE);
        setLoadingVisibility(View.VISIBLE, true);
    }

    @Override
    public void onAdClick() {
        // Both onAdClick and onAdClose set isLoginEnd, and the tag passed to tryGoHome only
        // appears in the log.
        isLoginEnd = true;
        tryGoHome("gotoLogin");
    }

    @Override
    public void onAdClose() {
        isLoginEnd = true;
        tryGoHome("goToRegister");
    }

    @Override
    public void onAnimatorEnd() {
        isSplashEnd = true;
        tryGoHome("onAnimatorEnd");
    }

    protected void tryGoHome(String where) {
        // For example, if hideLoading has set isAdEnd and onAdClose has set isLoginEnd, nothing
        // happens until onAnimatorEnd sets isSplashEnd and calls back here.
        if (AppConfig4.getInstance().isHave18Restricted()) {
            logMessage("show Restricted");
            return;
        }

        logMessage("where:" + where + "\tisActive:" + isActive + "\tisFinishing:" + isFinishing() + "\n  ");
        if (!isActive || isFinishing()) return;

        logMessage("where:" + where + "\tisSplashEnd:" + isSplashEnd + "\tisAdEnd:" + isAdEnd + "\tisLoginEnd:" + isLoginEnd + "\n  ");
        // Each callback sets one flag and retries, so whichever arrives last triggers goToNextPage.
        if (isSplashEnd && isAdEnd && isLoginEnd) {
            goToNextPage();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_restricted_button_left) {
            // isEntryRestricted is false by default; a subclass can block this path.
            if (!isEntryRestricted()) {
                goToNextPage();
            }
        } else if (id == R.id.layout_restricted_button_right) {
            // The right restricted button ends the process with status 0.
            System.exit(0);
            finish();
        }
    }

    @Override
    public void onAdClicked() {
        adClicked = true;
    }

    @Override
    public void onStartAdShown(String where) {
        // Marks the ad as finished whether it was shown, refused by showAd, or returned from after
        // a click.
        isAdEnd = true;
        tryGoHome("showStartAd");
    }

    @Override
    public void onBackPressed() {
        // keep empty
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return getString(R.string.activity_name_splash);
    }

    protected void logMessage(String msg) {
        Log.w("BaseSplashActivity", msg);
    }

    protected abstract void initData();

    public abstract void goToNextPage();

    @Override
    public void showLoading() {
    }

    protected boolean isEntryRestricted() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder permissionStr = new StringBuilder();
        boolean hasWIFIStatePermission = false;
        switch (requestCode) {
            // Only results for PERMISSION_REQUEST_CODE are scanned. The phone service starts if
            // Wi-Fi state access is among the granted permissions.
            case PERMISSION_REQUEST_CODE:
                // Both arrays are read with the same index, so they must have the same length.
                for (int i = 0; i < permissions.length; i++) {
                    permissionStr.append("申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
                    permissionStr.append("\n");
                    if (permissions[i].equals(Manifest.permission.ACCESS_WIFI_STATE)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        hasWIFIStatePermission = true;
                    }
                }
                break;
        }
        if (hasWIFIStatePermission) {
            initPhoneService();
        }
    }

    protected void initPhoneService() {
        // Core init runs only when AppConfig reports phone mode, and any exception from it is
        // printed without stopping start-up.
        if (AppConfig.getInstance().isPhone()) {
            try {
                PPCoreUtil.initPPCore(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isMenuShortcutEnabled() {
        return true;
    }

    @Override
    protected void showLoadingDialog() {

    }

    @Override
    protected void hideLoadingDialog() {

    }

    @Override
    protected void onNetworkRestored() {

    }

    @Override
    protected void onNetworkLost() {

    }

    protected boolean shouldSkipSplash() {
        return false;
    }

    /**
     * Called from onCreate only when the restriction is off, after the views are built.
     */
    protected void onStartupChecked() {
    }

    /**
     * Must return the start-up error dialog. onCreate only attaches the key listener and never
     * calls show.
     */
    protected abstract Dialog createErrorDialog(String errorMsg);

    /**
     * Defaults to false, which skips the permission requests and phone service start in onCreate.
     */
    public boolean isPhoneMode() {
        return false;
    }
}
