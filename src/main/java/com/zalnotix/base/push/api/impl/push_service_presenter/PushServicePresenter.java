/*
 * Implements PushPresenter by forwarding every call unchanged to one PushSocketManager built in
 * the constructor from the given Context and Handler. start begins an asynchronous connect, and
 * stop closes the connection and cancels pending retries.
 */
package com.zalnotix.base.push.api.impl.push_service_presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Messenger;

import com.zalnotix.base.push.api.PushPresenter;

public class PushServicePresenter implements PushPresenter {
    private PushSocketManager socketManager;

    public PushServicePresenter(Context context, Handler handler) {
        socketManager = new PushSocketManager(context, handler);
    }

    @Override
    public void start() {
        socketManager.startConnect();
    }

    @Override
    public void stop() {
        socketManager.stop();
    }

    @Override
    public void send(short type, Object data) {
        socketManager.sendMsg(type, data);
    }

    @Override
    public void setMessenger(Messenger messenger) {
        socketManager.setMessenger(messenger);
    }

    @Override
    public Messenger getMessenger() {
        return socketManager.getMessenger();
    }

    @Override
    public void checkSocketStatus() {
        socketManager.checkSocketStatus();
    }
}
