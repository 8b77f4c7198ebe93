/*
 * Singleton that sends usage events over UDP. init sets the event id, setAllReporterHost sets the
 * collector, and setImei sets the device id that UDPEvent attaches. report checks the collector,
 * then sends each event on one background thread with a fresh DatagramSocket. Events therefore go
 * out in order, and the caller never blocks on DNS or the network.
 */
package com.zalnotix.base.reporter;

import com.google.gson.Gson;
import com.lordara.base.debug.logger.Logger;
import com.zalnotix.base.reporter.bean.EventReporterConfig;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends UDPEvents, each as one datagram (UTF-8 JSON, see UDPEvent) to the collector host and port.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";
    public static final Gson GSON = new Gson();
    /**
     * Double-checked locking. volatile keeps another thread from seeing a partly built instance.
     */
    private static volatile EventReporter instance;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * volatile so values set on one thread are seen by callers of report on another.
     */
    private volatile String host;
    private volatile int port;
    private volatile short eventId;
    private volatile String imei = "";

    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }
        return instance;
    }

    public void init(EventReporterConfig config) {
        // A null config leaves eventId at 0, which PushLogger treats as not sending.
        if (config != null) {
            eventId = config.eventId;
        }
    }

    public void setAllReporterHost(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public short getEventId() {
        return eventId;
    }

    public void setImei(String imei) {
        this.imei = imei == null ? "" : imei;
    }

    public String getImei() {
        return imei;
    }

    /**
     * Queues the event; it is dropped (logged) when no collector is set or sending fails.
     */
    public void report(final UDPEvent event) {
        // Host and port are read once, so the check and the queued send use the same values.
        final String h = host;
        final int p = port;
        if (h == null || h.isEmpty() || p <= 0) {
            Logger.warn(TAG, "no event collector set, drop event " + event.toJson());
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    // The JSON is built on the sender thread, so its "time" and "imei" are taken
                    // when the event is sent, not when report was called.
                    byte[] data = event.toJson().getBytes("UTF-8");
                    socket = new DatagramSocket();
                    // The host is resolved again for every event. UDP gives no acknowledgement, so
                    // reaching the end of this block only means the packet was handed to the
                    // network.
                    socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(h), p));
                } catch (Exception e) {
                    Logger.warn(TAG, "send event failed : " + e);
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        });
    }
}
