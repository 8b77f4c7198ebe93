package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the push server (TCP). Frame layout as the client's SocketReadTask/SocketSendTask:
 * 2-byte big-endian type, 4-byte big-endian body length, UTF-8 JSON body. Type 2 init is answered
 * with {"keepalive": ms}, type 3 heartbeat with a heartbeat; type 4 messages go out on a test's call.
 */
class PushServer {
    static final short TYPE_INIT = 2;
    static final short TYPE_HEARTBEAT = 3;
    static final short TYPE_MESSAGE = 4;

    private final int port;
    private final long keepaliveMs;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final List<String> received = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    PushServer(int port, long keepaliveMs) {
        this.port = port;
        this.keepaliveMs = keepaliveMs;
    }

    void start() throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        clients.add(socket);
                        Thread reader = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "stub-push-client");
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "stub-push-accept");
        accept.setDaemon(true);
        accept.start();
    }

    int getPort() {
        return server.getLocalPort();
    }

    private void serve(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                short type = in.readShort();
                int length = in.readInt();
                if (length < 0) {
                    break;
                }
                byte[] body = new byte[length];
                in.readFully(body);
                String text = new String(body, StandardCharsets.UTF_8);
                received.add(type + ":" + text);
                if (type == TYPE_INIT) {
                    JsonObject reply = new JsonObject();
                    reply.addProperty("keepalive", keepaliveMs);
                    write(socket, TYPE_INIT, reply.toString());
                } else if (type == TYPE_HEARTBEAT) {
                    write(socket, TYPE_HEARTBEAT, "{}");
                }
            }
        } catch (IOException e) {
            // client gone
        } finally {
            clients.remove(socket);
            close(socket);
        }
    }

    /** Sends a type-4 message to every connected client; a missing contentId is filled in. */
    int send(String json) {
        JsonObject message = JsonParser.parseString(json).getAsJsonObject();
        if (!message.has("contentId")) {
            message.addProperty("contentId", UUID.randomUUID().toString());
        }
        int sent = 0;
        for (Socket socket : clients) {
            try {
                write(socket, TYPE_MESSAGE, message.toString());
                sent++;
            } catch (IOException e) {
                clients.remove(socket);
                close(socket);
            }
        }
        return sent;
    }

    int clientCount() {
        return clients.size();
    }

    /** Frames the clients sent, as "type:body". */
    List<String> received() {
        return received;
    }

    private static void write(Socket socket, short type, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        synchronized (socket) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeShort(type);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        }
    }

    void stop() {
        close(server);
        for (Socket socket : clients) {
            close(socket);
        }
        clients.clear();
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException ignored) {
        }
    }
}
