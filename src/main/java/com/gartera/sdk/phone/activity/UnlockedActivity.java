/*
 * Screen with two forms: one unlocks with a password, the other changes it. The unlock button
 * hands the trimmed password to UnlockPresenter, which answers through the UnlockView callbacks
 * (showErrors, showError, onUnlocked). The change button validates both passwords locally, then
 * sends a LockUpdateRequest whose result goes to an inline BasePresenter. A successful unlock
 * closes the screen; a successful change clears both fields and stays.
 */
package com.gartera.sdk.phone.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.contract.UnlockContract;
import com.gartera.mould.phone.widget.TitleView;
import com.gartera.presenter.BasePresenter;
import com.gartera.presenter.UnlockPresenter;
import com.gartera.request.api.LockUpdateRequest;
import com.gartera.sdk.phone.BaseSdkPhoneActivity;
import com.gartera.sdk.phone.R;
import com.gartera.util.ErrorCodes;
import com.gartera.util.PasswordUtil;

import java.util.List;

/**
 * The child lock: the six-digit password opens it until the next start (the caller, e.g. the VOD
 * lock tab, then shows the locked videos); the password can also be changed here.
 */
public class UnlockedActivity extends BaseSdkPhoneActivity implements UnlockContract.UnlockView, View.OnClickListener {
    private UnlockPresenter presenter;
    private EditText passwordEdit;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unlocked_activity);
        TitleView titleView = (TitleView) findViewById(R.id.unlocked_title);
        titleView.setBackIcon(R.drawable.back_black);
        titleView.setTitle(getString(R.string.global_lock));
        passwordEdit = (EditText) findViewById(R.id.unlocked_password);
        oldPasswordEdit = (EditText) findViewById(R.id.unlocked_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.unlocked_new_password);
        findViewById(R.id.unlocked_unlock).setOnClickListener(this);
        findViewById(R.id.unlocked_change).setOnClickListener(this);
        presenter = new UnlockPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons carry this listener, so any click other than the unlock button
        // comes from the change button.
        if (v.getId() == R.id.unlocked_unlock) {
            presenter.unlock(passwordEdit.getText().toString().trim());
        } else {
            changePassword(oldPasswordEdit.getText().toString().trim(), newPasswordEdit.getText().toString().trim());
        }
    }

    /** The same checks as the unlock: both passwords present, digits only, six of them. */
    private void changePassword(String oldPassword, String newPassword) {
        // An empty field stops here with its own message, before the format check runs.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            Toast.makeText(this, R.string.code_password_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The check is digits only and a length of at least six. For example, "12345" fails and
        // "1234567" passes.
        if (!PasswordUtil.isDigits(oldPassword) || oldPassword.length() < 6
                || !PasswordUtil.isDigits(newPassword) || newPassword.length() < 6) {
            Toast.makeText(this, R.string.lock_password_not_six, Toast.LENGTH_SHORT).show();
            return;
        }
        // The inline BasePresenter receives only this request's result, and it holds a reference
        // to this activity until the request answers.
        new LockUpdateRequest(oldPassword, newPassword).request(new BasePresenter() {
            @Override
            public void onSuccess(String id, LicListenerResponse response) {
                // Fields are cleared only on success, so a failed change leaves the typed
                // passwords in place for another try.
                oldPasswordEdit.setText("");
                newPasswordEdit.setText("");
                Toast.makeText(UnlockedActivity.this, R.string.unlocked_change_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String id, int code, LicListenerResponse response) {
                // Errors from the change go through the same ErrorCodes lookup as errors from the
                // unlock path.
                showError(code);
            }
        });
    }

    @Override
    public void showErrors(List<Integer> messageIds) {
        // When the presenter reports several messages, only the first is shown.
        Toast.makeText(this, messageIds.get(0), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUnlocked() {
        Toast.makeText(this, R.string.unlocked_success, Toast.LENGTH_SHORT).show();
        // Finishing returns to the caller once the lock is open.
        finish();
    }

    @Override
    public void showError(int code) {
        Toast.makeText(this, ErrorCodes.getMessage(this, code), Toast.LENGTH_SHORT).show();
    }
}
