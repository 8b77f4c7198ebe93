/*
 * Reads frames from one push socket on a pool thread until the task is stopped or the stream
 * fails, and dispatches each frame by type. An init reply sets the heartbeat interval, starts
 * pings and calls manager.resetAndConnect. A heartbeat reply schedules the next ping through
 * KeepAliveController. A message is checked against ContentIdCache and then passed to the manager
 * for delivery. A failure reaches the manager at most once per task, and stop marks the task so
 * the error caused by closing its own socket stays silent.
 */
package com.zalnotix.base.push.api.impl.push_service_presenter;

/*
 * Push frame layout (both directions): 2 bytes type (big-endian short), 4 bytes body length in
 * bytes (big-endian int), then the body: UTF-8 JSON ("{}" when empty).
 * Types: 2 = init (client sends PushInitData; server answers type 2 with {"keepalive": ms}),
 * 3 = heartbeat (client sends, server answers type 3), 4 = push message from the server, a JSON
 * object whose "contentId" identifies it (repeats of a seen id are dropped).
 */

import android.content.Context;
import android.os.Handler;

import com.lordara.base.debug.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

class SocketReadTask implements Runnable {
    static final short TYPE_INIT = 2;
    static final short TYPE_HEARTBEAT = 3;
    static final short TYPE_MESSAGE = 4;

    Handler handler;
    private final Socket socket;
    private final PushSocketManager manager;
    private final KeepAliveController keepAlive;
    private final ContentIdCache contentIds;
    /**
     * Set by stop. The loop checks it between frames, and the catch checks it to tell a deliberate
     * close from a real failure.
     */
    private final AtomicBoolean stopped = new AtomicBoolean(false);

    SocketReadTask(Context context, Socket socket, PushSocketManager manager, Handler handler) {
        this.socket = socket;
        this.manager = manager;
        this.handler = handler;
        keepAlive = new KeepAliveController(this);
        contentIds = new ContentIdCache(context);
    }

    @Override
    public void run() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (!stopped.get()) {
                // DataInputStream reads big-endian as the frame layout requires. End of stream
                // throws EOFException, which ends the loop as an error.
                short type = in.readShort();
                int length = in.readInt();
                // A negative length cannot be allocated and means the stream is out of step, so it
                // is treated as a broken connection.
                if (length < 0) {
                    throw new EOFException("bad frame length " + length);
                }
                byte[] body = new byte[length];
                // readFully blocks until the whole body is in, so a body split across TCP segments
                // is still read as one frame.
                in.readFully(body);
                // length is the byte count, not the character count. For example {"a":"é"} is 9
                // characters but 10 bytes, because é takes two bytes in UTF-8.
                onFrame(type, length, new String(body, "UTF-8"));
            }
        } catch (Exception e) {
            // A stopped task, or one whose Future was cancelled when a new socket replaced it,
            // ends quietly so it cannot tear down the current connection.
            if (!stopped.get() && !Thread.currentThread().isInterrupted()) {
                handleError("read", e);
            }
        }
    }

    private void onFrame(short type, int length, String content) throws Exception {
        switch (type) {
            case TYPE_INIT:
                // The init reply's keepalive value is parsed before heartbeats are scheduled, so
                // the first ping already uses the server's interval.
                keepAlive.parseKeepAlive(content).scheduleKeepAlive();
                manager.resetAndConnect();
                break;
            case TYPE_HEARTBEAT:
                keepAlive.onKeepAliveReply();
                // The next ping is scheduled only when a reply arrives, so heartbeats are paced by
                // the server's answers rather than by a fixed clock.
                keepAlive.scheduleKeepAlive();
                break;
            case TYPE_MESSAGE:
                String contentId = null;
                try {
                    // optString gives "" when the key is absent. A body that is not a JSON object
                    // leaves contentId null, and it is still passed to markSeen.
                    contentId = new JSONObject(content).optString("contentId");
                } catch (JSONException e) {
                    Logger.warn("PushMsg", "push message is not a JSON object : " + content);
                }
                // markSeen returns true for an id already seen, so a repeat is dropped before
                // anything is saved or dispatched.
                if (contentIds.markSeen(contentId)) {
                    Logger.info("PushMsg", "drop repeated push message, contentId = " + contentId);
                    return;
                }
                try {
                    // Ids are saved before dispatch. A failed save is only logged, and the message
                    // is still delivered.
                    contentIds.saveIds();
                } catch (IOException e) {
                    Logger.warn("PushMsg", "save push content ids failed : " + e);
                }
                manager.dispatchReceived(length, content);
                break;
            default:
                Logger.warn("PushMsg", "unknown push frame type " + type);
        }
    }

    /**
     * Sends a heartbeat frame; the reply arrives through run().
     */
    void sendKeepAlive() {
        // A null payload goes out as "{}" (see SocketSendTask).
        manager.sendMsg(TYPE_HEARTBEAT, null);
    }

    void stop() {
        // The flag is set before the socket is closed, so the read error that the close causes in
        // run() is not reported as a failure.
        stopped.set(true);
        keepAlive.stopKeepAlive();
        manager.closeSocket(socket);
    }

    /**
     * Reports the connection as lost, once per task. where names the failing step, or is null.
     */
    void handleError(String where, Exception e) {
        // The heartbeat timer is stopped on every call, but onConnectFailed runs only for the
        // first one. For example, a read error followed by a heartbeat timeout reports a single
        // failure.
        keepAlive.stopKeepAlive();
        if (failed.compareAndSet(false, true)) {
            manager.onConnectFailed((where == null ? "" : where + " : ") + manager.describeError(e));
        }
    }

    private final AtomicBoolean failed = new AtomicBoolean(false);
}
