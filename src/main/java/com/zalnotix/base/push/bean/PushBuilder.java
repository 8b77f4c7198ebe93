/*
 * Fluent holder of push settings; each setter returns this. PushClient.start copies the host, id
 * and offline flag into PushConfig and wraps the handler in a Messenger.
 */
package com.zalnotix.base.push.bean;

import android.os.Handler;

/**
 * Push settings handed to PushClient.start.
 */
public class PushBuilder {
    /**
     * A null or empty host makes PushClient.start return without starting the service.
     */
    private String pushHost;
    private int pushId;
    private Handler pushMsgHandler;
    private boolean offline;

    public PushBuilder setPushHost(String pushHost) {
        this.pushHost = pushHost;
        return this;
    }

    public PushBuilder setPushId(Integer pushId) {
        // A null Integer is stored as 0, so callers may pass a missing id without an unboxing
        // NullPointerException.
        this.pushId = pushId == null ? 0 : pushId;
        return this;
    }

    /**
     * The handler receives each new message as what=312, with a PushMsgEvent under
     * "MSG_RECEIVE_CONTENT" in its data Bundle.
     */
    public PushBuilder setPushMsgHandler(Handler pushMsgHandler) {
        this.pushMsgHandler = pushMsgHandler;
        return this;
    }

    public PushBuilder setOffline(boolean offline) {
        this.offline = offline;
        return this;
    }

    public String getPushHost() {
        return pushHost;
    }

    public int getPushId() {
        return pushId;
    }

    public Handler getPushMsgHandler() {
        return pushMsgHandler;
    }

    public boolean isOffline() {
        return offline;
    }
}
