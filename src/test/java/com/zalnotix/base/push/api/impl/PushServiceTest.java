/*
 * Runs PushClient and PushService end to end against a ServerSocket on loopback, with the test
 * thread acting as the push server. Frames on the wire are a 2-byte type, a 4-byte length and that
 * many UTF-8 bytes. read and write build on await, which runs each blocking socket call on its own
 * thread while moving Robolectric's clock, so the service's heartbeat timer keeps firing as the
 * test waits. tearDown must run after each test: it stops the service, frees the port and puts the
 * static timeout and the client's settings back.
 */
package com.zalnotix.base.push.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalnotix.base.push.PushClient;
import com.zalnotix.base.push.bean.PushBuilder;
import com.zalnotix.base.push.bean.PushMsgEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The push client against a loopback push server speaking the frame layout of SocketReadTask. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private ServerSocket server;
    /**
     * Null until the test builds the service, so tearDown can tell whether there is anything to
     * destroy.
     */
    private ServiceController<PushService> service;

    @After
    public void tearDown() throws Exception {
        // Both checks matter because a test can fail before either the service or the server
        // exists.
        if (service != null) {
            service.destroy();
        }
        if (server != null) {
            server.close();
        }
        // The test lowers this static to 1000 ms; it is set back to 15 s so the short timeout does
        // not carry into later tests.
        PushConfig.keepAliveTimeout = 15 * 1000L;
        // No host: later activity resumes leave push idle, as in the app.
        PushClient.getInstance().start(RuntimeEnvironment.getApplication(), new PushBuilder());
    }

    /** Runs a blocking step on its own thread while moving Robolectric's clock (the heartbeat handler's time) on. */
    private static <T> T await(final Callable<T> step) throws Exception {
        // One queue carries either the step's result or the exception it threw, and the loop below
        // tells them apart with instanceof; a step returning null makes add throw
        // NullPointerException, which is queued and rethrown like any other failure.
        final LinkedBlockingQueue<Object> q = new LinkedBlockingQueue<>();
        new Thread(() -> {
            try {
                q.add(step.call());
            } catch (Exception e) {
                q.add(e);
            }
        }).start();
        // The 20 s deadline is on the real clock, while the loop moves only Robolectric's clock;
        // each turn waits 20 ms for real and then moves fake time 20 ms, so fake time runs at
        // about real speed.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Object o = q.poll(20, TimeUnit.MILLISECONDS);
            // Exceptions are checked first, so a failing step is rethrown rather than returned as
            // a value.
            if (o instanceof Exception) {
                throw (Exception) o;
            }
            if (o != null) {
                @SuppressWarnings("unchecked") T t = (T) o;
                return t;
            }
            // Only the fake clock moves, so delays the service posts through its handler can
            // expire while the socket call is still blocked.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        }
        // On timeout the worker thread is left blocked in its call.
        throw new AssertionError("timed out");
    }

    /** The type of the next frame; its body is checked by the caller through body[0]. */
    private static int read(DataInputStream in, String[] body) throws Exception {
        // The whole frame is read on the worker thread, so a short or stalled frame ends in the 20
        // s timeout instead of hanging the test.
        return await(() -> {
            short type = in.readShort();
            // The length prefix is the number of body bytes; readFully then blocks until exactly
            // that many bytes have arrived.
            byte[] b = new byte[in.readInt()];
            in.readFully(b);
            // Passing null skips decoding for frames whose body is not checked.
            if (body != null) {
                body[0] = new String(b, "UTF-8");
            }
            return (int) type;
        });
    }

    /**
     * Writes one frame in the same layout that read parses.
     */
    private static void write(DataOutputStream out, int type, String body) throws Exception {
        // The length sent is the UTF-8 byte count, not the character count, so non-ASCII bodies
        // still frame correctly.
        byte[] b = body.getBytes("UTF-8");
        out.writeShort(type);
        out.writeInt(b.length);
        out.write(b);
        // Flushing sends the frame at once, so the client sees it before the next read blocks.
        out.flush();
    }

    @Test
    public void connectsBeatsDeliversOnceAndReconnects() throws Exception {
        server = new ServerSocket(9990, 5, InetAddress.getByName("127.0.0.1"));
        LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
        HandlerThread app = new HandlerThread("app");
        app.start();
        // The handler runs on its own HandlerThread, so messages arrive without idling the main
        // looper and can be polled with real timeouts.
        Handler handler = new Handler(app.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Without the class loader the Bundle could not unparcel PushMsgEvent.
                msg.getData().setClassLoader(PushMsgEvent.class.getClassLoader());
                PushMsgEvent e = msg.getData().getParcelable("MSG_RECEIVE_CONTENT");
                got.add(msg.what + ":" + e.content);
            }
        };
        // A 1 s timeout lets an unanswered heartbeat drop the connection within the await
        // deadline.
        PushConfig.keepAliveTimeout = 1000;
        PushClient.getInstance().start(RuntimeEnvironment.getApplication(),
                new PushBuilder().setPushHost("127.0.0.1").setPushId(5).setPushMsgHandler(handler).setOffline(false));
        // create followed by startCommand with flags 0 and start id 1 starts the service as a
        // start request would.
        service = Robolectric.buildService(PushService.class).create().startCommand(0, 1);

        // The client's first connection; every later step reads from or writes to this socket
        // until it reconnects.
        Socket s = await(server::accept);
        DataInputStream in = new DataInputStream(s.getInputStream());
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        String[] body = new String[1];
        // The first frame the client sends is type 2, and its JSON body must carry pushId 5 from
        // the builder.
        assertEquals(2, read(in, body));
        assertTrue(body[0], body[0].contains("\"pushId\":5"));
        // Answering with type 2 and a keepalive value is what leads the client to send its first
        // type 3 heartbeat.
        write(out, 2, "{\"keepalive\":300}");
        assertEquals(3, read(in, null));
        write(out, 3, "{}");
        // nanoTime makes both contentIds differ from any sent before, so only the repeat within
        // this run can count as a duplicate.
        String a = "{\"contentId\":\"a" + System.nanoTime() + "\"}";
        String b = "{\"contentId\":\"b" + System.nanoTime() + "\"}";
        // a is sent twice in a row; the client must pass it on only once.
        write(out, 4, a);
        write(out, 4, a);
        write(out, 4, b);
        // Delivered messages reach the handler with what 312 and the frame body as content.
        assertEquals("312:" + a, got.poll(5, TimeUnit.SECONDS));
        assertEquals("312:" + b, got.poll(5, TimeUnit.SECONDS));
        // Nothing else within 300 ms shows that the second copy of a was dropped.
        assertNull(got.poll(300, TimeUnit.MILLISECONDS));
        // An answered heartbeat keeps the connection; an unanswered one drops it and the client connects again.
        assertEquals(3, read(in, null));
        // This answer keeps the connection; the next heartbeat is deliberately left unanswered.
        write(out, 3, "{}");
        assertEquals(3, read(in, null));
        // With no answer and a 1 s timeout, the client drops the connection and connects again.
        Socket s2 = await(server::accept);
        // read returning -1 shows the client closed the first socket.
        assertEquals(-1, (int) await(in::read));
        DataInputStream in2 = new DataInputStream(s2.getInputStream());
        assertEquals(2, read(in2, null));
        // A connection the server closes is retried as well.
        write(new DataOutputStream(s2.getOutputStream()), 2, "{\"keepalive\":600000}");
        // The 600000 keepalive sent above keeps heartbeats out of the way, so this close is the
        // only reason the client reconnects.
        s2.close();
        // A new connection opening with a type 2 frame shows the client retries after the server
        // closes.
        assertEquals(2, read(new DataInputStream(await(server::accept).getInputStream()), null));
    }
}
