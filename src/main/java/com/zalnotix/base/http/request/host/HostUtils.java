/*
 * Checks a domain by letting OkHttp parse it as an http URL. HttpUrl.parse returns null when the
 * result is not a valid URL.
 */
package com.zalnotix.base.http.request.host;

import android.text.TextUtils;

import okhttp3.HttpUrl;

public class HostUtils {

    /**
     * True when the domain can't be used at all (empty or not a host name), so a backup host must
     * be tried instead.
     */
    public static boolean shouldUseBackup(String domain) {
        return TextUtils.isEmpty(domain) || HttpUrl.parse("http://" + domain) == null;
    }
}
