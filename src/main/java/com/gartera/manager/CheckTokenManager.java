/*
 * Checks the session token on a schedule as a TaskScheduler task. start runs onActive at once.
 * Each run then schedules the next after the same 60 * 1000 delay: directly when the app is not on
 * top or no user is logged in, or once the user-info response arrives. A successful reply stores
 * the AES key and iv in UserSession. Codes 401, 412 and 100410 send the user to the not-authorized
 * screen. stop cancels any pending run.
 */
package com.gartera.manager;

import android.content.Context;

import com.lordara.base.utils.TaskScheduler;
import com.gartera.bean.data.AesData;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.api.UserInfoRequest;
import com.gartera.session.UserSession;
import com.gartera.util.ForegroundUtil;
import com.gartera.util.LogUtil;
import com.gartera.util.intent.IntentUtil;

public class CheckTokenManager extends TaskScheduler.Task implements LicListenerCallback {
    /**
     * When true, the next onActive only clears it and returns without rescheduling, which ends the
     * cycle until start is called again.
     */
    private boolean skipNextCheck;
    private Context context;

    public CheckTokenManager(Context context) {
        skipNextCheck = false;
        this.context = context;
    }

    public void start() {
        scheduleDelayed(0);
    }

    public void stop() {
        cancel();
    }

    private void cancel() {
        TaskScheduler.getInstance().cancel(this);
    }

    private void scheduleDelayed(int delay) {
        // Cancelling first keeps at most one pending run, so calling start twice does not double
        // the checks.
        cancel();
        TaskScheduler.getInstance().schedule(this, delay);
    }

    @Override
    protected void onActive() {
        if (skipNextCheck) {
            skipNextCheck = false;
            return;
        }

        boolean isTop = ForegroundUtil.isAppOnTop(context);
        boolean isLogin = UserSession.getInstance().isLoggedIn();
        logMessage("isTop：" + isTop + "\tisLogin:" + isLogin);
        if (!isTop || !isLogin) {
            scheduleDelayed(60 * 1000);
        } else {
            // The signed user-info call checks the token; its reply carries the AES key and iv.
            new UserInfoRequest(true).request(this);
        }
    }

    @Override
    public void onResponse(LicListenerResponse response) {
        if (response.isSuccess()) {
            handleSuccess(response.getTask(), response);
        } else {
            handleError(response.getTask(), response.getCode(), response);
        }

        // Rescheduled after both success and error, so checks keep running while logged in and on
        // top.
        scheduleDelayed(60 * 1000);
    }

    private void handleSuccess(String task, LicListenerResponse response) {
        logMessage("onSuccess");
        AesData aesData = response.getDataObject(AesData.class);
        UserSession.getInstance().setKey(aesData.getKey());
        UserSession.getInstance().setIv(aesData.getIv());
    }

    private void handleError(String task, int httpCode, LicListenerResponse response) {
        logMessage("onHttpError:" + httpCode);
        // httpCode comes from response.getCode(), which is why the non-HTTP value 100410 sits
        // beside 401 and 412.
        if (httpCode == 401 || httpCode == 412 || httpCode == 100410) {
            IntentUtil.gotoNotAuthorized(context, httpCode);
        }
    }

    private void logMessage(String s) {
        LogUtil.info(TAG, "" + s);
    }

    private static final String TAG = "CheckTokenManager";

}
