/*
 * Non-cancelable dialog with a bar and a text line, both driven by setProgress. The constructor
 * sets 0 so the text is filled before the first update.
 */
package com.gartera.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartera.sdk.R;

/**
 * TV download progress, 0 to 100.
 */
public class ProgressDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView progressText;

    public ProgressDialog(Context context) {
        super(context, R.style.PhoneDialog);
        setContentView(R.layout.dialog_progress);
        setCancelable(false);
        progressBar = (ProgressBar) findViewById(R.id.progress_dialog_bar);
        progressText = (TextView) findViewById(R.id.progress_dialog_text);
        setProgress(0);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The percent string fills the format argument, so 42 shows "42%". Values are not clamped
        // to the bar's range.
        progressText.setText(getContext().getString(R.string.global_dialog_download, progress + "%"));
    }
}
