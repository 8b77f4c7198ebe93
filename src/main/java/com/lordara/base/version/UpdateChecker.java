/*
 * Checks the server for a newer app version and, when a request fails, retries against a list of
 * fallback hosts. The constructor builds the host list and binds the request to a RequestConfig;
 * startCheck issues the first request, and CheckCallback receives the outcome. On an error, the
 * callback may repoint the config at the next host and call request() again from an IO thread.
 * Every outcome that ends the check reaches the listener as onYes or onNo and goes out as an
 * app-private broadcast. Success with a null body ends silently.
 */
package com.lordara.base.version;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.lordara.base.app.BaseApplication;
import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.bean.HttpStatusCode;
import com.lordara.base.debug.logger.Logger;
import com.lordara.base.utils.NetUtils;
import com.lordara.base.utils.PlatformUtils;
import com.lordara.base.version.storage.VersionStore;
import com.lordara.base.version.bean.AppInfo;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.ICheckResultListener;
import com.lordara.base.version.udp.VersionReporter;
import com.lordara.base.version.udp.event.ReceiveUpdate;
import com.lordara.base.version.widget.UpdateActions;
import com.zalnotix.base.http.HttpClient;
import com.zalnotix.base.http.callback.HttpCallback;
import com.zalnotix.base.http.request.HttpRequest;
import com.zalnotix.base.http.request.error.HttpError;
import com.zalnotix.base.http.request.host.HostUtils;
import com.zalnotix.base.http.request.stats.HttpStats;
import com.zalnotix.base.reporter.EventReporter;
import com.zalnotix.p2p.P2PParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Checks for an app update, falling back to backup hosts when the request fails.
 */

public final class UpdateChecker extends HttpRequest {

    private Context context;
    private ICheckResultListener listener;
    /**
     * Hosts to try after a failure, in order: the configured ips, then the fixed backup name, then
     * one or two literal addresses.
     */
    private List<String> hosts;
    /**
     * Position in hosts of the host in use; -1 while the configured domain is in use, so the first
     * failure moves it to 0.
     */
    private int hostIndex = -1;
    private HttpCallback callback;
    /**
     * Read by the delayed retry thread after its sleep, so a cancel during the wait stops the
     * retry.
     */
    private boolean cancelled;
    /**
     * Supplies every address getter below; selectBackupHost overwrites its domain fields during a
     * retry.
     */
    private RequestConfig config;
    /**
     * Id of the newest request sent, whether the first or a retry; cancelCheck cancels by this id.
     */
    private String taskId;

    UpdateChecker(Context context, AppInfo params, ICheckResultListener listener) {
        this.context = context;
        this.listener = listener;
        this.hosts = new ArrayList<>();
        this.callback = new CheckCallback();
        // The config is read once, so a retry changes only this object's view of it.
        this.config = BaseApplication.getApplicationHelper().getUpdateRequestConfig();
        // The host list must exist before any error callback can index into it.
        initHosts(config.ips);
        setParamObject(params);
    }

    /**
     * With no configured ips in production, hosts ends as [backup name, A, B] or [backup name, B,
     * A], so a check can retry at most three times.
     */
    private void initHosts(String[] ips) {
        if (ips != null && ips.length > 0) {
            Collections.addAll(hosts, ips);
        }
        hosts.add("update-backup.example");
        // The test environment gets one backup address and no random order.
        if (PlatformUtils.isTestEnv()) {
            hosts.add("203.0.113.1");
        } else {
            int ipType;
            double random = Math.random();
            // A coin flip picks which of the two addresses is tried first, splitting the retries
            // between them about half and half.
            if (random < 0.5) {
                hosts.add("203.0.113.2");
                hosts.add("203.0.113.3");
                ipType = 1;
            } else {
                hosts.add("203.0.113.3");
                hosts.add("203.0.113.2");
                ipType = 2;
            }
            Logger.debug("VManager", "升级备用域名，IP组合：" + ipType + " 随机数 ： " + random);
        }

        Logger.info("VManager", "---------------------------------- initBackUpHost start ----------------------------------");
        for (String host : hosts) {
            Logger.debug("VManager", "host : " + host);
        }
        Logger.info("VManager", "---------------------------------- initBackUpHost end ----------------------------------");
    }

    /**
     * Only the newest request can be cancelled through the client. Setting the flag also blocks a
     * retry that is still waiting.
     */
    public void cancelCheck() {
        HttpClient.getInstance().cancel(taskId);
        this.cancelled = true;
    }

    public UpdateChecker startCheck() {
        try {
            // The flag is cleared before the request, so a checker that was cancelled can be
            // started again. A RemoteException from onStart is logged, and the request is still
            // sent.
            this.cancelled = false;
            this.listener.onStart();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        request();
        return this;
    }

    private String request() {
        // Retries come through here too, so taskId always holds the request currently in flight.
        taskId = reset().execute(callback, AppVInfo.class);
        return taskId;
    }

    private void broadcastVersion(String info) {
        Intent intent = new Intent(UpdateActions.ACTION_VERSION);
        intent.putExtra("version", info);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public String getApi() {
        return config.getApi();
    }

    @Override
    protected String getSecondDomainName() {
        return config.getSecondDomainName();
    }

    /**
     * The getters read the config on every call, so the domain that selectBackupHost writes
     * applies to the next request() on this object.
     */
    @Override
    protected String getDomainName() {
        return config.getDomainName();
    }

    @Override
    public boolean isHttps() {
        return config.isHttps();
    }

    @Override
    protected boolean isFixed() {
        return config.isFixed();
    }

    private class CheckCallback implements HttpCallback {
        @Override
        public void onHttpSuccess(String data, Object object) {
            HttpStats.INSTANCE.record(HttpStatusCode.SC_OK);
            // With a null body the listener gets neither onYes nor onNo, and nothing is broadcast.
            if (object == null) {
                return;
            }
            AppVInfo info = (AppVInfo) object;
            Logger.info("VManager", info.toJson());
            // Callers can rely on a non-null p2p field, and VService passes it straight to the
            // downloader.
            info.p2p = info.p2p == null ? new P2PParams() : info.p2p;

            int networkType = NetUtils.getNetType(context);
            int versionCode = info.versionCode;
            ReceiveUpdate update = new ReceiveUpdate(EventReporter.GSON.toJson(info));
            VersionReporter.getInstance().report(context, update, networkType, versionCode);

            // The code is stored and reported before the listener is told, so these steps still
            // happen if the listener call fails.
            VersionStore.saveVersionCode(context, versionCode);
            broadcastVersion(info.versionCode + "");
            try {
                listener.onYes(info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHttpError(String url, final int code, HttpError error) {
            boolean isRequestAgain = false;
            // A no-content status never retries and falls through to the onNo path.
            if (code != HttpStatusCode.SC_NO_CONTENT) {
                hostIndex++;
                // Example: with three hosts, a fourth failure makes hostIndex 3, which is not
                // below 3, so the check ends with onNo.
                if (hostIndex < hosts.size()) {
                    String domain = config.domainName;
                    // A retry needs the check not cancelled, plus either an unknown-host failure
                    // or a yes from HostUtils for the domain in use.
                    isRequestAgain = !cancelled && (code == HttpStatusCode.SC_UNKNOWNHOST_EXCEPTION || HostUtils.shouldUseBackup(domain));
                    Logger.debug("VManager", "当前域名 = " + domain + " 请求状态码 = " + code + " 是否取消升级请求 = " + cancelled);
                    Logger.debug("VManager", "是否请求升级备用域名 = " + isRequestAgain);
                }
            }
            if (isRequestAgain) {
                BaseApplicationLike.runOnIOThread(true, new Runnable() {
                    @Override
                    public void run() {
                        Logger.warning("VManager", "等待1秒后，请求备用域名...");
                        // The one-second pause runs on an IO thread, never on the thread that
                        // delivered the callback.
                        SystemClock.sleep(1000);
                        if (cancelled) {
                            Logger.warning("VManager", taskId + " 升级请求已取消，不执行请求升级备用域名");
                            return;
                        }
                        retryWithBackupHost();
                        Logger.debug("VManager", "请求升级备用域名 域名 : " + config.domainName + " 下标 : " + hostIndex);
                    }

                    private void retryWithBackupHost() {
                        selectBackupHost();
                        request();
                    }

                    private void selectBackupHost() {
                        // An empty second domain and fixed set to true make the request use this
                        // host exactly as listed.
                        config.domainName = hosts.get(hostIndex);
                        config.secondDomainName = "";
                        config.fixed = true;
                    }
                });
                return;
            }
            // Only a final failure is recorded in the stats; failures that lead to a retry are
            // not.
            HttpStats.INSTANCE.record(code);
            Logger.error("VManager", "update fail \n code = " + code + ", error = " + error);
            broadcastVersion("NO UPDATE");
            try {
                listener.onNo(code);
            } catch (RemoteException e) {
                e.printStackTrace();
            } finally {
                // The stop decision sits in finally, so it runs even if the listener's onNo call
                // fails.
                if (BaseApplicationLike.getApplicationHelper().shouldStopWhenNoUpdate()) {
                    VersionManager.getInstance().stop();
                }
            }
        }
    }

    /**
     * Built by the application helper through chained setters. It has no setter for fixed, which
     * changes only when a retry selects a backup host. ips is read once, when a checker is
     * constructed.
     */
    public static class RequestConfig {
        private String domainName;
        private String secondDomainName;
        private String api;
        private String[] ips;
        private boolean https;
        private boolean fixed;

        public String getDomainName() {
            return domainName;
        }

        public String getSecondDomainName() {
            return secondDomainName;
        }

        public String getApi() {
            return api;
        }

        public boolean isHttps() {
            return https;
        }

        public boolean isFixed() {
            return fixed;
        }

        public RequestConfig setDomainName(String domainName) {
            this.domainName = domainName;
            return this;
        }

        public RequestConfig setSecondDomainName(String secondDomainName) {
            this.secondDomainName = secondDomainName;
            return this;
        }

        public RequestConfig setApi(String api) {
            this.api = api;
            return this;
        }

        public RequestConfig setHttps(boolean https) {
            this.https = https;
            return this;
        }

        public RequestConfig setIps(@NonNull String[] ips) {
            this.ips = ips;
            return this;
        }
    }

}
