/*
 * Phone-mode splash built on BaseSplashActivity. After the startup check it sets the loading
 * background color. It can stop startup with an exit-only error dialog when the customer id equals
 * a fixed value and the device reports no telephony. Every onResume calls tryGoHome. goToNextPage
 * opens login, passing whether a last saved account exists.
 */
package com.gartera.mould.phone.activity;

import android.app.Dialog;
import android.app.Service;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.lordara.base.utils.VersionUtils;
import com.gartera.activity.BaseSplashActivity;
import com.gartera.config.AppConfig2;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.dialog.LoadingDialog;
import com.gartera.util.AccountUtils;
import com.gartera.util.intent.IntentUtil;

public class PhoneSplashActivity extends BaseSplashActivity {

    @Override
    protected void onStartupChecked() {
        super.onStartupChecked();
        setLoadingBackground(ContextCompat.getColor(this, R.color.phone_splash));
    }

    /**
     * 弹出错误弹窗
     */
    @Override
    protected Dialog createErrorDialog(String msg) {
        // The only button ends the whole process with System.exit(0), not just this activity.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setContent("", msg, getString(R.string.global_exit));
        dialog.setCallback(new LoadingDialog.Callback() {
            @Override
            public void onButtonClick() {
                dialog.dismiss();
                System.exit(0);
            }
        });
        dialog.show();
        return dialog;
    }

    @Override
    protected void onResume() {
        super.onResume();
        tryGoHome("onResume");
    }

    @Override
    protected boolean shouldSkipSplash() {
        // Returning true skips the normal splash and leaves the error dialog on screen, with this
        // activity listening to its key events.
        if (AppConfig2.getInstance().getCustomerId().equals("xxxx") && !hasTelephony()) {
            Dialog dialog = createErrorDialog(getString(com.gartera.sdk.R.string.ppcore_error_init, "200") +
                    "\nV: " + VersionUtils.getVersionName(this));
            dialog.setOnKeyListener(this);
            return true;
        }
        return super.shouldSkipSplash();
    }

    @Override
    public void goToNextPage() {
        // The login flag is true only when a saved account exists.
        if (AccountUtils.getLastAccount() != null) {
            IntentUtil.startLogin(this, true);
        } else {
            IntentUtil.startLogin(this, false);
        }
    }

    @Override
    public boolean isPhoneMode() {
        return true;
    }

    @Override
    protected void initData() {

    }

    private boolean hasTelephony() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        int type = tm.getPhoneType();
        // PHONE_TYPE_NONE means the device has no voice radio, so any other phone type counts as
        // telephony.
        return type != TelephonyManager.PHONE_TYPE_NONE;
    }
}
