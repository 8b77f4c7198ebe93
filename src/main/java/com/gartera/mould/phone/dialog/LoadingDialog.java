/*
 * Shows a non-cancelable spinner dialog that setContent can switch, once, into a message box with
 * a title, a message and a single button. The views are looked up once in the constructor. A
 * button click goes to whatever Callback is set at that moment, and nothing switches the dialog
 * back to the spinner.
 */
package com.gartera.mould.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gartera.mould.phone.R;

/**
 * A loading spinner. With setContent it shows a title, a message and one button instead.
 */
public class LoadingDialog extends Dialog {

    public interface Callback {
        void onButtonClick();
    }

    private final View progress;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView button;
    private Callback callback;

    public LoadingDialog(Context context) {
        super(context, R.style.PhoneDialog);
        setContentView(R.layout.dialog_phone_loading);
        // Back key and outside taps never close it, so it closes only when code dismisses it,
        // typically from the button callback.
        setCancelable(false);
        progress = findViewById(R.id.dialog_progress);
        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_message);
        button = (TextView) findViewById(R.id.dialog_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback the button click does nothing.
                if (callback != null) {
                    callback.onButtonClick();
                }
            }
        });
    }

    public void setContent(String title, String msg, String buttonText) {
        progress.setVisibility(View.GONE);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setText(msg);
        messageView.setVisibility(View.VISIBLE);
        button.setText(buttonText);
        button.setVisibility(View.VISIBLE);
        button.requestFocus();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
