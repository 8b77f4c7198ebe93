/*
 * Callbacks for phone registration: loading and input messages, login and verification-code
 * results with an error code on failure, and the user's package list.
 */
package com.gartera.contract;

import com.gartera.bean.response.UserPackageResponse;

import java.util.List;

/**
 * Phone registration and the user's packages (i.presenter.LoginPresenter).
 */
public interface LoginContract {
    interface View {
        void setLoading(boolean show);

        void showErrors(List<Integer> messageIds);

        void onLoginSuccess();

        void onLoginFailure(int code);

        void onCodeSuccess(String code);

        void onCodeFailure(int code);

        /** response is null when the request failed. */
        void onPackagesLoaded(UserPackageResponse response);
    }
}
