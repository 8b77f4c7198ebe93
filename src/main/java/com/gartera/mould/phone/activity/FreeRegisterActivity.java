/*
 * Takes one trimmed account name, sends FreeRegisterRequest and waits behind a loading dialog. On
 * success the stored account is reset and login opens with the flag true. On failure the user
 * session is reset, the error code is shown as a toast, and the screen stays open.
 */
package com.gartera.mould.phone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.widget.TitleView;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.api.FreeRegisterRequest;
import com.gartera.session.UserSession;
import com.gartera.util.AccountUtils;
import com.gartera.util.ErrorCodes;
import com.gartera.util.intent.IntentUtil;

/**
 * Free (trial) registration: FreeRegisterRequest for the account typed in (its password is the
 * request's random one), then login with it, as PhoneRegisterNoCodeActivity does.
 */
public class FreeRegisterActivity extends PhoneBaseActivity implements View.OnClickListener, LicListenerCallback {

    private EditText accountEdit;
    /**
     * Kept only to attach the click listener; onClick does not check which view was tapped.
     */
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_register);
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setBackIcon(R.drawable.back_black);
        titleView.setTitle(getString(R.string.login_free_register));
        accountEdit = findViewById(R.id.free_register_account);
        nextButton = findViewById(R.id.register_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String account = accountEdit.getText().toString().trim();
        // Input made only of spaces counts as empty after trim, and no request is sent.
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.free_register_account_empty));
            return;
        }
        showLoadingDialog();
        new FreeRegisterRequest(account).request(this);
    }

    @Override
    public void onResponse(LicListenerResponse response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            AccountUtils.reset();
            IntentUtil.startLogin(this, true);
        } else {
            // Only the failure path clears UserSession, and it does so before the message is
            // shown.
            UserSession.getInstance().reset();
            showToast(ErrorCodes.getMessage(this, response.getCode()));
        }
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return "免费注册";
    }
}
