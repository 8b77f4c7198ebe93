/*
 * Routes broadcast intents to a PushServiceControl: screen-on, connectivity changes and the
 * restart action that PushSocketManager.checkSocketStatus sends when its socket is missing or
 * closed. Other actions match no case and are ignored.
 */
package com.zalnotix.base.push.api.impl.push_service_presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lordara.base.utils.NetUtils;
import com.zalnotix.base.push.api.impl.control.PushServiceControl;

public class PushServiceBR extends BroadcastReceiver {


    private PushServiceControl controller;

    public PushServiceBR(PushServiceControl controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                    controller.onScreenOn();

                    break;
                case "com.zalnotix.base.push.ACTION_RESTART_PUSH_SERVICE":
                    controller.restartPushService();
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // Connectivity is queried again rather than read from the intent extras, so
                    // the branch reflects the state when the broadcast is handled.
                    boolean isConnected = NetUtils.isNetworkConnected(context.getApplicationContext());
                    if (isConnected) {
                        controller.onNetworkConnected();
                    } else {
                        controller.onNetworkDisconnected();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
