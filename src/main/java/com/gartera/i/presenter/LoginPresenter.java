/*
 * Validates user input locally and collects every problem before reporting any, so the view gets
 * them all in one showErrors call. Only input that passes validation leads to a request. Before
 * sending, the view is put into the loading state, and every reply for a live view clears it. A
 * reply is routed by comparing its id with the stored ids of the three request kinds. A register
 * success also stores the returned package token and clears AccountUtils.
 */
package com.gartera.i.presenter;

import android.text.TextUtils;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.PackageTokenResponse;
import com.gartera.bean.response.UserPackageResponse;
import com.gartera.bean.response.VerificationCodeResponse;
import com.gartera.contract.LoginContract;
import com.gartera.presenter.BasePresenter;
import com.gartera.request.api.GetPackageRequest;
import com.gartera.request.api.RegisterPhoneRequest;
import com.gartera.request.api.ValidationRequest;
import com.gartera.sdk.R;
import com.gartera.util.AccountUtils;
import com.gartera.util.PasswordUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles phone login, phone registration and the user's package list. Each reply is matched to the
 * latest request id of its kind.
 */
public class LoginPresenter extends BasePresenter {

    /**
     * Weak, so the view may be collected; every callback reads it once and skips all handling when
     * it is gone.
     */
    private WeakReference<LoginContract.View> listenerRef;

    /**
     * Set by registerByPhone; its success is reported as onLoginSuccess.
     */
    private String tokenRequestId;
    /**
     * Set by loginByPhone; its reply is decoded as a verification code response.
     */
    private String codeRequestId;
    private String packageRequestId;

    public LoginPresenter(LoginContract.View listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public void requestUserPackages() {
        // Loading is turned on even though the request needs no input to check.
        if (listenerRef.get() != null) {
            listenerRef.get().setLoading(true);
        }
        packageRequestId = new GetPackageRequest().request(this);
        trackRequest(packageRequestId);
    }

    public void loginByPhone(String areaCode, String phoneNum, String code) {
        // Checks do not stop at the first failure. Example: areaCode "", phoneNum "", code "123"
        // gives two errors, area code and phone empty, and the format check is skipped because it
        // only runs for a non-empty phone.
        List<Integer> errors = new ArrayList<>();
        if (TextUtils.isEmpty(areaCode)) {
            errors.add(R.string.code_area_code_can_not_empty);
        }
        if (TextUtils.isEmpty(phoneNum)) {
            errors.add(R.string.settings_register_phone_can_not_empty);
        } else if (!PasswordUtil.isValidPhone(phoneNum)) {
            errors.add(R.string.code_phone_format_error);
        }
        if (TextUtils.isEmpty(code)) {
            errors.add(R.string.code_verification_code_can_not_empty);
        }
        // Any error blocks the request, so codeRequestId keeps its previous value.
        if (errors.size() > 0) {
            if (listenerRef.get() != null) {
                listenerRef.get().showErrors(errors);
            }
        } else {
            if (listenerRef.get() != null) {
                listenerRef.get().setLoading(true);
            }
            // The reply to this id goes to onCodeSuccess or onCodeFailure, not to the login
            // callbacks.
            codeRequestId = new ValidationRequest(areaCode, phoneNum, code, 1).request(this);
            trackRequest(codeRequestId);
        }
    }

    public void registerByPhone(String areaCode, String phoneNum, String password, String invitationCode, String verificationCode) {
        List<Integer> errors = new ArrayList<>();
        // Only the password is checked here; the other arguments are sent as given. Example:
        // "abc1234" has length 7, so it gets the settings_password_new error.
        if (TextUtils.isEmpty(password)) {
            errors.add(R.string.code_password_empty);
        } else if (password.length() < 8) {
            errors.add(R.string.settings_password_new);
        }
        if (errors.size() > 0) {
            if (listenerRef.get() != null) {
                listenerRef.get().showErrors(errors);
            }
        } else {
            if (listenerRef.get() != null) {
                listenerRef.get().setLoading(true);
            }
            // The reply to this id is the one that stores the package token in onSuccess.
            tokenRequestId = new RegisterPhoneRequest(areaCode, phoneNum, password, invitationCode, verificationCode).request(this);
            trackRequest(tokenRequestId);
        }
    }

    @Override
    public void onSuccess(String requestId, LicListenerResponse licResponse) {
        LoginContract.View listener = listenerRef.get();
        // With no view, the whole reply is dropped, including the token storage in the register
        // branch.
        if (listener != null) {
            listener.setLoading(false);
            if (requestId.equals(tokenRequestId)) {
                PackageTokenResponse tokenResponse = licResponse.getDataObject(PackageTokenResponse.class);
                // The token is stored through the static setter on GetPackageRequest, and
                // AccountUtils is cleared before the view hears of success.
                GetPackageRequest.setToken(tokenResponse.getPackageToken());
                AccountUtils.clear();
                listener.onLoginSuccess();
            } else if (requestId.equals(codeRequestId)) {
                VerificationCodeResponse response = licResponse.getDataObject(VerificationCodeResponse.class);
                listener.setLoading(false);
                listener.onCodeSuccess(response.getCode());
            } else if (requestId.equals(packageRequestId)) {
                // Decoded with getDataObject, the same way as the other two kinds.
                UserPackageResponse response = licResponse.getDataObject(UserPackageResponse .class);
                listener.onPackagesLoaded( response);
            }
        }
    }

    @Override
    public void onError(String requestId, int errorCode, LicListenerResponse licResponse) {
        LoginContract.View listener = listenerRef.get();
        if (listener != null) {
            listener.setLoading(false);
            if (requestId.equals(tokenRequestId)) {
                listener.onLoginFailure(errorCode);
            } else if (requestId.equals(codeRequestId)) {
                listener.onCodeFailure(errorCode);
            }else if (requestId.equals(packageRequestId)){
                // A failed package request is reported as a null result, so onPackagesLoaded must
                // accept null.
                listener.onPackagesLoaded( null);
            }
        }
    }
}
