/*
 * Android service hosting the push connection. onCreate starts a handler thread for status
 * messages and creates PushServicePresenter. It then registers the presenter with PushClient so
 * send can reach it, and registers PushServiceBR for screen-on, restart and connectivity
 * broadcasts, which call back into the PushServiceControl methods. Each start command refreshes
 * the Messenger and starts the connection. onDestroy undoes onCreate in roughly reverse order.
 */
package com.zalnotix.base.push.api.impl;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.lordara.base.debug.logger.Logger;
import com.zalnotix.base.push.PushClient;
import com.zalnotix.base.push.api.PushPresenter;
import com.zalnotix.base.push.api.impl.control.PushServiceControl;
import com.zalnotix.base.push.api.impl.push_service_presenter.PushServicePresenter;
import com.zalnotix.base.push.api.impl.push_service_presenter.PushServiceBR;

/**
 * Runs the push connection: owns the presenter, the status/heartbeat handler thread and the
 * runtime PushServiceBR. Received messages go to the Messenger of the app's push handler.
 */
public class PushService extends Service implements PushServiceControl {
    private static final String TAG = "PushMsg";
    private HandlerThread thread;
    private PushPresenter presenter;
    private PushServiceBR receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("PushService");
        thread.start();
        // Bound to the HandlerThread's looper, so status messages from the presenter are handled
        // off the main thread.
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 257 connecting, 259 disconnected, 260 connected, 261 retry scheduled
                Logger.info(TAG, "push status " + msg.what);
            }
        };
        presenter = new PushServicePresenter(getApplicationContext(), handler);
        // Registered in onCreate, before any start command, so PushClient.send can reach the
        // presenter as soon as the service exists.
        PushClient.getInstance().setPresenter(presenter);
        receiver = new PushServiceBR(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction("com.zalnotix.base.push.ACTION_RESTART_PUSH_SERVICE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read again on every start command, so a handler set by a later PushClient.start reaches
        // the presenter.
        presenter.setMessenger(PushClient.getInstance().getMessenger());
        // A connected, initialised socket makes this a no-op.
        presenter.start();
        // START_STICKY asks the system to recreate the service after its process is killed. This
        // method does not read the intent, so the null intent of such a restart is harmless.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        // Cleared before stop so that PushClient.send drops new frames instead of passing them to
        // a stopping presenter.
        PushClient.getInstance().setPresenter(null);
        presenter.stop();
        // Quit last; any status messages still queued on the thread are discarded.
        thread.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onScreenOn() {
        presenter.checkSocketStatus();
    }

    @Override
    public void restartPushService() {
        // Stop comes before start so the old socket is closed before a new connection is made.
        presenter.stop();
        presenter.start();
    }

    @Override
    public void onNetworkConnected() {
        presenter.start();
    }

    @Override
    public void onNetworkDisconnected() {
        // Closes the socket, so the reconnect starts from a clean state.
        presenter.stop();
    }
}
