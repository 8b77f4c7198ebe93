/*
 * Runs login as a chain of callbacks. setAutomation subscribes to AreaCodeManager and may log in
 * the saved account once codes are in. The login methods check input and send LoginRequest,
 * onSuccess signs into PPCore, saves the account and starts a user-info fetch, and the user-info
 * callbacks end the chain. The view is held weakly, so each step skips view calls once the view is
 * gone. release undoes the subscription and drops pending replies.
 */
package com.gartera.presenter;

import android.text.TextUtils;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.TokenResponse;
import com.gartera.bean.response.bean.AreaCodeListBean;
import com.gartera.bean.sdk.AccountBean;
import com.gartera.contract.AreaCodeContract;
import com.gartera.manager.AreaCodeManager;
import com.gartera.manager.UserInfoManager;
import com.gartera.request.api.LoginRequest;
import com.gartera.sdk.R;
import com.gartera.sdk.listener.AreaCodeListener;
import com.gartera.session.UserSession;
import com.gartera.util.AccountUtils;
import com.gartera.util.JsonUtil;
import com.gartera.util.PPCoreUtil;
import com.gartera.util.store.LocalStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Login screen logic: area codes first, then LoginRequest, the PPCore login with the returned
 * token (as PpCoreCheckManager does it) and the user info. The screen's AreaCodeContract methods
 * carry login outcomes: refreshAreaCodes = passed, setLocked = locked (422) or PPCore refused,
 * setSelectedIndex = not authorised, removeItem = other error, showAreaCodes / showCodeAt = area
 * codes loaded / failed.
 */
public class LoginPresenter extends BasePresenter implements AreaCodeListener, UserInfoManager.UserInfoListener {
    /**
     * Weak, so this presenter does not keep the screen alive.
     */
    private WeakReference<AreaCodeContract.View2> viewRef;
    /**
     * One-shot: it is cleared the first time area codes are delivered.
     */
    private boolean automation;
    private String loginRequestId;
    /**
     * Built from the latest login attempt's input; onSuccess adds the serial and saves it.
     */
    private AccountBean account;

    public LoginPresenter(AreaCodeContract.View2 view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * Starts loading area codes; with automation the last saved account logs in once they are in.
     */
    public void setAutomation(boolean automation) {
        this.automation = automation;
        AreaCodeManager.getInstance().addListener(this);
        // Cached codes are delivered at once and a fresh request still goes out, so
        // onAreaCodeLoaded can run twice; the automation flag limits the auto-login to the first
        // run.
        if (AreaCodeManager.getInstance().getAreaCodes().size() > 0) {
            onAreaCodeLoaded(AreaCodeManager.getInstance().getAreaCodes());
        }
        AreaCodeManager.getInstance().requestAreaCode("LoginPresenter");
    }

    public void retry(String where) {
        // Resets the manager's requesting state first, then asks again under the given tag.
        AreaCodeManager.getInstance().resetRequesting();
        AreaCodeManager.getInstance().requestAreaCode(where);
    }

    public void release() {
        // The listener is removed first so no area-code callback arrives during teardown; then
        // pending login replies are cancelled and the view reference is cleared.
        AreaCodeManager.getInstance().removeListener(this);
        cancelRequests();
        viewRef.clear();
    }

    public void loginWithPhone(String areaCode, String phone, String password) {
        List<Integer> errors = new ArrayList<>();
        if (TextUtils.isEmpty(areaCode)) {
            errors.add(R.string.code_area_code_can_not_empty);
        }
        if (TextUtils.isEmpty(phone)) {
            errors.add(R.string.settings_register_phone_can_not_empty);
        }
        // Type 1 is phone; the phone check happens here because login skips its name check for
        // that type.
        login(areaCode, phone, password, 1, errors);
    }

    public void loginWithEmail(String email, String password) {
        // Type 2 with an empty area code; e.g. an empty email and an empty password give both
        // errors in one showMessages call and send no request.
        login("", email, password, 2, new ArrayList<Integer>());
    }

    public void loginWithOther(String account, String password) {
        login("", account, password, 3, new ArrayList<Integer>());
    }

    private void login(String areaCode, String name, String password, int type, List<Integer> errors) {
        if (TextUtils.isEmpty(name) && type != 1) {
            errors.add(type == 2 ? R.string.login_email_empty : R.string.free_register_account_empty);
        }
        if (TextUtils.isEmpty(password)) {
            errors.add(R.string.code_password_empty);
        }
        AreaCodeContract.View2 view = viewRef.get();
        if (errors.size() > 0) {
            if (view != null) view.showMessages(errors);
            return;
        }
        if (view != null) view.setLoading(true);
        // A new AccountBean is built for each attempt, so a later attempt replaces what onSuccess
        // will save.
        account = new AccountBean();
        account.setAreaCode(areaCode);
        account.setAccount(name);
        account.setPassword(password);
        account.setType(type);
        loginRequestId = new LoginRequest(areaCode, name, password, type).request(this);
        trackRequest(loginRequestId);
    }

    @Override
    public void onAreaCodeLoaded(List<AreaCodeListBean> list) {
        AreaCodeContract.View2 view = viewRef.get();
        if (view == null) return;
        view.showAreaCodes(list);
        if (automation) {
            automation = false;
            AccountBean last = AccountUtils.getLastAccount();
            // Only a saved account that has a password logs in, and a null area code is passed as
            // an empty string.
            if (last != null && last.isHavePassword()) {
                login(last.getAreaCode() == null ? "" : last.getAreaCode(), last.getAccount(), last.getPassword(),
                        last.getType(), new ArrayList<Integer>());
            }
        }
    }

    @Override
    public void onAreaCodeFailed(int code) {
        AreaCodeContract.View2 view = viewRef.get();
        if (view == null) return;
        // The offline copy still lets the user log in.
        List<AreaCodeListBean> cached = AreaCodeManager.getInstance().getAreaCodes();
        if (cached.size() > 0) {
            onAreaCodeLoaded(cached);
        } else {
            view.showCodeAt(code);
        }
    }

    @Override
    public void onSuccess(String id, LicListenerResponse response) {
        if (!id.equals(loginRequestId)) return;
        TokenResponse token = response.getDataObject(TokenResponse.class);
        AreaCodeContract.View2 view = viewRef.get();
        // A success reply without a token is treated as a failure with the reply's code.
        if (token == null) {
            if (view != null) {
                view.setLoading(false);
                view.removeItem(response.getCode());
            }
            return;
        }
        // Any earlier PPCore session is ended before signing in with the new token.
        PPCoreUtil.logout();
        int result = PPCoreUtil.loginWithTime(token.getToken(), token.getUserKey(), token.getExpire(), "loginPresenter");
        // A non-zero result goes to setLocked as the code, and the account is not saved.
        if (result != 0) {
            if (view != null) {
                view.setLoading(false);
                view.setLocked(true, result);
            }
            return;
        }
        // The order matters: the serial from the new PPCore session goes into the account before
        // the account is saved to the session and, as JSON, under the "Account" key.
        account.setSn(PPCoreUtil.getSn());
        UserSession.getInstance().saveAccount(account);
        UserSession.getInstance().setSessionReady(true);
        LocalStore.getInstance().putString("Account", JsonUtil.toJson(account));
        // The listener is set before fetch(true) so that the result reaches this presenter.
        UserInfoManager.getInstance().setListener(this);
        UserInfoManager.getInstance().fetch(true);
    }

    @Override
    public void onError(String id, int code, LicListenerResponse response) {
        if (!id.equals(loginRequestId)) return;
        AreaCodeContract.View2 view = viewRef.get();
        if (view == null) return;
        view.setLoading(false);
        // E.g. 412 leads to setSelectedIndex(412), and 500 leads to removeItem(500).
        if (code == 422) {
            view.setLocked(true, code);
        } else if (code == 401 || code == 412 || code == 100410) {
            view.setSelectedIndex(code);
        } else {
            view.removeItem(code);
        }
    }

    @Override
    public void onUserInfoLoaded() {
        // The listener is cleared first, so later fetches made elsewhere do not call back here.
        UserInfoManager.getInstance().clearListener();
        AreaCodeContract.View2 view = viewRef.get();
        if (view != null) {
            view.setLoading(false);
            view.refreshAreaCodes();
        }
    }

    @Override
    public void onUserInfoFailed(int code) {
        UserInfoManager.getInstance().clearListener();
        AreaCodeContract.View2 view = viewRef.get();
        if (view != null) {
            view.setLoading(false);
            // A failed user-info fetch ends loading and reports through removeItem, even though
            // the account was already saved.
            view.removeItem(code);
        }
    }
}
