/*
 * Reuses the phone loading layout as a fixed network-error message. The progress view is hidden,
 * and the message and button are filled from string resources and made visible. The OK button only
 * dismisses the dialog; no listener is told.
 */
package com.gartera.mould.phone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gartera.mould.phone.R;

/**
 * Tells the user the network is not reachable; OK closes it.
 */
public class ErrorDialog extends Dialog {

    public ErrorDialog(Context context) {
        super(context, R.style.PhoneDialog);
        setContentView(R.layout.dialog_phone_loading);
        // Hiding the progress view makes the loading layout read as a plain message.
        findViewById(R.id.dialog_progress).setVisibility(View.GONE);
        TextView message = (TextView) findViewById(R.id.dialog_message);
        message.setText(R.string.network_error);
        message.setVisibility(View.VISIBLE);
        TextView button = (TextView) findViewById(R.id.dialog_button);
        button.setText(R.string.global_ok);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
