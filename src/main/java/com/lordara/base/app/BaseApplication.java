/*
 * Sets up a base Android application when its process starts, then tracks activities to tell
 * whether the app is in the foreground. onCreate runs initBaseConfigure, which asks the subclass
 * for a BaseAppDelegate and drives every step from its settings. Logging and HTTP are set up in
 * every process; the main and ":v" processes also get the download and system-version SDKs; only
 * the main process runs the async IO-thread setup, lifecycle tracking and analytics. Static fields
 * hold the instance, delegate, activity list and foreground count, so the static accessors fall
 * back to BaseApplicationLike whenever no instance of this class exists.
 */
package com.lordara.base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lordara.base.PatchInitializer;
import com.lordara.base.debug.CrashHandler;
import com.lordara.base.debug.logger.Logger;
import com.lordara.base.host.check_mos_host.CheckMosHostAty;
import com.lordara.base.utils.AppUtils;
import com.lordara.base.utils.ProcessUtils;
import com.lordara.base.utils.PlatformUtils;
import com.lordara.base.utils.SecretUtils;
import com.lordara.base.utils.SpUtils;
import com.lordara.base.utils.SystemPropertyUtils;
import com.lordara.base.utils.config.ConfigHelper;
import com.lordara.base.utils.config.SpHelper;
import com.lordara.base.version.VersionManager;
import com.lordara.base.version.system.SystemVersion;
import com.zalnotix.base.download.DownloadInitializer;
import com.zalnotix.base.generalness.GeneralnessClient;
import com.zalnotix.base.http.HttpClient;
import com.zalnotix.base.http.request.presenter.RequestBuilder;
import com.zalnotix.base.push.PushClient;
import com.zalnotix.base.push.bean.PushBuilder;
import com.zalnotix.base.reporter.EventReporter;
import com.zalnotix.base.reporter.app_online_duration.AppOnLineDurationManager;
import com.zalnotix.base.reporter.bean.EventReporterConfig;
import com.zalnotix.base.reporter.show_page.ShowPageEventUtils;
import com.zalnotix.base.uimonitor.UiMonitor;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subclasses supply the delegate through createAppHelper and may add one-time setup in onBaseInit;
 * the class registers itself as its own lifecycle callback in the main process only.
 */
public abstract class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "BaseApplication";
    /**
     * Kept encrypted and decrypted in initPush to obtain the shared-preferences key under which
     * the push host prefix is stored.
     */
    private static final String ENCRYPTED_SP_KEY = "4ApTqO5YPJs22ibnXTYHIw==";
    /**
     * Shared-preferences key of the stored push id; initPush reads it with a default of 0.
     */
    private static final String PUSH_ID = "PUSH_ID";

    private static boolean debugEnabled;
    /**
     * Static and rewritten by each updateTitle call from the delegate's exposure check.
     */
    private static boolean activityAllowed = true;
    /**
     * Volatile and true until the first onActivityCreated flips it, so the cache-thread setup
     * there runs once per process.
     */
    private volatile boolean firstActivityCreated = true;
    /**
     * Set on create and on start and cleared on resume, so updateTitle runs once per start rather
     * than on every resume after a pause.
     */
    private boolean firstActivityPending;
    private static BaseApplication instance = null;
    private PushBuilder pushBuilder;
    /**
     * Copy-on-write so finishAllActivities can iterate while lifecycle callbacks add and remove
     * entries.
     */
    private static CopyOnWriteArrayList<Activity> activities = new CopyOnWriteArrayList<>();
    /**
     * Package-private and assigned once in initBaseConfigure; getApplicationHelper reads it.
     */
    static BaseAppDelegate appHelper;
    private WeakReference<Activity> currentActivity;

    /**
     * Raised on each resume and lowered on each pause; switching from activity A to B goes 1 to 0
     * on A's pause and back to 1 on B's resume, so it only stays at 0 when nothing resumes.
     */
    private static volatile int foregroundCount = 0;
    /**
     * Posted 500 ms after each pause and cancelled by the next resume, so a quick switch between
     * activities is not counted as leaving the app.
     */
    private Runnable backgroundCheck = new Runnable() {
        @Override
        public void run() {
            if (foregroundCount <= 0) {
                // Resets a count that went below zero so the next resume starts again from 1.
                foregroundCount = 0;
                BaseApplicationLike.runOnIOThread(new Runnable() {
                    @Override
                    public void run() {
                        AppOnLineDurationManager.getInstance().end("退出应用");
                    }
                });
                ShowPageEventUtils.clear();
                Logger.warn(TAG, "app is background!");
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Set here rather than in onCreate so getInstance and getContext already return this
        // object before onCreate runs.
        BaseApplication.instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initBaseConfigure();
    }


    private void initBaseConfigure() {
        Logger.info(TAG, "init base configure start ...");

        // Installs the crash handler on the calling thread only, which is the main thread during
        // onCreate; other threads are not covered by this call.
        Thread.currentThread().setUncaughtExceptionHandler(CrashHandler.INSTANCE);
        BaseApplication context = BaseApplication.instance;
        debugEnabled = AppUtils.isDebug(context);

        appHelper = createAppHelper();
        appHelper.initAppId();
        // AppUtils.notSafeMode is kept as the inverse of the delegate's safe-mode flag.
        AppUtils.notSafeMode = !appHelper.isSafeMode();
        String mainProcessPackageName = context.getPackageName();
        String currentProcessPackageName = ProcessUtils.getProcessName(context);
        // Name of the secondary ":v" process; with the package name it decides which SDKs this
        // process starts.
        String vProcessPackageName = mainProcessPackageName + ":v";
        //是否是主进程
        boolean isMainProgress = TextUtils.equals(mainProcessPackageName, currentProcessPackageName);
        //是否是v进程
        boolean isVProgress = TextUtils.equals(vProcessPackageName, currentProcessPackageName);

        //初始化打印日志器
        PlatformUtils.setLogLevel(appHelper.getDefaultLogLevel());
        //初始化ConfigHelper
        getConfigHelper();
        /**
         * 1.获取IMEI,isMainProgress || isVProgress : 通知获取过IMEI
         * 2.初始化打印日志器
         */
        BaseApplicationLike.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                initImei(isMainProgress || isVProgress);
            }
        }, true);

        //清除 指定host
        CheckMosHostAty.checkHost(null);
        // One RequestBuilder is shared by initHttp and initAsync, so HTTP, reporting and push
        // resolve the same domains.
        RequestBuilder requestBuilder = appHelper.createRequestBuilder();
        initHttp(requestBuilder, context);
        Logger.info(TAG, "init base configure end ...");

        if (isMainProgress || isVProgress) {
            initSdks(context, isMainProgress);
        }

        if (isMainProgress) {
            // Lifecycle callbacks are registered only here, so in other processes foregroundCount
            // stays 0 and isForeground returns false.
            initAsync(requestBuilder, context);
            registerActivityLifecycleCallbacks(context);
            initAnalytics(context);
            //自定义基础初始化
            Logger.info(TAG, "init base runOnce...");
            onBaseInit();
        }

    }

    private void initImei(boolean progress) {
        // Both the HTTP logger and the IMEI report are skipped outside the main and ":v"
        // processes.
        if (progress) {
            //初始http请求日志
            appHelper.initHttpLogger();
            //初始化上报IMEI
            if (appHelper.isSafeMode()) {
                // The IMEI is read from the base shared preferences and handed to the reporter
                // only in safe mode.
                String imei = getSpHelper().getString("SP_PERMISSION_IMEI");
                EventReporter.getInstance().setImei(imei);
            }
        }
    }

    private void initSdks(BaseApplication context, boolean isMainProgress) {
        //初始化System download
        DownloadInitializer.init(context);
        //初始化System version
        SystemVersion.init(context);
        if (isMainProgress) {
            //初始化版本控制
            initVersionCheck(context);
        }
    }

    private void initAsync(final RequestBuilder requestBuilder, final BaseApplication context) {
        BaseApplicationLike.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                //调低IO线程的优先级
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // Runs on the lowered-priority IO thread, so push setup and patching do not
                // compete with the UI thread during startup.
                AppInitializer.init(context);
                appHelper.initReport();
                initPush(requestBuilder, context);
                if (appHelper.isPatchEnabled()) {
                    // A failing patch init is printed and swallowed, so it cannot end the IO task
                    // or the app.
                    try {
                        PatchInitializer.init(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void initHttp(RequestBuilder requestBuilder, BaseApplication context) {
        HttpClient.getInstance().init(context);
        HttpClient.getInstance().setDefaultSizes(appHelper.getDefaultSizes());

        String host = null;
        // Host status 2 selects the test domain; any other status uses the fixed platform host
        // when useAtvApiDomain is true, else the normal domain.
        if (requestBuilder.getHostStatus() == 2) {
            host = requestBuilder.getTestDomainName();
        } else {
            host = PlatformUtils.useAtvApiDomain() ? "platform-api.example" : requestBuilder.getDomainName();
        }

        // Collects the debug-dependent interval value, safe-mode flag, host filter, chosen host,
        // start event id and logging flag for GeneralnessClient.
        EventReporterConfig eventReporterConfig = new EventReporterConfig(
                debugEnabled ? 5000L : 0L,
                "",
                !appHelper.isSafeMode(),
                requestBuilder.isEnableHostFilter(),
                host,
                (short) appHelper.getAppStartEventId(),
                appHelper.isLoggingEnabled()
        );

        ShowPageEventUtils.setReportPage(appHelper.initReportPage());

        //设置 Eventcollector 地址
        String[] eventCollectorUrl = appHelper.getDefaultStrings();
        // The array is read as a host followed by a port; a second element that is not numeric
        // makes parseInt throw NumberFormatException here.
        if(eventCollectorUrl.length > 1){
            EventReporter.getInstance().setAllReporterHost(eventCollectorUrl[0],Integer.parseInt(eventCollectorUrl[1]));
        }

        //初始化 http
        GeneralnessClient.getInstance().init(context, requestBuilder, eventReporterConfig);

    }

    private void initAnalytics(BaseApplication context) {
        // Online-duration tracking is started with the reporter's event id only when the delegate
        // reports debuggable.
        if (appHelper.isDebuggable()) {
            AppOnLineDurationManager.getInstance().init(EventReporter.getInstance().getEventId());
        }

        if (debugEnabled) {
            UiMonitor.getInstance(context).start();
        }
    }

    private void initVersionCheck(BaseApplication context) {
        if (appHelper.shouldInitPush()) {
            VersionManager.getInstance().init(context);
        }
    }

    private void initPush(RequestBuilder requestBuilder, BaseApplication application) {
        if (appHelper.getPushHandler() == null) {
            return;
        }

        // No push client is started when the delegate has no push handler or no prefix is stored,
        // leaving pushBuilder null.
        String spKey = SecretUtils.decrypt(false, ENCRYPTED_SP_KEY, 48);
        String pushHostPrefix = SpUtils.get(application, spKey, "");

        if (TextUtils.isEmpty(pushHostPrefix)) {
            return;
        }

        String host;
        // Reads host status from HttpClient after initHttp, not from the RequestBuilder used
        // there.
        int hostStatus = HttpClient.getInstance().getHostStatus();
        if (hostStatus == 2) {
            host = requestBuilder.getTestDomainName();
        } else {
            host = requestBuilder.getDomainName();
        }

        // With prefix "push" and host "api.example.com" the push host becomes
        // "push.api.example.com".
        StringBuilder pushUrl = new StringBuilder(pushHostPrefix).append(".");
        String mosHost = SystemPropertyUtils.get("ro.mos.host", null);

        // When host filtering is on, a non-empty ro.mos.host system property replaces the domain
        // after the prefix.
        if (requestBuilder.isEnableHostFilter() && !TextUtils.isEmpty(mosHost)) {
            host = mosHost;
        }
        pushUrl.append(host);

        //初始化 Push
        pushBuilder = new PushBuilder()
                .setPushHost(pushUrl.toString())
                .setPushId(SpUtils.get(application, PUSH_ID, Integer.valueOf(0)))
                .setPushMsgHandler(appHelper.getPushHandler())
                .setOffline(hostStatus == 1);
        // Host status 1 marks the push client offline.
        PushClient.getInstance().start(application, pushBuilder);
    }


    @Override
    public void onTerminate() {
        if (debugEnabled) {
            UiMonitor.stop();
        }
        super.onTerminate();
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Application getContext() {
        // Falls back to BaseApplicationLike when the app is not running through this class.
        return instance == null ? BaseApplicationLike.getContext() : instance;
    }

    /**
     * Synchronized so concurrent calls do not finish and clear the list at the same time.
     */
    public static synchronized void finishAllActivities() {
        if (instance == null) {
            BaseApplicationLike.clearActivities();
            return;
        }

        for (Activity activity : activities) {
            if (activity != null) {
                // Activities already finishing are skipped to avoid finishing twice.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
        // Later onActivityDestroyed removals find nothing to remove after this clear.
        activities.clear();
    }

    public static synchronized SpHelper getSpHelper() {
        // Every call goes through ConfigHelper for the private "SP_BASE" file of the current
        // context.
        return getConfigHelper().getSpHelper(getContext(), "SP_BASE", Context.MODE_PRIVATE, false);
    }

    public static synchronized ConfigHelper getConfigHelper() {
        return AppUtils.getConfigHelper(getContext());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.info(TAG, "onLowMemory.........");
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        Logger.info(TAG, activity.getLocalClassName() + " : onActivityCreated()");
        if (firstActivityCreated) {
            firstActivityCreated = false;
            //修改CACHE线程的优先级
            BaseApplicationLike.runOnCacheThread(new Runnable() {
                @Override
                public void run() {
                    // Raises the cache thread to foreground priority and prepares HttpClient once,
                    // when the first activity appears.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                    HttpClient.getInstance().prepare(null);
                }
            });
        }
        firstActivityPending = true;
        // Each created activity is kept until destroyed so finishAllActivities can reach it.
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.info(TAG, activity.getLocalClassName() + " : onActivityStarted");
        //更换Ip，清除指定IP
        CheckMosHostAty.checkHost(activity);
        firstActivityPending = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.info(TAG, activity.getLocalClassName() + " : onActivityResumed");
        // A weak reference, so holding the current activity does not keep it alive after it is
        // destroyed.
        currentActivity = new WeakReference<>(activity);
        foregroundCount++;
        // Cancels a background check posted by the previous pause, which is what makes quick
        // switches invisible.
        BaseApplicationLike.getHandler().removeCallbacks(backgroundCheck);

        if (firstActivityPending) {
            firstActivityPending = false;
            updateTitle(activity);
        }

        BaseApplicationLike.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                AppOnLineDurationManager.getInstance().start();
                // Starts push on every resume with whatever pushBuilder holds, which is null until
                // initPush has built it on the IO thread.
                PushClient.getInstance().start(getContext(), pushBuilder);
            }
        }, true);

    }

    private void updateTitle(@NonNull Activity activity) {
        String title;
        try {
            // If the delegate's check throws, the title is left unchanged and activityAllowed
            // keeps its previous value.
            activityAllowed = getApplicationHelper().isExposureReportAllowed(activity);
        } catch (Exception ignore) {
            return;
        }

        Logger.debug(TAG, "当前页面是否属于页面曝光黑名单：" + !activityAllowed);

        if (activityAllowed) {
            // When exposure is allowed the activity must extend BaseActivity; otherwise a
            // ClassCastException is posted to the UI thread and the cast below throws as well.
            if (!(activity instanceof BaseActivity)) {
                BaseApplicationLike.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        throw new ClassCastException("This Activity is not extends com.lordara.base.app.BaseActivity.");
                    }
                });
            }
            BaseActivity baseActivity = (BaseActivity) activity;
            String currentReportNamePage = baseActivity.getReportPageName();
            if (TextUtils.isEmpty(currentReportNamePage)) {
                currentReportNamePage = "";
            }
            // A page named "Home" with params {"id":1} gives the title "Home*{"id":1}"; a null
            // page name becomes "" so the title starts with "*".
            StringBuilder titleBuilder = new StringBuilder(currentReportNamePage);
            Map<String, Object> reportParams = baseActivity.getReportParams();
            String paramsJson = "";
            try {
                paramsJson = EventReporter.GSON.toJson(reportParams);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
            title = titleBuilder.append("*").append(paramsJson).toString();
        } else {
            try {
                // For pages not allowed, the existing title is kept, or the local class name if
                // reading it throws.
                title = activity.getTitle().toString();
            } catch (Exception ignore) {
                title = activity.getLocalClassName();
            }
        }
        Logger.verbose(TAG, "aty title = " + title);
        activity.setTitle(title);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.info(TAG, activity.getLocalClassName() + " : onActivityPaused");
        // Paired with the increment in onActivityResumed; a negative result is clamped by
        // backgroundCheck.
        foregroundCount--;
        Logger.info(TAG, "mForegroundCount : " + foregroundCount);
        // The 500 ms delay is the window in which the next resume must arrive to count as staying
        // in the foreground.
        BaseApplicationLike.postDelayed(backgroundCheck, 500L);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.info(TAG, activity.getLocalClassName() + " : onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.info(TAG, activity.getLocalClassName() + " : onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.info(TAG, activity.getLocalClassName() + " : onActivityDestroyed()");
        // Removing here keeps the list to live activities; a missing entry is ignored.
        activities.remove(activity);
    }

    public static boolean isDebug() {
        return instance == null ? BaseApplicationLike.isDebug() : debugEnabled;
    }

    public static boolean isForeground() {
        // True when at least one resume has not been matched by a pause.
        return instance == null ? BaseApplicationLike.isForeground() : foregroundCount > 0;
    }

    public static BaseAppDelegate getApplicationHelper() {
        return appHelper == null ? BaseApplicationLike.getApplicationHelper() : appHelper;
    }

    /**
     * 创建应用辅助配置
     *
     * @return BaseAppDelegate
     */
    public abstract BaseAppDelegate createAppHelper();

    /**
     * 基础配置只初始化一次 需要被初始化的配置
     */
    protected void onBaseInit() {

    }

}
