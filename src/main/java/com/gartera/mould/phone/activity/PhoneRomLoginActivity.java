/*
 * Runs a chain behind one loading dialog: the login request, a PPCore login with the returned
 * token, then a forced user-info fetch. It moves to PhonePackagePromptActivity only when all three
 * succeed. Any failure stops the chain and shows its message and the retry button; retry starts
 * again from the login request.
 */
package com.gartera.mould.phone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.gartera.bean.data.RomLoginParam;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.TokenResponse;
import com.gartera.config.AppConfig4;
import com.gartera.manager.UserInfoManager;
import com.gartera.mould.phone.R;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.api.NewRomLoginRequest;
import com.gartera.request.api.RomLoginRequest;
import com.gartera.session.UserSession;
import com.gartera.util.ErrorCodes;
import com.gartera.util.PPCoreUtil;
import com.gartera.util.intent.IntentUtil;

/**
 * ROM login (action com.gartera.action.LOGIN_ROM): the device logs in as itself with RomLoginParam
 * (NewRomLoginRequest on a new ROM, else RomLoginRequest, as PpCoreCheckManager does), then the
 * PPCore licence with the token and the user info; passed goes to the package gate.
 */
public class PhoneRomLoginActivity extends PhoneBaseActivity implements View.OnClickListener, LicListenerCallback,
        UserInfoManager.UserInfoListener {

    private TextView messageText;
    private View retryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_rom_login);
        messageText = findViewById(R.id.rom_login_message);
        retryButton = findViewById(R.id.rom_login_retry);
        retryButton.setOnClickListener(this);
        // Login starts as soon as the screen opens; there is no separate login button.
        login();
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared so the shared UserInfoManager no longer refers to this screen
        // once it is destroyed.
        UserInfoManager.getInstance().clearListener();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        login();
    }

    private void login() {
        // The retry button stays hidden while an attempt runs, so a new attempt can only start
        // after the last one has failed.
        retryButton.setVisibility(View.GONE);
        messageText.setText(R.string.rom_login_logging_in);
        showLoadingDialog();
        RomLoginParam param = new RomLoginParam();
        if (AppConfig4.getInstance().isNewRom()) {
            new NewRomLoginRequest(param).request(this);
        } else {
            new RomLoginRequest(param).request(this);
        }
    }

    @Override
    public void onResponse(LicListenerResponse response) {
        // An unsuccessful response and a success without token data both end up here as null.
        TokenResponse token = response.isSuccess() ? response.getDataObject(TokenResponse.class) : null;
        if (token == null) {
            showError(ErrorCodes.getMessage(this, response.getCode()));
            return;
        }
        // Any earlier PPCore session is logged out before the new token is applied.
        PPCoreUtil.logout();
        int result = PPCoreUtil.loginWithTime(token.getToken(), token.getUserKey(), token.getExpire(), "romLogin");
        // Any non-zero PPCore result is treated as an error, and its number is shown in the
        // message.
        if (result != 0) {
            showError(getString(R.string.ppcore_error_code, result + ""));
            return;
        }
        // The session is marked ready before the user-info fetch starts.
        UserSession.getInstance().setSessionReady(true);
        UserInfoManager.getInstance().setListener(this);
        UserInfoManager.getInstance().fetch(true);
    }

    @Override
    public void onUserInfoLoaded() {
        // The listener is removed before leaving, so a later fetch does not call back into this
        // screen.
        UserInfoManager.getInstance().clearListener();
        hideLoadingDialog();
        IntentUtil.gotoActivity(this, PhonePackagePromptActivity.class);
    }

    @Override
    public void onUserInfoFailed(int code) {
        UserInfoManager.getInstance().clearListener();
        showError(ErrorCodes.getMessage(this, code));
    }

    private void showError(String message) {
        hideLoadingDialog();
        messageText.setText(message);
        retryButton.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return "ROM登录";
    }
}
