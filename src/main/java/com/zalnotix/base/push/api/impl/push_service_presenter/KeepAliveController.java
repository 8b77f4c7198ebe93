/*
 * Drives the heartbeat for one SocketReadTask by posting two runnables on that task's Handler: a
 * ping after the keepalive interval and a timeout check after PushConfig.keepAliveTimeout.
 * parseKeepAlive sets the interval from the server's reply before scheduling. scheduleTimeout
 * clears the timeout task's receivedReply flag and onKeepAliveReply sets it. If the flag is still
 * false when the task runs, the connection is torn down. stopKeepAlive removes both callbacks and
 * drops the tasks.
 */
package com.zalnotix.base.push.api.impl.push_service_presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.lordara.base.debug.logger.Logger;
import com.zalnotix.base.push.api.impl.PushConfig;

import org.json.JSONException;
import org.json.JSONObject;

class KeepAliveController {

    private long keepAliveInterval;//向服务器发送心跳包的间隔时间
    private KeepAliveTimeoutTask timeoutTask = new KeepAliveTimeoutTask(this);//向服务器发送心跳之后，接收心跳包返回的超时检测任务，若超时未检测到心跳包，则表示Socket已经断开连接
    private KeepAlivePingTask pingTask;//定时发送心跳包到服务器的任务
    SocketReadTask readTask;//与socket相关的服务类

    KeepAliveController(SocketReadTask readTask) {
        this.readTask = readTask;
    }

    /**
     * 解析心跳包间隔时间
     *
     * @param str 服务器返回的心跳包间隔时间
     */
    KeepAliveController parseKeepAlive(String str) throws JSONException {
        // Reset first so a missing key, a null value or an empty string falls back to the default.
        // Example: "" or {"keepalive":0} gives PushConfig.defaultKeepAliveInterval, while
        // {"keepalive":30000} gives 30000 ms. Input that is not JSON throws JSONException before
        // the fallback.
        keepAliveInterval = 0L;
        if (!TextUtils.isEmpty(str)) {
            JSONObject jsonObject = new JSONObject(str);
            if (!jsonObject.isNull("keepalive")) {
                keepAliveInterval = jsonObject.getLong("keepalive");
            }
        }
        keepAliveInterval = keepAliveInterval > 0 ? keepAliveInterval : PushConfig.defaultKeepAliveInterval;
        Logger.info("PushMsg", "Success to connect，the keepalive interval is " + keepAliveInterval + " ms , and time out is  " + PushConfig.keepAliveTimeout + " ms !");
        return this;
    }


    /**
     * 1，发送定时发送心跳包的时间
     */
    KeepAliveController scheduleKeepAlive() {
        // Removing the pending ping before reposting keeps at most one of this controller's pings
        // queued, and the task instance is reused.
        cancelPing();
        pingTask = pingTask == null ? new KeepAlivePingTask(this) : pingTask;
        getHandler().postDelayed(pingTask, keepAliveInterval);
        return this;
    }


    /**
     * 收到服务器心跳包时的回调
     */
    void onKeepAliveReply() {
        // Only sets the flag; the pending timeout task reads it when it fires. After
        // stopKeepAlive there is no task, and a late reply is ignored.
        KeepAliveTimeoutTask task = timeoutTask;
        if (task == null) {
            return;
        }
        task.receivedReply.set(true);
        Logger.debug("PushMsg", "Get keep alive msg reply from server ：" + task.receivedReply);
    }

    /**
     * 设置向服务器发送心跳之后，接收心跳包返回的超时检测任务的间隔时间
     */
    KeepAliveController scheduleTimeout() {
        cancelTimeout();
        timeoutTask = timeoutTask == null ? new KeepAliveTimeoutTask(this) : timeoutTask;
        // Cleared on every scheduling so a reply to an earlier ping cannot satisfy this window.
        timeoutTask.receivedReply.set(false);
        getHandler().postDelayed(timeoutTask, PushConfig.keepAliveTimeout);
        return this;
    }


    /***
     * 取消心跳包的定时发送任务
     ***/
    void stopKeepAlive() {
        // Callbacks are removed while the fields still hold the tasks; the next schedule call
        // creates new ones.
        cancelAll();
        pingTask = null;
        timeoutTask = null;
    }


    private Handler getHandler() {
        return readTask.handler;
    }

    private void cancelAll() {
        cancelPing();
        cancelTimeout();
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            getHandler().removeCallbacks(timeoutTask);
        }
    }

    private void cancelPing() {
        if (pingTask != null) {
            getHandler().removeCallbacks(pingTask);
        }
    }
}
