/*
 * Validates an area code and phone number, sends a code request through the shared request
 * tracking, and on success starts a 120-second countdown that pushes the remaining seconds to the
 * view once per second on the main thread. The view is held weakly, and every callback first
 * checks that it is still alive; the countdown stops itself once the view is gone. The presenter
 * is its own Runnable, so one handler with one pending tick drives the whole countdown.
 */
package com.gartera.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.contract.ListContract;
import com.gartera.request.api.CodeRequest;
import com.gartera.sdk.R;
import com.gartera.util.PasswordUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 带倒计时功能的 Presenter
 */
public class CountdownPresenter extends BasePresenter implements Runnable {
    private WeakReference<ListContract.View2> viewRef;
    private Handler handler;
    private int type;
    /**
     * Reset to 120 by every startCountdown call; run shows the value and only then decrements it,
     * so the view sees 120 down to 0, which is 121 updates in all.
     */
    private int countdownSeconds = 120;

    public CountdownPresenter(ListContract.View2 view, int type) {
        this.viewRef = new WeakReference<>(view);
        this.type = type;
    }

    /**
     * All failed checks are collected so the view gets every message at once; the phone format is
     * checked only when the number is non-empty.
     */
    public void requestCode(String areaCode, String phone) {
        List<Integer> errors = new ArrayList<>();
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
        trackRequest(new CodeRequest(areaCode, phone, type).request(this));
    }

    @Override
    public void onSuccess(String requestUUID, LicListenerResponse response) {
        if (viewRef.get() != null) {
            viewRef.get().setLoading(false);
            viewRef.get().onCodeSent();
            startCountdown();
        }
    }

    @Override
    public void onError(String requestUUID, int responseCode, LicListenerResponse response) {
        if (viewRef.get() != null) {
            viewRef.get().setLoading(false);
            viewRef.get().onCodeSendFailed(responseCode);
        }
    }

    public void startCountdown() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        countdownSeconds = 120;
        // Clearing every pending message first means a restart never leaves two ticks running on
        // the same handler.
        handler.removeCallbacksAndMessages(null);
        handler.post(this);
    }

    public void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void run() {
        // 每秒刷新一次剩余秒数，直到归零；界面已释放时停止倒计时
        if (viewRef.get() != null) {
            viewRef.get().showSecondsLeft(countdownSeconds);
            if (countdownSeconds > 0) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, 1000L);
                countdownSeconds--;
            }
        } else
            stopCountdown();
    }
}
