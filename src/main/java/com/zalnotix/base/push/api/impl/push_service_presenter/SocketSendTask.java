/*
 * Callable that writes one frame: it turns data into JSON, writes the type, the body's byte length
 * and the body, then flushes. Any IOException reaches whoever waits on the Future.
 */
package com.zalnotix.base.push.api.impl.push_service_presenter;

import com.google.gson.Gson;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * Writes one frame (layout in SocketReadTask) and throws when the socket cannot take it.
 */
class SocketSendTask implements Callable<Void> {
    private static final Gson GSON = new Gson();
    private final Socket socket;
    private final short type;
    private final Object data;

    SocketSendTask(Socket socket, short type, Object data) {
        this.socket = socket;
        this.type = type;
        this.data = data;
    }

    @Override
    public Void call() throws IOException {
        if (socket == null || socket.isClosed()) {
            throw new IOException("push socket is not connected");
        }
        // null becomes "{}", a String is sent unchanged, and any other object goes through Gson.
        // Example: type 3 with null data writes bytes 00 03, then 00 00 00 02, then '{' '}'.
        String json = data == null ? "{}" : data instanceof String ? (String) data : GSON.toJson(data);
        byte[] body = json.getBytes("UTF-8");
        // A fresh wrapper is made on each call and never closed, because closing it would close
        // the socket's stream.
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeShort(type);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
        return null;
    }
}
