/*
 * Gives the SDK's phone activities a reused loading dialog and a reused error dialog. The dialogs
 * are built lazily on first show.
 */
package com.gartera.sdk.phone;

import com.lordara.base.utils.NetUtils;
import com.gartera.activity.SdkActivity;
import com.gartera.mould.phone.dialog.ErrorDialog;
import com.gartera.mould.phone.dialog.LoadingDialog;

public abstract class BaseSdkPhoneActivity extends SdkActivity {
    private LoadingDialog loadingDialog;
    private ErrorDialog errorDialog;

    @Override
    protected void showLoading() {
        // The loading dialog is shown only when NetUtils reports no connection. When a network is
        // connected, showLoading does nothing.
        if (!NetUtils.isConnected(this)) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
        }
    }

    @Override
    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Dropping the reference makes the next showLoading build a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    protected void showError() {
        // isShowing comes from SdkActivity; the error dialog is not shown while it is false.
        if (isShowing) {
            if (errorDialog == null) {
                errorDialog = new ErrorDialog(this);
            }
            errorDialog.show();
        }
    }

    @Override
    protected void dismissError() {
        // The dialog is kept after dismissing, so later showError calls reuse it.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }
}
