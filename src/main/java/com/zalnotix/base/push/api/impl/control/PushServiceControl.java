/*
 * Callbacks from PushServiceBR, implemented by PushService, where each maps to a presenter start,
 * stop or status check.
 */
package com.zalnotix.base.push.api.impl.control;

/**
 * What the push service does on the broadcasts PushServiceBR maps.
 */
public interface PushServiceControl {
    void onScreenOn();

    void restartPushService();

    void onNetworkConnected();

    void onNetworkDisconnected();
}
