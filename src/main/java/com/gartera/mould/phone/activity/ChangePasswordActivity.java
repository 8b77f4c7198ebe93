/*
 * Checks the three trimmed fields locally, then sends ModifyPasswordRequest with this screen as
 * the callback. On success the stored account is reset through AccountUtils and login opens. On
 * failure the response code becomes a toast and the form stays filled for another try.
 */
package com.gartera.mould.phone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.widget.TitleView;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.api.ModifyPasswordRequest;
import com.gartera.util.AccountUtils;
import com.gartera.util.ErrorCodes;
import com.gartera.util.intent.IntentUtil;

/**
 * Changes the password (Personal row): old, new and repeat, then ModifyPasswordRequest. The request
 * blanks the session password, so on success the account is saved without it and login opens
 * with the password field to fill.
 */
public class ChangePasswordActivity extends PhoneBaseActivity implements View.OnClickListener, LicListenerCallback {

    private EditText oldEdit;
    private EditText newEdit;
    private EditText repeatEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setBackIcon(R.drawable.back_black);
        titleView.setTitle(getString(R.string.menu_modify_password));
        oldEdit = findViewById(R.id.change_password_old);
        newEdit = findViewById(R.id.change_password_new);
        repeatEdit = findViewById(R.id.change_password_repeat);
        findViewById(R.id.change_password_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three values are trimmed, so leading or trailing spaces never count toward the
        // length check or the match.
        String original = oldEdit.getText().toString().trim();
        String password = newEdit.getText().toString().trim();
        String rePassword = repeatEdit.getText().toString().trim();
        // Checks run in this order and stop at the first failure: any empty field, a new password
        // shorter than 8, then new and repeat differing. Example: new "abc12345" (8 characters)
        // with repeat "abc1234" passes the length check and fails only on the mismatch.
        if (TextUtils.isEmpty(original) || TextUtils.isEmpty(password) || TextUtils.isEmpty(rePassword)) {
            showToast(getString(R.string.code_password_empty));
        } else if (password.length() < 8) {
            showToast(getString(R.string.settings_password_new));
        } else if (!password.equals(rePassword)) {
            showToast(getString(R.string.change_password_mismatch));
        } else {
            // The loading dialog stays up until onResponse hides it.
            showLoadingDialog();
            // The repeat value is sent as well, although it already equals the new password at
            // this point.
            new ModifyPasswordRequest(original, password, rePassword).request(this);
        }
    }

    @Override
    public void onResponse(LicListenerResponse response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            showToast(getString(R.string.change_password_success));
            AccountUtils.reset();
            IntentUtil.startLogin(this, false);
        } else {
            // The error text is looked up from the response code with ErrorCodes.getMessage.
            showToast(ErrorCodes.getMessage(this, response.getCode()));
        }
    }

    /**
     * Short toast used for the validation messages and the request results.
     */
    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return "修改密码";
    }
}
