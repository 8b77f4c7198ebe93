/*
 * Turns a data object into an encrypted LicParam POST, sends it through the inner LicHttpRequest,
 * and hands the decrypted reply to a LicListenerCallback. The constructor fixes the body, the MD5
 * of the uri and a provisional task id. sendRequest encrypts by mode, through the subclass
 * encodeRequest for mode 0 and through AesUtils for modes 1 and 2, and this same object then
 * receives onHttpSuccess or onHttpError as the HttpCallback. Decoding mirrors the send mode, and
 * each failure it detects, apart from the forced-login redirects, reaches the listener through
 * notifyError with the api and task id. setUseUserKey only affects a later sendRequest.
 */
package com.gartera.g.lic;

import android.content.Context;
import android.widget.Toast;

import com.ipmacro.ppcore.Lic;
import com.ipmacro.ppcore.PPCore;
import com.lordara.base.utils.StringUtils;
import com.gartera.bean.param.LicParam;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.LicResponse;
import com.gartera.config.ServerConfig;
import com.gartera.manager.TimeSyncManager;
import com.gartera.request.LicListenerCallback;
import com.gartera.sdk.R;
import com.gartera.sdk.init.SdkInitializer;
import com.gartera.session.UserSession;
import com.gartera.util.AesUtils;
import com.gartera.util.ErrorCodes;
import com.gartera.util.JsonUtil;
import com.gartera.util.LogUtil;
import com.gartera.util.PPCoreUtil;
import com.gartera.util.intent.IntentUtil;
import com.zalnotix.base.http.HttpClient;
import com.zalnotix.base.http.callback.HttpCallback;
import com.zalnotix.base.http.request.HttpRequest;
import com.zalnotix.base.http.request.error.HttpError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Lic request wrapper.Encode and decrypt the data and send request.
 */
public abstract class LicRequest implements HttpCallback {
    /**
     * Optional; when it is null, both success and error results are only logged.
     */
    private LicListenerCallback listener;
    /**
     * Plain-text body, which sendRequest encrypts according to mode.
     */
    private String body;
    /**
     * MD5 of the uri, used only by the mode 0 encode and decode calls.
     */
    private String md5;
    /**
     * Starts as a locally generated id and is replaced by the id that execute returns in
     * sendRequest; errors raised before sending report the local id.
     */
    private String taskId;
    private String api;
    /**
     * Mode 0 uses the subclass codec, mode 1 uses AesUtils payload encryption with the session
     * area code and password, and mode 2 uses AesUtils raw encryption.
     */
    private int mode = 0;
    /**
     * When true, the request carries the session secondary token instead of the device uuid.
     */
    private boolean useUserKey = false;
    /**
     * Domain in use when the request was sent, so onHttpError replaces that domain even if the
     * current one has changed since.
     */
    private String domain;

    public LicRequest(String uri, Object data, String api) {
        this(uri, data, api, 0);
    }

    /**
     * Lic request constructor.
     *
     * @param uri  request uri
     * @param data request body
     * @param api  request api
     * @param mode encrypt mode
     */
    public LicRequest(String uri, Object data, String api, int mode) {
        // A null data object produces no JSON; the body becomes the literal text "data".
        if (data == null)
            this.body = "data";
        else {
            this.body = JsonUtil.toJson(data);
        }
        this.mode = mode;
        this.md5 = PPCoreUtil.md5(uri);
        this.api = api;
        // Created here so that a mode 0 encode failure in sendRequest still has an id to report
        // and return.
        taskId = createTaskId();
        logMessage("mData:" + body);
        logMessage("mMd5:" + md5);
        logMessage("uri:" + uri);
    }

    public void setListener(LicListenerCallback listener) {
        this.listener = listener;
    }

    private boolean isUseUserKey() {
        return useUserKey;
    }

    public void setUseUserKey(boolean useUserKey) {
        this.useUserKey = useUserKey;
    }

    /**
     * Send http request with customized max retry time.
     *
     * @param maxRetry the max retry time
     * @return task id
     */
    public String sendRequest(int maxRetry) {
        Lic.Request reqUrl;
        // Both stay empty unless a branch sets them: only mode 0 produces a request key, and a
        // mode outside 0 to 2 also sends empty data.
        String tqu = "";
        String req = "";
        switch (mode) {
            case 0:
                reqUrl = encodeRequest(md5, body);
                // A nonzero encoder code stops the send; the listener gets the mapped encode error
                // and the caller gets the constructor's task id.
                if (reqUrl.Code != 0) {
                    notifyError(ErrorCodes.encodeErrorCode(reqUrl.Code));
                    return taskId;
                }
                tqu = reqUrl.Data;
                req = reqUrl.ReqKey;
                break;
            case 1:
                // The same session area code and password are read again in onHttpSuccess to
                // decrypt the reply.
                tqu = AesUtils.encryptPayload(body, UserSession.getInstance().getAreaCode(), UserSession.getInstance().getPassword());
                break;
            case 2:
                tqu = AesUtils.encryptRaw(body);
        }
        LicParam licParams = new LicParam();
        licParams.setData(tqu);
        licParams.setKey(req);
        // Exactly one of uuid and user key is set, chosen by useUserKey; LicPriRequest turns it
        // on.
        if (isUseUserKey()) {
            licParams.setUuid(null);
            licParams.setUserKey(UserSession.getInstance().getSecondaryToken());
        } else {
            licParams.setUuid(PPCore.getUuid());
            licParams.setUserKey(null);
        }
        logMessage("param:" + licParams.toString());
        // Recorded before execute so that a domain error callback can name the domain actually
        // used.
        domain = HttpClient.getInstance().getCurrentDomain();
        // A value of -1 selects the single-attempt constructor, which posts through setPostBody;
        // any other value posts through setPostObject with that retry count, so sendRequest(3)
        // gives setMaxRetry(3).
        if (maxRetry == -1) {
            taskId = new LicHttpRequest(licParams).execute(this, LicResponse.class);
        } else {
            taskId = new LicHttpRequest(licParams, maxRetry).execute(this, LicResponse.class);
        }
        return taskId;
    }

    @Override
    public void onHttpSuccess(String uri, Object result) {
        // The cast relies on execute having been given LicResponse.class as the result type.
        LicResponse jsonBean = (LicResponse) result;
        int code = jsonBean.getCode();
        String data = jsonBean.getData();
        String dynKey = jsonBean.getDynKey();
        logMessage("licResult:" + jsonBean);
        // For a logged-in session, token-expiry and login-required codes open a login screen and
        // return without notifying the listener; every other nonzero code reaches notifyError.
        if (code != 0) {
            if (UserSession.getInstance().isLoggedIn()) {
                if (ErrorCodes.isTokenExpired(code)) {
                    Context ctx = SdkInitializer.getInstance().getContext();
                    Toast.makeText(ctx, R.string.code_token_expired, Toast.LENGTH_LONG).show();
                    IntentUtil.startLoginWithAccount(ctx, false, true);
                    return;
                }
                // Login-required is ignored when the api itself is a login url, so a failing login
                // call reports its error instead of reopening login.
                if (ErrorCodes.isLoginRequired(code) && !UserSession.getInstance().isLoginUrl(api)) {
                    Context ctx = SdkInitializer.getInstance().getContext();
                    Toast.makeText(ctx, ErrorCodes.getErrorMessage(SdkInitializer.getInstance().getContext(), code), Toast.LENGTH_LONG).show();
                    IntentUtil.startLoginFull(ctx, false, false, true);
                    return;
                }
            }
            // A relogin code also starts the time sync timer with sync enabled before the error is
            // reported; this check runs whether or not the session is logged in.
            if (ErrorCodes.isNeedRelogin(code)) {
                TimeSyncManager.startTimer().setSyncEnabled(true);
            }
            notifyError(code);
            return;
        } else {
            switch (mode) {
                case 0:
                    logMessage(data + "\t" + dynKey);
                    // Mode 0 needs both data and dynKey to decode; if either is missing the result
                    // is empty-response code 1, and an empty decoded result gives code 2.
                    if (StringUtils.isEmpty(data) || StringUtils.isEmpty(dynKey)) {
                        notifyError(ErrorCodes.emptyResponseCode(1));
                        return;
                    } else {
                        Lic.Response resUrl = decodeResponse(md5, data, dynKey);
                        if (resUrl.Code != 0) {
                            notifyError(ErrorCodes.decodeErrorCode(resUrl.Code));
                            return;
                        }
                        // Ensure data is not null after decode.
                        if (StringUtils.isEmpty(resUrl.Data)) {
                            notifyError(ErrorCodes.emptyResponseCode(2));
                            return;
                        }
                        // resUrl.Code is 0 at this point, so code stays 0, and data now holds the
                        // decoded text.
                        code = resUrl.Code;
                        data = resUrl.Data;
                        break;
                    }
                // Modes 1 and 2 decrypt with the same AesUtils scheme used when sending; a mode
                // outside 0 to 2 passes the data through unchanged.
                case 1:
                    data = AesUtils.decryptPayload(data, UserSession.getInstance().getAreaCode(), UserSession.getInstance().getPassword());
                    break;
                case 2:
                    data = AesUtils.decryptRaw(data);
                    break;
            }
            if (listener != null) {
                LicListenerResponse response = new LicListenerResponse();
                // The mode is stored through setSecretKey, and aesData is copied straight from the
                // raw reply.
                response.setSecretKey(mode);
                response.setApi(api);
                response.setCode(code);
                response.setData(data);
                response.setAesData(jsonBean.getAesData());
                response.setTask(taskId);
                logMessage("onHttpSuccess:" + response.toString());
                listener.onResponse(response);
            }
        }
    }

    @Override
    public void onHttpError(String uri, int code, HttpError error) {
        // On a domain-type error, the domain captured at send time is handed to ServerConfig for
        // replacement before the mapped HTTP error is reported.
        if (ErrorCodes.isDomainError(code)) {
            ServerConfig.getInstance().ReplaceDomain(domain);
        }
        notifyError(ErrorCodes.httpErrorCode(code));
    }

    /**
     * Notify error code to listener.
     *
     * @param code error code
     */
    private void notifyError(int code) {
        logMessage("onReqError:" + code);
        if (listener != null) {
            // The code is turned into its string form and read back through a Lic.Response, and
            // that response's Code and Data are what the listener receives.
            Lic.Response licResponse = new Lic.Response(String.valueOf(code));
            LicListenerResponse licListenerResponse = new LicListenerResponse();
            licListenerResponse.setApi(api);
            licListenerResponse.setCode(licResponse.Code);
            licListenerResponse.setData(licResponse.Data);
            licListenerResponse.setTask(taskId);
            listener.onResponse(licListenerResponse);
        }
    }

    /**
     * Create task id.
     *
     * @return A task string id.
     */
    private String createTaskId() {
        // The id is "Task" followed by a 14-digit local timestamp and 5 random digits, 23
        // characters in all; two ids made in the same second match only if their 5 digits match, a
        // 1 in 100000 chance.
        String timeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        Random random = new Random();
        StringBuilder randomID = new StringBuilder();

        for (int i = 0; i < 5; ++i) {
            randomID.append(random.nextInt(10));
        }

        return (new StringBuilder("Task")).append(timeFormat)
                .append(randomID.toString()).toString();
    }

    /**
     * Every log line is tagged "ppcoreRequest" and prefixed with the api in brackets, so lines
     * from different requests can be told apart.
     */
    private void logMessage(String message) {
        LogUtil.info("ppcoreRequest", (new StringBuilder()).append("[").append(api).append("]\t")
                .append(message).toString());
    }

    /**
     * Encode request body.
     *
     * @param md5  Request uri md5
     * @param body Request body
     * @return Encoded string
     */
    public abstract Lic.Request encodeRequest(String md5, String body);

    /**
     * Decode response data.
     *
     * @param md5     Request uri md5
     * @param jsonStr Json string need to decode
     * @param dynKey  DynKey to decode
     * @return Decoded string
     */
    public abstract Lic.Response decodeResponse(String md5, String jsonStr, String dynKey);

    private class LicHttpRequest extends HttpRequest {

        /**
         * Used when sendRequest gets an explicit retry count; posts the LicParam through
         * setPostObject.
         */
        private LicHttpRequest(Object object, int leftCount) {
            setPostObject(object);
            setMaxRetry(leftCount);
        }

        /**
         * Used when maxRetry is -1; posts the LicParam through setPostBody with 1 as the first
         * argument.
         */
        private LicHttpRequest(Object object) {
            setPostBody(1, object);
            setMaxRetry(1); // Only try 1 time
        }

        @Override
        protected String getSecondDomainName() {
            return null;
        }

        @Override
        public String getApi() {
            return api;
        }

        /**
         * 是否使用HTTPS
         *
         * @return true: HTTPS, false: HTTP
         */
        @Override
        public boolean isHttps() {
            return ServerConfig.getInstance().isHttps();
        }

        @Override
        public int reqType() {
            return 0;
        }
    }
}
