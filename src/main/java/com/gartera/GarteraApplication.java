/*
 * Application class that installs MultiDex, sets a crash callback and, in the main process only,
 * runs a chain of service, SDK, ad and report initialisations. The base class calls
 * createAppHelper, which sets CrashHandler2 as the crash callback, runs initBaseConfigure and
 * returns a new GarteraAppConfig. initBaseConfigure also adds activity classes to
 * GarteraAppConfig's static list, which that delegate later returns as its blacklisted pages.
 */
package com.gartera;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.lordara.base.app.BaseAppDelegate;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.debug.CrashHandler;
import com.lordara.base.utils.AppUtils;
import com.lordara.base.utils.ProcessUtils;
import com.lordara.base.utils.SystemPropertyUtils;
import com.gartera.activity.GarteraTestActivity;
import com.gartera.activity.WebActivity;
import com.gartera.report.ReportHelper;
import com.gartera.download.DownloadActivity;
import com.gartera.manager.ClearManager;
import com.gartera.manager.LocalHttpServer;
import com.gartera.manager.ServerUpdateTask;
import com.gartera.ad.Ad2Manager;
import com.gartera.ad.AdLogManager;
import com.gartera.manager.init.ServiceInitializer;
import com.gartera.sdk.init.SdkInitializer;
import com.gartera.util.AesUtils;
import com.gartera.util.DeviceInfo;
import com.zalnotix.ui.tvlayout.TvLayoutHelper;

public class GarteraApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init();
    }

    @Override
    protected void onBaseInit() {
        super.onBaseInit();
    }

    private void initBaseConfigure(){
        // 如果是主进程就做初始化
        if (TextUtils.equals(getPackageName(), ProcessUtils.getProcessName(this))) {
            // Secondary processes skip this whole block, so none of these managers are initialised
            // there.
            TvLayoutHelper.init();
            ServiceInitializer.getInstance().init(this);

            SdkInitializer.getInstance().init(this);

            new ServerUpdateTask().execute();
            AesUtils.init();

            new ClearManager().checkAndClear();

            // DeviceInfo is fetched once, and its values feed both the ad source id and
            // AdLogManager.
            DeviceInfo deviceInfo = DeviceInfo.getInstance();

            LocalHttpServer.getInstance().start();
            ReportHelper.getInstance().init(this);
            Ad2Manager.getInstance().init(this);
            // Ad2Manager is initialised before its source id is set from the same DeviceInfo
            // instance.
            Ad2Manager.getInstance().setSourceId(deviceInfo.getSourceId());
            // The uuid is a system property read separately from DeviceInfo and passed to
            // AdLogManager alongside the device fields.
            String uuid = SystemPropertyUtils.get("ro.mos.uuid");
            AdLogManager.getInstance().init(deviceInfo.getDeviceId(),uuid,deviceInfo.getModel(),deviceInfo.getBrand(),deviceInfo.getMac(),deviceInfo.getChannel(), deviceInfo.getSourceId(), deviceInfo.getAppVersion());

            // Every class registered here comes back from GarteraAppConfig.getBlacklistedPages.
            GarteraAppConfig.registerActivity(DownloadActivity.class);
            GarteraAppConfig.registerActivity(WebActivity.class);
            GarteraAppConfig.registerActivity(GarteraTestActivity.class);
            GarteraAppConfig.registerActivity(ServiceInitializer.getInstance().getActivityClass());
        }
    }

    @Override
    public BaseAppDelegate createAppHelper() {
        // Initialisation runs when the base class asks for the delegate, before the GarteraAppConfig
        // instance exists.
        CrashHandler.INSTANCE.setCrashCallback(new CrashHandler2(this));
        // The crash callback is set first, so it is in place before any of the main-process
        // initialisations run.
        initBaseConfigure();
        return new GarteraAppConfig();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs while the base context is being attached, which is before
        // onCreate, so classes in secondary dex files can load from onCreate onward.
        MultiDex.install(this);
    }
}
