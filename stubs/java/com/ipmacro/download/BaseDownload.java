package com.ipmacro.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the ipmacro P2P video download core: fetches the source over plain HTTP into a local
 * file and plays from that copy. prepare() is true once the server has answered; progress is the
 * share of the file received, in percent; rate is bytes per second.
 */
public class BaseDownload {
    private final File dir;
    private volatile String srcUrl;
    private volatile File file;
    private volatile long total = -1;
    private volatile long received;
    private volatile long startedAt;
    private volatile boolean answered;
    private volatile boolean stopped;
    private Thread worker;

    public BaseDownload(File dir) {
        this.dir = dir;
    }

    public void setSrcUrl(String url) {
        srcUrl = url;
    }

    public synchronized void start(String url) {
        srcUrl = url;
        stop();
        stopped = false;
        received = 0;
        answered = false;
        file = new File(dir, "vod_" + Integer.toHexString(url.hashCode()) + ".tmp");
        startedAt = System.currentTimeMillis();
        worker = new Thread(this::download, "BaseDownload");
        worker.start();
    }

    private void download() {
        HttpURLConnection conn = null;
        try {
            dir.mkdirs();
            conn = (HttpURLConnection) new URL(srcUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            total = conn.getContentLengthLong();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                answered = true;
                byte[] buf = new byte[8192];
                int n;
                while (!stopped && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    received += n;
                }
            }
            if (total < 0 && !stopped) {
                total = received;
            }
        } catch (Exception e) {
            stopped = true;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** The whole file is fetched in order; the player seeks within the local copy. */
    public void seek(int seconds) {
    }

    public boolean prepare() {
        return answered;
    }

    /** Duration in seconds; a plain HTTP copy carries none, so it is 0 until the player knows it. */
    public int getDuration2() {
        return 0;
    }

    public int getProgress() {
        long t = total;
        if (t <= 0) return 0;
        return (int) Math.min(100, received * 100 / t);
    }

    public int getRate() {
        long ms = System.currentTimeMillis() - startedAt;
        return ms <= 0 ? 0 : (int) (received * 1000 / ms);
    }

    public String getPlayUrl() {
        return file == null ? "" : file.getAbsolutePath();
    }

    public synchronized void stop() {
        stopped = true;
        if (worker != null) worker.interrupt();
    }

    public void cleanUp() {
        if (file != null) file.delete();
    }

    public void release() {
        stop();
        cleanUp();
    }
}
