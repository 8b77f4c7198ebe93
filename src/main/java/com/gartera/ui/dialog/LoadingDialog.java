/*
 * Non-cancelable dialog holding only a ProgressBar. Back and outside taps do not close it, so the
 * caller must dismiss it.
 */
package com.gartera.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.gartera.sdk.R;

/**
 * TV loading spinner.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.PhoneDialog);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
