/*
 * Contract that PushService drives: start and stop on lifecycle and network events,
 * checkSocketStatus on screen-on, send for frames from PushClient, and the Messenger that carries
 * received messages.
 */
package com.zalnotix.base.push.api;

import android.os.Messenger;

/**
 * The push service's view of its connection: start, stop, send and the Messenger that receives
 * pushed messages.
 */
public interface PushPresenter {
    void start();

    void stop();

    void send(short type, Object data);

    void setMessenger(Messenger messenger);

    Messenger getMessenger();

    void checkSocketStatus();
}
