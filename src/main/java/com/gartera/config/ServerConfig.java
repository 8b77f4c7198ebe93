/*
 * Chooses the API host the app sends requests to, plus the update host and the other service
 * settings, and keeps them in a lazily created shared instance. `init` reads the host list from
 * resources. A stored "replace_domain" wins outright; otherwise it uses the stored index into that
 * list. `ReplaceDomain` moves to the next host in the list when it is given the current host,
 * saves the new index and re-initializes `HttpClient` with a builder from `initHost`. The update
 * host is chosen in a similar order and written back under "update_host_cache".
 */
package com.gartera.config;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.lordara.base.utils.StringUtils;
import com.gartera.sdk.R;
import com.gartera.sdk.init.SdkInitializer;
import com.gartera.util.JsonUtil;
import com.gartera.util.store.LocalStore;
import com.gartera.util.store.PrefsStore;
import com.zalnotix.base.http.HttpClient;
import com.zalnotix.base.http.request.presenter.RequestBuilder;

public class ServerConfig {

    private static ServerConfig instance;

    public static final String VC_HOST = "hwentry.service.example";
    public static final String VC_HOST_KL = "p2.hwentry.service.example";
    public static final String VC_HOST_TEST = "test-entry.cloud.example";

    /**
     * Null until `init`; `ReplaceDomain` returns early while it is null.
     */
    private String[] serverArray;
    // 当前主机地址
    private String serverUrl;
    // 当前使用的服务器索引
    private int serverIndex = 0;

    /**
     * Passed to every `RequestBuilder` as the offline domain.
     */
    private String offlineServer;
    private String keyVc;
    //是否加密
    private boolean isHttps = false;

    // 替换域名
    private String replaceHostKey;

    // TV 上报服务
    private String tvReportServer = "";
    /**
     * Replaced by the resource value in `init`.
     */
    private int tvReportPort = 8080;
    //app 更新
    private String serverUpdate;
    /**
     * Candidate update hosts; `init` picks one by cached host, then cached index, then first
     * entry.
     */
    private String[] serverUpdateArray;


    private ServerConfig() {
    }

    public static synchronized ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    public void init(Context context) {
        Resources resources = context.getResources();
        serverArray = resources.getStringArray(R.array.server_array);
        String replaceDomain = LocalStore.getInstance().getString("replace_domain");
        // A stored replacement domain skips the list entirely; `serverIndex` keeps its current
        // value and `ReplaceDomain` will not rotate.
        if (!StringUtils.isEmpty(replaceDomain)) setServerUrl(replaceDomain, "isBlank");
        else {
            serverIndex = LocalStore.getInstance().getInt("replace_domain_index");
            // Guards a stale index after the list shrinks: a stored 3 with two hosts falls back to
            // 0.
            if (serverIndex >= serverArray.length) serverIndex = 0;
            setServerUrl(serverArray[serverIndex], "else");
        }
        offlineServer = resources.getString(R.string.server_url_off_line);

        isHttps = resources.getBoolean(R.bool.isHttps);

        tvReportServer = resources.getString(R.string.service_tv_report);
        tvReportPort = resources.getInteger(R.integer.service_tv_report_port);

        keyVc = resources.getString(R.string.key_vc);

        replaceHostKey = resources.getString(R.string.server_replace_host_key);

        serverUpdateArray = resources.getStringArray(R.array.update_domain_name);
        PrefsStore prefsStore = PrefsStore.getInstance();
        int cachePosition = prefsStore.getInt("update_position");
        String cacheUpdateHost = prefsStore.getString("update_host");
        // Example: with no cached host, a cached position of 1 and three entries, the second entry
        // is chosen. With an empty array and nothing cached, `serverUpdate` stays null.
        if (!StringUtils.isBlank(cacheUpdateHost)) {
            serverUpdate = cacheUpdateHost;
        } else if (cachePosition >= 0 && cachePosition < serverUpdateArray.length) {
            serverUpdate = serverUpdateArray[cachePosition];
        } else if (serverUpdateArray.length != 0) {
            serverUpdate = serverUpdateArray[0];
        }
        prefsStore.putString("update_host_cache", serverUpdate);

        Log.v("AppConfig", toString());
    }

    /**
     * `tag` is used only in the log; the timeout is 30000 ms and host filtering is turned off.
     */
    public RequestBuilder initHost(String tag) {
        Log.v("AppConfig", "-------------------------------" + tag + "\tinitHost--" + serverUrl);
        return new RequestBuilder()
                .setTimeOut(30000)
                .setDomainName(serverUrl)
                .setEnableHostFilter(false)
                .setOfflineDomainName(offlineServer);
    }

    /**
     * Rotates only when the reported domain equals the current one, so a failure reported for an
     * older host does not skip another entry. With three hosts, index 2 wraps to 0.
     */
    public void ReplaceDomain(String domainName) {
        String cacheDomainName = LocalStore.getInstance().getString("replace_domain");
        if (!StringUtils.isEmpty(cacheDomainName)) return;
        if (null == serverArray) return;
        // Needs `serverUrl` set, which `init` always does before this can pass the `serverArray`
        // check.
        boolean same = serverUrl.equals(domainName);
        Log.i("AppConfig", serverUrl + "\n" + domainName + "\n" + same);
        if (same) {
            serverIndex++;
            if (serverIndex >= serverArray.length) serverIndex = 0;
            setServerUrl(serverArray[serverIndex], "this");
            LocalStore.getInstance().putInt("replace_domain_index", serverIndex);
            // Rebuilds the HTTP client so later requests use the new host.
            HttpClient.getInstance().init(SdkInitializer.getInstance().getContext(), initHost("this"));
        }
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getFullUrl() {
        if (serverUrl.startsWith("http")) return serverUrl;
        return isHttps ? "https://" + serverUrl : "http://" + serverUrl;
    }

    /**
     * `tag` only labels the log line and does not affect the stored value.
     */
    public void setServerUrl(String serverUrl, String tag) {
        Log.v("AppConfig", "-------------------------------" + tag + "\n" + serverUrl);
        this.serverUrl = serverUrl;
    }

    public boolean isHttps() {
        return isHttps;
    }

    public String getReplaceHostKey() {
        return replaceHostKey;
    }

    public String getTvReportServer() {
        return tvReportServer;
    }

    public int getTvReportPort() {
        return tvReportPort;
    }

    public String getKeyVc() {
        return keyVc;
    }

    public String getServerUpdate() {
        return serverUpdate;
    }

    /**
     * Changes only the in-memory value; the stored update keys are written only by `init`.
     */
    public void setServerUpdate(String serverUpdateNew) {
        this.serverUpdate = serverUpdateNew;
    }

    public String[] getServerUpdateArray() {
        return serverUpdateArray;
    }

    @Override
    public String toString() {
        return JsonUtil.toJson(this);
    }
}
