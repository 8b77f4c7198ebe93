/*
 * Validates a verification code, area code and phone number, then sends a validation request; on
 * success it saves the returned code and the entered area code and phone into the session stores
 * and calls the view's onStart. Callbacks compare the request id to tell the send reply from the
 * verify reply, and a verify success clears the stored account and calls onStop. Everything, the
 * session writes included, runs only while the weakly held view is alive.
 */
package com.gartera.presenter;

import android.text.TextUtils;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.VerificationCodeResponse;
import com.gartera.contract.SettingsContract;
import com.gartera.request.api.ValidationRequest;
import com.gartera.sdk.R;
import com.gartera.session.UserSession;
import com.gartera.session.VerifyCodeStore;
import com.gartera.util.AccountUtils;
import com.gartera.util.PasswordUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机验证码 Presenter
 */
public class PhoneCodePresenter extends BasePresenter {
    private WeakReference<SettingsContract.View2> viewRef;
    /**
     * Start empty and are overwritten by every sendCode call before validation, so onSuccess uses
     * the values of the last call.
     */
    private String areaCode = "";
    private String phone = "";

    public PhoneCodePresenter(SettingsContract.View2 view) {
        this.viewRef = new WeakReference<>(view);
    }

    // 请求验证码
    private String sendRequestId;

    public void sendCode(String areaCode, String phone, String licCode) {
        this.areaCode = areaCode;
        this.phone = phone;
        // All failed checks are gathered and shown together; the phone format is checked only for
        // a non-empty number, so an empty one yields just the empty-phone message.
        List<Integer> errors = new ArrayList<>();
        if (TextUtils.isEmpty(licCode)) {
            errors.add(R.string.code_verification_code_can_not_empty);
        }
        if (TextUtils.isEmpty(areaCode)) {
            errors.add(R.string.code_area_code_can_not_empty);
        }
        if (TextUtils.isEmpty(phone)) {
            errors.add(R.string.settings_register_phone_can_not_empty);
        } else if (!PasswordUtil.isPhoneValid(phone)) {
            errors.add(R.string.code_phone_format_error);
        }
        if (errors.size() > 0) {
            if (viewRef.get() != null) {
                viewRef.get().showMessages(errors);
            }
            return;
        }
        if (viewRef.get() != null) {
            viewRef.get().setLoading(true);
        }
        sendRequestId = new ValidationRequest(areaCode, phone, licCode, 2).request(this);
        trackRequest(sendRequestId);
    }

    private String verifyRequestId;

    @Override
    public void onSuccess(String requestUUID, LicListenerResponse response) {
        if (viewRef.get() != null) {
            viewRef.get().setLoading(false);
            if (requestUUID.equals(sendRequestId)) {
                // 请求验证码
                VerificationCodeResponse codeResponse = response.getDataObject(VerificationCodeResponse.class);
                if (codeResponse != null) {
                    // The code is stored only when the reply carries a data object.
                    VerifyCodeStore.getInstance().setCode(codeResponse.getCode());
                }
                // Empty values are skipped so they never overwrite what the session already holds.
                if (!areaCode.equals("")) {
                    UserSession.getInstance().setAreaCode(areaCode);
                }
                if (!phone.equals("")) {
                    UserSession.getInstance().setAccount(phone);
                }
                viewRef.get().onStart();
            } else if (requestUUID.equals(verifyRequestId)) {
                // 校验验证码
                AccountUtils.clearAccount();
                viewRef.get().onStop();
            }
        }
    }

    @Override
    public void onError(String requestUUID, int responseCode, LicListenerResponse response) {
        if (viewRef.get() != null) {
            viewRef.get().setLoading(false);
            // The raw response code is passed to the view in both error cases.
            if (requestUUID.equals(sendRequestId)) {
                // 请求验证码
                viewRef.get().setSelectedPosition(responseCode);
            } else if (requestUUID.equals(verifyRequestId)) {
                // 校验验证码
                viewRef.get().setPosition(responseCode);
            }
        }
    }
}
