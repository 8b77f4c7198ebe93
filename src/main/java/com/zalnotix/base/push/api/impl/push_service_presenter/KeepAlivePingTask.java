/*
 * Runnable for one heartbeat. The reply timeout is armed before the send, so the wait is covered
 * even when a reply arrives at once.
 */
package com.zalnotix.base.push.api.impl.push_service_presenter;

/**
 * Sends a heartbeat and arms the reply timeout; the next ping is scheduled when the reply comes.
 */
class KeepAlivePingTask implements Runnable {
    private final KeepAliveController controller;

    KeepAlivePingTask(KeepAliveController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.scheduleTimeout();
        controller.readTask.sendKeepAlive();
    }
}
