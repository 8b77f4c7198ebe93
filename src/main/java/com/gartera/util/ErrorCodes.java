/*
 * Defines the server result codes and folds local failures into negative codes, one base per kind,
 * so a single int can carry any outcome. getErrorMessage maps a code back to a kind of user
 * message by the range it falls into.
 */
package com.gartera.util;

import android.content.Context;

import com.lordara.base.bean.HttpStatusCode;
import com.gartera.sdk.R;

/**
 * Error codes a LIC call can end with, in ranges that do not overlap:
 * - server codes as the reply envelope carries them (0 = success, 204 = unchanged, 1004xx below);
 * - -1000-n: the request could not be encoded (Lic code n);
 * - -2000-n: the reply could not be decoded (Lic code n);
 * - -3001 / -3002: empty reply before / after decoding;
 * - -10000-s: HTTP failure with status s (HttpStatusCode, 59x for network failures).
 */
public class ErrorCodes {
    public static final int SUCCESS = 0;
    // 登录已过期：清除账号后重新登录
    public static final int TOKEN_EXPIRED = 100401;
    // 需要登录
    public static final int LOGIN_REQUIRED = 100403;
    // 请求时间与服务器不同步：重新同步时间
    public static final int NEED_RELOGIN = 100408;

    private static final int ENCODE_BASE = -1000;
    private static final int DECODE_BASE = -2000;
    private static final int EMPTY_BASE = -3000;
    private static final int HTTP_BASE = -10000;

    /**
     * Lic code 3 gives -1003.
     */
    public static int encodeErrorCode(int licCode) {
        return ENCODE_BASE - licCode;
    }

    /**
     * Lic code 3 gives -2003. Both this and the encode range fall under the same codec message.
     */
    public static int decodeErrorCode(int licCode) {
        return DECODE_BASE - licCode;
    }

    public static int emptyResponseCode(int which) {
        return EMPTY_BASE - which;
    }

    /**
     * HTTP status 404 gives -10404, which is at or below HTTP_BASE, so it gets the network
     * message.
     */
    public static int httpErrorCode(int httpStatus) {
        return HTTP_BASE - httpStatus;
    }

    /**
     * Same as httpErrorCode.
     */
    public static int mapCode(int httpStatus) {
        return httpErrorCode(httpStatus);
    }

    public static boolean isSuccessCode(int code) {
        return code == SUCCESS;
    }

    public static boolean isTokenExpired(int code) {
        return code == TOKEN_EXPIRED;
    }

    public static boolean isLoginRequired(int code) {
        return code == LOGIN_REQUIRED;
    }

    public static boolean isNeedRelogin(int code) {
        return code == NEED_RELOGIN;
    }

    /** HttpStatusCode values meaning the host could not be reached: unknown host, SSL handshake, connect failure, timeouts. */
    public static boolean isDomainError(int httpCode) {
        return httpCode == HttpStatusCode.SC_UNKNOWNHOST_EXCEPTION || httpCode == HttpStatusCode.SC_SSLHANDSHAKE_EXCEPTION
                || (httpCode >= HttpStatusCode.SC_CONNECT_EXCEPTION && httpCode <= HttpStatusCode.SC_SOCKET_TIMEOUT);
    }

    public static String getMessage(Context context, int code) {
        return getErrorMessage(context, code);
    }

    /**
     * The checks run from the most specific codes down to the widest ranges. Any code not caught
     * before, such as 0 or any positive server code, gets the server message.
     */
    public static String getErrorMessage(Context context, int code) {
        int res;
        if (code == TOKEN_EXPIRED) {
            res = R.string.error_code_token_expired;
        } else if (code == LOGIN_REQUIRED) {
            res = R.string.error_code_login_required;
        } else if (code == NEED_RELOGIN) {
            res = R.string.error_code_time_sync;
        } else if (code <= HTTP_BASE) {
            res = R.string.error_code_network;
        } else if (code <= EMPTY_BASE && code > HTTP_BASE) {
            res = R.string.error_code_empty;
        } else if (code <= ENCODE_BASE && code > EMPTY_BASE) {
            res = R.string.error_code_codec;
        } else {
            res = R.string.error_code_server;
        }
        // The code is passed as a format argument, so each message string can show it.
        return context.getString(res, code);
    }
}
