/*
 * Sets up the app's shared state at startup. init keeps the application context and sizes both TV
 * layout helpers to a 1920x1080 design. It then initializes the core and config singletons,
 * logging and device info, and finally the client for the "sdkManager" host that ServerConfig
 * resolves. The two background services start only when the app is on top at init time.
 */
package com.gartera.sdk.init;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;

import com.gartera.config.AppConfig;
import com.gartera.config.AppConfig2;
import com.gartera.config.AppConfig3;
import com.gartera.config.AppConfig4;
import com.gartera.config.SdkCore;
import com.gartera.config.ServerConfig;
import com.gartera.service.CheckTokenService;
import com.gartera.service.TimeSyncService;
import com.gartera.util.DeviceInfo;
import com.gartera.util.ForegroundUtil;
import com.gartera.util.LogUtil;
import com.gartera.util.PPCoreUtil;
import com.zalnotix.base.generalness.GeneralnessClient;
import com.zalnotix.tvlayout.TvScreenConfig;
import com.zalnotix.ui.tvlayout.TvLayoutHelper;

/**
 * Process-wide holder of the application context. getContext, getResources and getString depend
 * on init having run first.
 */
public class SdkInitializer {
    /**
     * Created on the first getInstance call and then reused for the whole process.
     */
    private static SdkInitializer instance;
    private Context mContext;

    private SdkInitializer(){
    }

    public static SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public void init(@NonNull Context context) {
        // The application context is kept, not the passed one, so the stored context outlives any
        // activity that calls init.
        mContext = context.getApplicationContext();
        TvLayoutHelper.init(context, 1920, 1080);
        TvScreenConfig.init(context, 1920, 1080);

        SdkCore.getInstance().init(context);
        AppConfig.getInstance().init(context);
        // The lock is turned off on every init, whatever AppConfig.init loaded just before.
        AppConfig.getInstance().setOpenLock(false);
        if (!AppConfig.getInstance().isPhone()) {
            PPCoreUtil.initPPCore(context);
        }
        // startBackgroundServices reads mContext, so it must run after the context is stored
        // above.
        startBackgroundServices();
        AppConfig2.getInstance().init(context);
        ServerConfig.getInstance().init(context);
        AppConfig4.getInstance().init(context);
        AppConfig3.getInstance().init(context);
        LogUtil.init(context);
        DeviceInfo.getInstance().init(context);

        // ServerConfig.init has already run above, so initHost here sees the loaded server
        // settings.
        GeneralnessClient.getInstance().init(context, ServerConfig.getInstance().initHost("sdkManager"), null);
    }

    private void startBackgroundServices() {
        // If the app is not in the foreground, neither service is started and nothing retries
        // later.
        if (!ForegroundUtil.isAppOnTop(mContext)) {
            return;
        }

        // 启动之后台服务
        mContext.startService(new Intent(mContext, TimeSyncService.class));
        mContext.startService(new Intent(mContext, CheckTokenService.class));
    }

    public Context getContext(){
        return mContext;
    }

    public Resources getResources(){
        // Returns null before init has run.
        return mContext == null ? null : mContext.getResources();
    }

    public String getString(int id) {
        // Returns "" before init has run.
        return mContext == null ? "" : mContext.getResources().getString(id);
    }

}
