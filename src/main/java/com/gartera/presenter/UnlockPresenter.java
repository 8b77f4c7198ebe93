/*
 * Checks a lock password against the server. An empty password, a password with non-digits, or one
 * shorter than six characters is rejected on the view. A success opens the lock in AppConfig,
 * clears the channel list cache, posts UnlockSuccessEvent and then notifies the view.
 */
package com.gartera.presenter;

import android.text.TextUtils;

import com.gartera.bean.event.UnlockSuccessEvent;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.config.AppConfig;
import com.gartera.contract.UnlockContract.UnlockView;
import com.gartera.manager.channel.ChannelListCache;
import com.gartera.request.api.LockCheckRequest;
import com.gartera.sdk.R;
import com.gartera.util.PasswordUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UnlockPresenter extends BasePresenter {

    private UnlockView view;

    public UnlockPresenter(UnlockView view) {
        this.view = view;
    }

    public void unlock(String password) {
        List<Integer> errors = new ArrayList<>();
        if (TextUtils.isEmpty(password)) {
            errors.add(R.string.code_password_empty);
        } else if (!PasswordUtil.isDigits(password) || password.length() < 6) {
            errors.add(R.string.lock_password_not_six);
        }

        if (errors.size() != 0 && view != null) {
            view.showErrors(errors);
            return;
        }

        LockCheckRequest request = new LockCheckRequest(password);
        request.request(this);
    }

    @Override
    public void onSuccess(String requestId, LicListenerResponse response) {
        AppConfig.getInstance().setOpenLock(true);
        //清空缓存，重新请求
        ChannelListCache.getInstance().clearCache();
        EventBus.getDefault().post(new UnlockSuccessEvent());
        if (view != null) view.onUnlocked();
    }

    @Override
    public void onError(String requestId, int errorCode, LicListenerResponse response) {
        if (view != null) view.showError(errorCode);
    }

}
