/*
 * Dialog built from a fixed layout whose buttons report their number, 1 or 2, to one
 * ButtonClickListener together with the dialog itself. Callers set the message, an optional icon
 * and either one or two button texts, then decide in the listener whether to dismiss.
 * setBackCancelable can block Back, and it also sets the dialog's own cancelable state.
 */
package com.gartera.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartera.sdk.R;

/**
 * TV alert: an icon, a message and one or two buttons (numbered from 1). Buttons do not close
 * the dialog; the listener does.
 */
public class AlertDialog2 extends Dialog {

    public interface ButtonClickListener {
        /**
         * The dialog is passed in so that the listener can dismiss it.
         */
        void onButtonClick(int button, AlertDialog2 dialog);
    }

    private final ImageView iconView;
    private final TextView messageView;
    private final TextView button1;
    private final TextView button2;
    private ButtonClickListener listener;
    /**
     * Starts true, matching a Dialog's default cancelable state.
     */
    private boolean backCancelable = true;

    public AlertDialog2(Context context) {
        super(context, R.style.PhoneDialog);
        setContentView(R.layout.dialog_alert2);
        iconView = (ImageView) findViewById(R.id.alert2_icon);
        messageView = (TextView) findViewById(R.id.alert2_message);
        button1 = (TextView) findViewById(R.id.alert2_button1);
        button2 = (TextView) findViewById(R.id.alert2_button2);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(1);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(2);
            }
        });
    }

    /**
     * Clicks that arrive before a listener is set are dropped.
     */
    private void click(int button) {
        if (listener != null) {
            listener.onButtonClick(button, this);
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessage(int messageRes) {
        messageView.setText(messageRes);
    }

    public void setIcon(int drawableRes) {
        iconView.setImageResource(drawableRes);
        // The icon view is made visible only once an icon is set.
        iconView.setVisibility(View.VISIBLE);
    }

    public void setButtonTexts(int text1, int text2) {
        button1.setText(text1);
        button2.setText(text2);
        // Shows the second button again in case setButtonText hid it. Focus goes to the first
        // button so that key input starts there.
        button2.setVisibility(View.VISIBLE);
        button1.requestFocus();
    }

    public void setButtonText(int text) {
        button1.setText(text);
        button2.setVisibility(View.GONE);
        button1.requestFocus();
    }

    /**
     * Whether Back closes the dialog.
     */
    public void setBackCancelable(boolean cancelable) {
        backCancelable = cancelable;
        // Both are needed: setCancelable covers the dialog's own cancel handling, and the flag
        // lets onKeyDown swallow Back.
        setCancelable(cancelable);
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !backCancelable) {
            // Returning true consumes Back, so the default handler never cancels the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
