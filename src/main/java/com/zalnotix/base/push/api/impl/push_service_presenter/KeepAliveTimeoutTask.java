/*
 * Runs once after the timeout delay. If no reply was flagged meanwhile, it stops the controller's
 * SocketReadTask and passes a SocketException to its handleError.
 */
package com.zalnotix.base.push.api.impl.push_service_presenter;

import com.lordara.base.debug.logger.Logger;

import java.net.SocketException;
import java.util.concurrent.atomic.AtomicBoolean;

public class KeepAliveTimeoutTask implements Runnable {

    /**
     * Reset to false by scheduleTimeout and set by onKeepAliveReply; this task only reads it.
     */
    AtomicBoolean receivedReply = new AtomicBoolean(false);

    private KeepAliveController controller;

    KeepAliveTimeoutTask(KeepAliveController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Logger.warn("PushMsg", "Is receiving keep alive msg time out ? : " + !receivedReply.get());
        if (!receivedReply.get()) {
            //心跳包发送后，没有收到服务器的回复，表示推送服务器断开跟客户端连接，需要重新连接推送服务器
            controller.readTask.stop();
            controller.readTask.handleError(null, new SocketException("心跳包发送后，没有收到服务器的回复，表示推送服务器已经断开跟客户端连接，需要重新连接推送服务器"));
        }
    }
}
