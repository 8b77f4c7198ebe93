/*
 * Drives phone registration as a chain of presenters. selectedAreaCode, getCodeButton and
 * countdownPresenter are inherited, not declared here. Tapping next first asks PhoneCodePresenter
 * to check the SMS code through codeView; codeView's onStart then sends registerByPhone with all
 * field values read afresh. LoginPresenter calls onLoginSuccess, which requests the user packages,
 * and onPackagesLoaded ends on the login screen. Every failure along the chain goes to
 * showErrorCode, and onDestroy cancels both presenters' requests.
 */
package com.gartera.mould.phone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartera.bean.response.UserPackageResponse;
import com.gartera.config.AppConfig4;
import com.gartera.contract.LoginContract;
import com.gartera.contract.SettingsContract;
import com.gartera.i.presenter.LoginPresenter;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.widget.TitleView;
import com.gartera.presenter.CountdownPresenter;
import com.gartera.presenter.PhoneCodePresenter;
import com.gartera.util.AccountUtils;
import com.gartera.util.intent.IntentUtil;

import java.util.List;

/**
 * Registers a phone account with an SMS code: CountdownPresenter sends the code, PhoneCodePresenter
 * checks it, then the i.presenter.LoginPresenter registers (RegisterPhoneRequest) and loads the
 * packages of the new account; login then opens with it.
 */
public class RegisterActivity extends BaseCodeActivity implements View.OnClickListener,
        LoginContract.View {

    private TextView areaCodeText;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText invitationEdit;
    private TextView nextButton;

    private PhoneCodePresenter codePresenter;
    private LoginPresenter registerPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        TitleView titleView = findViewById(R.id.title_view);
        titleView.setBackIcon(R.drawable.back_black);
        titleView.setTitle(getString(R.string.settings_register));
        areaCodeText = findViewById(R.id.area_code);
        phoneEdit = findViewById(R.id.phone_number);
        codeEdit = findViewById(R.id.register_code);
        passwordEdit = findViewById(R.id.pass_word);
        invitationEdit = findViewById(R.id.register_invitation_code);
        getCodeButton = findViewById(R.id.register_get_code);
        nextButton = findViewById(R.id.register_next);
        // The invitation field is hidden when the config hides it or supplies a default code.
        // registerByPhone still reads the field's text either way.
        if (AppConfig4.getInstance().isHideInvitationCodeView() || AppConfig4.getInstance().isHaveDefaultInvitationCode()) {
            invitationEdit.setVisibility(View.GONE);
        }
        areaCodeText.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // countdownPresenter is created here rather than in the base class, with this activity as
        // its view.
        countdownPresenter = new CountdownPresenter(this, 1);
        // codeView is an initialized field, so it already exists when it is passed here.
        codePresenter = new PhoneCodePresenter(codeView);
        registerPresenter = new LoginPresenter(this);
        loadAreaCodes();
    }

    @Override
    protected void onDestroy() {
        codePresenter.cancelRequests();
        registerPresenter.cancelRequests();
        super.onDestroy();
    }

    private String areaCode() {
        // Before any area code is picked, requests get an empty string rather than null.
        return selectedAreaCode == null ? "" : selectedAreaCode.getCode();
    }

    private String phone() {
        return phoneEdit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every tap, including the one that opens the area-code dialog.
        hideKeyboard();
        if (v == areaCodeText) {
            showAreaCodeDialog();
        } else if (v == getCodeButton) {
            countdownPresenter.requestCode(areaCode(), phone());
        } else if (v == nextButton) {
            // the code is checked first; onStart goes on to register
            codePresenter.sendCode(areaCode(), phone(), codeEdit.getText().toString().trim());
        }
    }

    @Override
    protected TextView getAreaCodeView() {
        return areaCodeText;
    }

    @Override
    public void showErrors(List<Integer> messageIds) {
        showMessages(messageIds);
    }

    /**
     * PhoneCodePresenter's view: onStart = code checked, go on to register; setSelectedPosition =
     * refused. Not the activity itself, whose onStart/onStop are lifecycle methods.
     */
    private final SettingsContract.View2 codeView = new SettingsContract.View2() {
        @Override
        public void setLoading(boolean show) {
            RegisterActivity.this.setLoading(show);
        }

        @Override
        public void showMessages(List<Integer> messageIds) {
            RegisterActivity.this.showMessages(messageIds);
        }

        @Override
        public void onStart() {
            // The password, invitation and code are read when the check succeeds, not when next
            // was tapped, so edits made in between are sent.
            registerPresenter.registerByPhone(areaCode(), phone(), passwordEdit.getText().toString().trim(),
                    invitationEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
        }

        @Override
        public void onStop() {
        }

        @Override
        public void setSelectedPosition(int code) {
            showErrorCode(code);
        }

        // setPosition is handled the same way as setSelectedPosition: both show the code as an
        // error and stop the chain.
        @Override
        public void setPosition(int code) {
            showErrorCode(code);
        }
    };

    // LoginPresenter: registered, then the packages of the new account
    @Override
    public void onLoginSuccess() {
        // Loading the packages is the second step after registering; its result arrives in
        // onPackagesLoaded.
        registerPresenter.requestUserPackages();
    }

    @Override
    public void onLoginFailure(int code) {
        showErrorCode(code);
    }

    @Override
    public void onCodeSuccess(String code) {
    }

    @Override
    public void onCodeFailure(int code) {
        showErrorCode(code);
    }

    @Override
    public void onPackagesLoaded(UserPackageResponse response) {
        showToast(getString(R.string.register_success));
        // the session holds the new account (RegisterPhoneRequest): save it and log in with it
        AccountUtils.reset();
        IntentUtil.startLogin(this, true);
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return "手机验证码注册";
    }
}
