/*
 * Owns the push server TCP connection and its reconnect policy. startConnect submits this object
 * to ThreadHelper.SendPool, and run calls initSocket. initSocket opens a socket on port 9990,
 * starts a SocketReadTask on TaskPool and sends the device init data. Failures while connecting or
 * sending reach reportInitResult or onConnectFailed, which call retryConnect. retryConnect closes
 * the connection and schedules RetryInitTask with a random delay that grows with retryCount, and
 * that task calls startConnect again.
 */
package com.zalnotix.base.push.api.impl.push_service_presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lordara.base.debug.logger.Logger;
import com.lordara.base.utils.LogUtils;
import com.lordara.base.utils.NetUtils;
import com.lordara.base.utils.SecretUtils;
import com.lordara.base.utils.SpUtils;
import com.zalnotix.base.push.PushClient;
import com.zalnotix.base.push.api.impl.PushConfig;
import com.zalnotix.base.push.bean.PushInitData;
import com.zalnotix.base.push.bean.PushMsgEvent;
import com.zalnotix.base.push.bean.PushMsgSend;
import com.zalnotix.base.push.report.PushLogger;
import com.zalnotix.base.push.thread.ThreadHelper;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

class PushSocketManager implements Runnable {

    /**
     * Volatile because send tasks and checkSocketStatus read it outside the synchronized methods
     * that replace it.
     */
    private volatile Socket socket;
    /**
     * 操作Socket的异步任务
     */
    private SocketReadTask readTask;
    /**
     * readTask的异步Future
     */
    private Future<?> readFuture;
    /**
     * Socket初始化状态标志
     */
    private AtomicBoolean initialized;
    /**
     * 定义连接Socket的时间，{@link #reportInitResult(boolean, String, long)} 使用
     */
    private AtomicLong lastConnectTime;
    /**
     * 定时重连的任务
     */
    private RetryInitTask retryTask;
    /**
     * 定时重连的异步Future
     */
    private Future<?> retryFuture;
    /**
     * 当前重试次数，用于计算重连延迟
     */
    private int retryCount;
    private Handler handler;
    /**
     * 离线推送服务器地址
     */
    private String offlineHost;
    /**
     * 接收推送消息的Messenger
     */
    private Messenger messenger;
    private Context context;
    private Future<?> runFuture;

    PushSocketManager(Context context, Handler handler) {
        lastConnectTime = new AtomicLong(0);
        // Starts true. Besides marking a finished init, it gates retryConnect, which schedules
        // only while the flag is true and clears it when it does, so one retry is pending at a
        // time. initSocket and resetAndConnect set it again.
        initialized = new AtomicBoolean(true);
        // Counts from 1; RetryInitTask adds one before each retry, and resetAndConnect returns it
        // to 1.
        retryCount = 1;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        initSocket();
    }

    void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    public Messenger getMessenger() {
        return messenger;
    }


    /**
     * 1，检测网络状态
     * 2，检测Socket可用状态
     */
    public void checkSocketStatus() {
        boolean isConnected = NetUtils.isNetworkConnected(context);
        if (!isConnected) {
            LogUtils.warn("PushMsg", "checkSocketStatus : 网络不可用，无需检测Socket状态");
            return;
        }
        // Read once: closeConnection may null the field on another thread.
        Socket current = socket;
        if (current == null || current.isClosed()) {
            Intent intent = new Intent("com.zalnotix.base.push.ACTION_RESTART_PUSH_SERVICE");
            context.sendBroadcast(intent);
            LogUtils.debug("PushMsg", "checkSocketStatus : Socket状态为不可用，发送广播，重启推送服务");
        } else {
            LogUtils.debug("PushMsg", "checkSocketStatus : Socket状态为可用");
        }
    }

    /***
     * 子线程socket接收到数据，将数据发送到主线程
     * */
    void dispatchReceived(int length, String content) throws RemoteException {
        if (messenger == null) {
            return;
        }

        // Code 312, with the content wrapped in a PushMsgEvent under MSG_RECEIVE_CONTENT.
        // Messenger.send throws RemoteException if the receiving side is gone.
        Message msg = Message.obtain(null, 312);
        Bundle data = new Bundle();
        PushMsgEvent event = new PushMsgEvent(length, content);
        data.putParcelable("MSG_RECEIVE_CONTENT", event);
        msg.setData(data);
        messenger.send(msg);
    }


    /**
     * 1，creating socket safely
     * 2，connecting server successful
     */
    private synchronized void initSocket() {
        boolean networkConnected = NetUtils.isNetworkConnected(context);
        // Skips when a socket exists and initialized is true, or when there is no network.
        // closeConnection nulls the socket, so after it only the network check can stop a retry.
        boolean shouldNotInit =
                (socket != null && initialized.get()) ||
                        !networkConnected;
        Logger.debug("PushMsg", "initSocket mSocket = " + socket +
                " mIsInit = " + initialized.get() +
                " isNetworkconnected = " + networkConnected);
        Logger.info("PushMsg", "It's ready to init socket = " + !shouldNotInit);
        if (shouldNotInit) {
            return;
        }

        //连接服务器前先取消之前的Socket任务
        try {
            cancelReadTask();
            sendStatus(257);
            String[] serverInfo = resolveHostAndPort();
            // Set before the blocking connect, so getElapsedSinceConnect includes connect time.
            lastConnectTime.set(System.currentTimeMillis());

            socket = createSocket(Integer.parseInt(serverInfo[0]), serverInfo[1]);
            initialized.set(true);
            readTask = new SocketReadTask(context, socket, this, handler);
            readFuture = ThreadHelper.TaskPool.submit(readTask);
            sendInitData();
        } catch (Exception e) {
            //当抛出异常时，表示连接失败
            initialized.set(true);

            //上报连接服务失败的原因
            String errmsg = "It's connection fail , the error msg is " + describeError(e);
            // Closed before reporting. The failure report calls retryConnect, whose gate passes
            // because initialized was set true just above.
            closeConnection();
            reportInitResult(false, errmsg, getElapsedSinceConnect());
            LogUtils.warn("PushMsg", "推送服务初始化失败，errMsg ：" + LogUtils.getStackTraceString(e));
        }
    }

    private String[] resolveHostAndPort() {
        loadOfflineHost();
        boolean offline = PushConfig.isOffline;
        String serverName = offline ? offlineHost : PushConfig.onlineHost;
        Logger.info("PushMsg", "init socket," +
                "the status is " + (offline ? "offline" : "online") +
                ", host is " + serverName +
                " port is " + 9990);
        // Port 9990 goes first, as a string, and initSocket parses index 0 back to an int; the
        // host is second.
        return new String[]{String.valueOf(9990), serverName};
    }

    @NonNull
    private Socket createSocket(int port, String host) throws IOException {
        // The constructor connects, so this blocks the SendPool thread; an UnknownHostException or
        // IOException reaches initSocket's catch.
        Socket socket = new Socket(host, port);
        socket.setTcpNoDelay(true);
        socket.setKeepAlive(true);
        return socket;
    }

    /**
     * 连接服务器成功后，发送设备信息到服务器
     */
    private void sendInitData() {
        LogUtils.debug("PushMsg", "Send init data to server");
        PushInitData initData = new PushInitData(context);
        PushClient.getInstance().send(new PushMsgSend(SocketReadTask.TYPE_INIT, initData));
        if (Logger.isEnabled()) {
            Logger.info("PushMsg", initData.toString());
        }
    }

    /**
     * Load the offline push server host from the sharedPreferences
     */
    private void loadOfflineHost() {
        // Read and decrypted only while the cached value is empty, so later preference changes are
        // not picked up.
        if (TextUtils.isEmpty(offlineHost)) {
            offlineHost = SpUtils.getString(context, "PUSH_OFFLINE_HOST", "");
            if (!TextUtils.isEmpty(offlineHost)) {
                offlineHost = SecretUtils.crypt(false, offlineHost, 32);
            }
        }
    }

    /**
     * 关闭Socket连接
     */
    private void closeConnection() {
        // The reader is cancelled and stopped before its socket is closed, and both fields are
        // nulled so initSocket's check finds no socket.
        cancelReadTask();
        if (readTask != null) {
            readTask.stop();
            readTask = null;
        }
        if (socket != null) {
            closeSocket(socket);
            socket = null;
        }
    }

    synchronized void closeSocket(Socket socket) {
        if (socket == null) {
            return;
        }
        closeQuietly(socket);
    }

    private void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收到初始化回复，时间差，主要用于接口统计的延迟计算
     */
    public synchronized long getElapsedSinceConnect() {
        // Milliseconds since the last connect attempt began. Before any attempt lastConnectTime is
        // 0, so this returns the current epoch time.
        return System.currentTimeMillis() - lastConnectTime.get();
    }

    /**
     * 发送Socket消息到服务器
     */
    public void sendMsg(final short msgType, final Object data) {
        // The caller returns at once. The TaskPool thread then blocks on get until the SendPool
        // task ends, so send failures surface in its catch.
        ThreadHelper.TaskPool.execute(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                send();
            }

            private void send() {
                try {
                    // socket is read when this runs, not when sendMsg was called, so a reconnect
                    // in between changes which socket, or null, is used.
                    ThreadHelper.SendPool.submit(new SocketSendTask(socket, msgType, data)).get();
                } catch (Exception e) {
                    // Any failure, including cancellation or an interrupted wait, is reported with
                    // the message type and handled as a lost connection.
                    String errmsg = "It's disconnection , and send data task is cancel , the error msg is " + describeError(e);
                    PushLogger.reportSendError(String.valueOf(msgType), errmsg);
                    onConnectFailed(errmsg);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上报连接服务的结果，失败时重新连接
     */
    public synchronized void reportInitResult(boolean isSuccess, String msg, long delay) {
        PushLogger.reportInitResult(isSuccess, msg, delay);
        if (!isSuccess) {
            retryConnect();
        }
    }

    public synchronized int getRetryCount() {
        return retryCount;
    }

    public synchronized void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * 重置重试次数，并上报连接成功
     */
    public void resetAndConnect() {
        // Restores the first backoff step and reopens the retry gate before reporting success.
        setRetryCount(1);
        initialized.set(true);
        ThreadHelper.sendMessage(handler, 260);
        reportInitResult(true, "无", getElapsedSinceConnect());
    }

    public synchronized void onConnectFailed(String reason) {
        PushLogger.reportDisconnect(reason);
        sendStatus(259);
        retryConnect();
    }

    public String describeError(Throwable throwable) {
        // Appends the cause's text, or "null" if there is none, e.g. "java.net.SocketException:
        // reset, Cause by : null".
        return throwable.toString() + ", Cause by : " + (throwable.getCause() == null ? null : throwable.getCause().toString());
    }

    /**
     * 开始连接推送服务器
     */
    public void startConnect() {
        // Cancelling the earlier future with interrupt leaves at most one connect submitted here.
        // initSocket still returns early if a socket is already set.
        cancelRun();
        runFuture = ThreadHelper.SendPool.submit(this);
    }

    public void stop() {
        closeConnection();
        cancelReadTask();
        cancelRetry();
        cancelRun();
    }

    /**
     * 重试连接功能，每次发起重连的时候都会判断当前网络状态及Socket状态，并会重置连接Socket的任务
     */
    private synchronized void retryConnect() {
        boolean networkConnected = NetUtils.isNetworkConnected(context);
        // With no network the gate is cleared and no retry is scheduled. Further retryConnect
        // calls then return early until the flag is set again. The dead connection is closed, so
        // its reader and heartbeat cannot later tear down the next socket.
        if (!networkConnected) {
            LogUtils.warn("PushMsg", "Fail to retry init socket , cuase by Network disconnected !");
            initialized.set(false);
            closeConnection();
            return;
        }

        // A retry is already pending, or the gate was cleared while offline, so this call does
        // nothing.
        if (!initialized.get()) {
            return;
        }
        // Cleared before scheduling so failures reported during the wait do not schedule a second
        // retry.
        initialized.set(false);

        closeConnection();

        int times = getRetryCount();
        long retryDelay = computeRetryDelay(times);

        Logger.warn("PushMsg", "Retry init socket，please wait " + retryDelay + " seconds，now it 's " + times + " times !");
        scheduleRetry(retryDelay);
    }

    private void sendStatus(int status) {
        ThreadHelper.sendMessage(handler, status);
    }

    /**
     * Delays by step: times 1 gives 2 + (int)(random*2), so 2 or 3 s. times 2 gives 10 to 29 s,
     * and 3 or more gives 30 to 59 s. The cast truncates, so the upper bound is never reached. The
     * result is in milliseconds, e.g. 2 s becomes 2000.
     */
    private long computeRetryDelay(int times) {
        int timeDelay;
        int startTime;
        switch (times) {
            case 1: {
                timeDelay = 4 - 2;
                startTime = 2;
            }
            break;
            case 2: {
                timeDelay = 30 - 10;
                startTime = 10;
            }
            break;
            default: {
                timeDelay = 60 - 30;
                startTime = 30;
            }
        }

        int delay = startTime + (int) (Math.random() * timeDelay);
        return TimeUnit.SECONDS.toMillis(delay);
    }

    private void scheduleRetry(long retryDelay) {
        cancelRetry();
        sendStatus(261);
        // One task instance is reused, and its delay is overwritten after the previous future was
        // cancelled.
        retryTask = retryTask == null ? new RetryInitTask() : retryTask;
        retryTask.delayMillis = retryDelay;
        retryFuture = ThreadHelper.TaskPool.submit(retryTask);
    }

    private void cancelReadTask() {
        if (readFuture != null) {
            readFuture.cancel(true);
        }
    }

    private void cancelRetry() {
        if (retryFuture != null) {
            retryFuture.cancel(true);
        }
    }

    private void cancelRun() {
        if (runFuture != null) {
            runFuture.cancel(true);
        }
    }

    /**
     * Waits delayMillis through ThreadHelper.runDelayed, then reconnects only if the network is
     * up; otherwise nothing is rescheduled here.
     */
    class RetryInitTask implements Runnable {

        long delayMillis;

        @Override
        public void run() {
            ThreadHelper.runDelayed(delayMillis, new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    boolean isConnected = NetUtils.isNetworkConnected(context);
                    LogUtils.warn("PushMsg", "RetryInitTask : mRetryTime " + delayMillis + " network connected = " + isConnected);
                    if (isConnected) {
                        // Raised before startConnect so a failure of this attempt gets the next,
                        // longer delay step.
                        setRetryCount(getRetryCount() + 1);
                        startConnect();
                    }
                }
            });
        }
    }
}
