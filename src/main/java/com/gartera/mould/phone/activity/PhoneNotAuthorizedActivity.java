/*
 * Both outcomes share one layout, filled by show with a message and one button and its action.
 * Either button first calls resetAuthorization. The login path then opens login with the flag
 * false, while the other path only finishes.
 */
package com.gartera.mould.phone.activity;

import android.view.View;
import android.widget.TextView;

import com.gartera.activity.BaseNotAuthorizedActivity;
import com.gartera.mould.phone.R;
import com.gartera.util.intent.IntentUtil;

/**
 * Not authorized (action com.gartera.action.NOT_AUTHORIZED, opened by CheckTokenManager through
 * IntentUtil.gotoNotAuthorized): 401 asks the user to log in again; any other code (412, 100410)
 * says the device is not authorized and only exits.
 */
public class PhoneNotAuthorizedActivity extends BaseNotAuthorizedActivity {

    @Override
    protected void onAuthorizationRequired() {
        show(getString(R.string.not_authorized_login_again), R.string.not_authorized_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAuthorization();
                IntentUtil.startLogin(PhoneNotAuthorizedActivity.this, false);
                finish();
            }
        });
    }

    @Override
    protected void onNotAuthorized() {
        // The code comes from the notAuthorizedType extra; -1 is shown when the extra is missing.
        int code = getIntent().getIntExtra("notAuthorizedType", -1);
        show(getString(R.string.not_authorized_device, code), R.string.global_exit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAuthorization();
                finish();
            }
        });
    }

    private void show(String message, int buttonText, View.OnClickListener listener) {
        // Sets the whole layout on every call, so it must run before the views below are looked
        // up.
        setContentView(R.layout.activity_phone_not_authorized);
        ((TextView) findViewById(R.id.not_authorized_message)).setText(message);
        TextView button = findViewById(R.id.not_authorized_button);
        button.setText(buttonText);
        button.setOnClickListener(listener);
    }
}
