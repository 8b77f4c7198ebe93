/*
 * Process-wide entry point linking the app to the push service. start copies the settings into
 * PushConfig, wraps the app's handler in a Messenger and starts PushService. PushService later
 * reads that Messenger through getMessenger and registers its connection through setPresenter.
 * send forwards a frame to the registered presenter, or drops it while the service has not
 * registered one or after it has cleared it on destroy.
 */
package com.zalnotix.base.push;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import com.lordara.base.debug.logger.Logger;
import com.zalnotix.base.push.api.PushPresenter;
import com.zalnotix.base.push.api.impl.PushConfig;
import com.zalnotix.base.push.api.impl.PushService;
import com.zalnotix.base.push.bean.PushBuilder;
import com.zalnotix.base.push.bean.PushMsgSend;

/**
 * App-facing push entry: keeps the settings, starts PushService (same process) and forwards
 * sends to its connection.
 */
public class PushClient {
    private static final String TAG = "PushMsg";
    /**
     * Double-checked locking. volatile keeps another thread from seeing a partly built instance.
     */
    private static volatile PushClient instance;
    private PushBuilder builder;
    private Messenger messenger;
    private volatile PushPresenter presenter;

    public static PushClient getInstance() {
        if (instance == null) {
            synchronized (PushClient.class) {
                if (instance == null) {
                    instance = new PushClient();
                }
            }
        }
        return instance;
    }

    /**
     * Starts push with the given settings, or with the last ones when builder is null. Without
     * settings (no push host) push stays idle.
     */
    public synchronized void start(Context context, PushBuilder builder) {
        if (builder != null) {
            this.builder = builder;
            PushConfig.onlineHost = builder.getPushHost();
            PushConfig.isOffline = builder.isOffline();
            PushConfig.pushId = builder.getPushId();
            // A non-null builder always replaces the Messenger. A running service picks up the new
            // one only on its next onStartCommand.
            messenger = builder.getPushMsgHandler() == null ? null : new Messenger(builder.getPushMsgHandler());
        }
        // A null builder with no earlier settings, or a missing push host, leaves the service
        // unstarted.
        if (context == null || this.builder == null || TextUtils.isEmpty(this.builder.getPushHost())) {
            return;
        }
        try {
            context.startService(new Intent(context, PushService.class));
        } catch (Exception e) {
            // Android 8+ refuses background starts; the next activity resume starts it again.
            Logger.warn(TAG, "start push service failed : " + e);
        }
    }

    /**
     * The Messenger of the app's push handler, or null.
     */
    public synchronized Messenger getMessenger() {
        return messenger;
    }

    public void setPresenter(PushPresenter presenter) {
        this.presenter = presenter;
    }

    public void send(PushMsgSend msg) {
        // The presenter is read into a local once, so a concurrent setPresenter(null) cannot slip
        // in between the null check and the call.
        PushPresenter p = presenter;
        if (p == null) {
            Logger.warn(TAG, "push service is not running, drop message type " + msg.type);
            return;
        }
        p.send(msg.type, msg.data);
    }
}
