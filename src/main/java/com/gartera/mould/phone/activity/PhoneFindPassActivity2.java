/*
 * Sends taps on the area code, get-code and next views to one click handler. The get-code button
 * passes the area code and phone to CountdownPresenter, whose callbacks BaseCodeActivity turns
 * into toasts and the countdown label. The next button checks the fields locally and sends
 * ResetPasswordRequest with this screen as the callback. Area codes are loaded in onCreate and
 * picked through the base class's dialog.
 */
package com.gartera.mould.phone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.widget.TitleView;
import com.gartera.presenter.CountdownPresenter;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.api.ResetPasswordRequest;

/**
 * Forgot password: an SMS code (CountdownPresenter), then ResetPasswordRequest with the new
 * password; back to login when it is set.
 */
public class PhoneFindPassActivity2 extends BaseCodeActivity implements View.OnClickListener,
        LicListenerCallback {

    private TextView areaCodeText;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_find_pass2);
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setBackIcon(R.drawable.back_black);
        titleView.setTitle(getString(R.string.login_forget_pass));
        areaCodeText = findViewById(R.id.area_code);
        phoneEdit = findViewById(R.id.phone_number);
        codeEdit = findViewById(R.id.register_code);
        passwordEdit = findViewById(R.id.pass_word);
        // Assigns the inherited button, and below it the presenter, which BaseCodeActivity's
        // callbacks and onDestroy depend on.
        getCodeButton = findViewById(R.id.register_get_code);
        nextButton = findViewById(R.id.register_next);
        areaCodeText.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        countdownPresenter = new CountdownPresenter(this, 2);
        loadAreaCodes();
    }

    @Override
    public void onClick(View v) {
        // Every tap closes the keyboard first, including taps on the area code and get-code
        // buttons.
        hideKeyboard();
        // If no area code has been picked yet, an empty string is sent.
        String areaCode = selectedAreaCode == null ? "" : selectedAreaCode.getCode();
        String phone = phoneEdit.getText().toString().trim();
        if (v == areaCodeText) {
            showAreaCodeDialog();
        } else if (v == getCodeButton) {
            // The phone number is not checked here; it goes to the presenter as typed.
            countdownPresenter.requestCode(areaCode, phone);
        } else if (v == nextButton) {
            String code = codeEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            // Checks stop at the first failure: an empty phone, an empty code, then a trimmed
            // password under 8 characters, which also catches an empty password.
            if (TextUtils.isEmpty(phone)) {
                showToast(getString(R.string.settings_register_phone_can_not_empty));
            } else if (TextUtils.isEmpty(code)) {
                showToast(getString(R.string.code_verification_code_can_not_empty));
            } else if (password.length() < 8) {
                showToast(getString(R.string.settings_password_new));
            } else {
                showLoadingDialog();
                new ResetPasswordRequest(areaCode, phone, password, code).request(this);
            }
        }
    }

    @Override
    public void onResponse(LicListenerResponse response) {
        hideLoadingDialog();
        if (response.isSuccess()) {
            showToast(getString(R.string.find_pass_success));
            // Finishing returns to the screen that opened this one.
            finish();
        } else {
            showErrorCode(response.getCode());
        }
    }

    @Override
    protected TextView getAreaCodeView() {
        return areaCodeText;
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return "找回密码";
    }
}
