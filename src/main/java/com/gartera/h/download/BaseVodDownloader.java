/*
 * Base for VOD downloaders that report to one Listener. setSource() names the source and
 * startPlayback() comes from the subclass. tick() runs on the main thread every 200 ms from
 * scheduleNextTick() until cancelTimer(). startTimer() marks the start that getElapsed() and the
 * 30 s getTimeout() measure from. The protected helpers startPlay(), updateProgress() and
 * setErrorCode() forward to the Listener and drop the call when none is set. Each new instance
 * replaces StatusHandler.status.
 */
package com.gartera.h.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gartera.h.server.StatusHandler;
import com.gartera.status.DownloadStatus;
import com.ipmacro.download.BaseDownload;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pre-downloads a VOD source and hands the local play address to the player once enough is
 * buffered. Subclasses drive the states in tick(), which runs every TICK_MS between
 * scheduleNextTick() and cancelTimer(). The latest downloader is what /multi shows.
 */
public abstract class BaseVodDownloader implements StatusSource {
    private static final int TICK_MS = 200;
    private static final long TIMEOUT_MS = 30000;

    public interface Listener {
        void onStartPlay(String playUrl, long elapsedMs);

        void onProgress(int percent, int kbPerSecond, long elapsedMs);

        void onError(int code);
    }

    protected Context context;
    /**
     * Main-looper handler, so tick() always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private String url;
    private int sourceType;
    private int seekPosition;
    /**
     * The percent the caller wants buffered; getTargetProgress() returns it, and it stays 100
     * until setBufferLimit() changes it.
     */
    private int bufferLimit = 100;
    private DownloadStatus status = DownloadStatus.INIT;
    private int errorCode;
    private long startTime;
    private boolean ticking;

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // Checked both before and after tick(), so a tick() that calls cancelTimer() ends the
            // loop instead of posting itself again.
            if (!ticking) return;
            tick();
            if (ticking) handler.postDelayed(this, TICK_MS);
        }
    };

    public BaseVodDownloader(Context context) {
        this.context = context;
        // The newest downloader built is the one the status handler reports, even if an older one
        // is still running.
        StatusHandler.status = this;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The source to play, its type and the start position in ms; startPlayback() then starts.
     */
    public void setSource(String url, int sourceType, int seekPosition) {
        this.url = url;
        this.sourceType = sourceType;
        this.seekPosition = seekPosition;
    }

    public abstract void startPlayback();

    protected abstract void tick();

    public void seekTo(int ms) {
        seekPosition = ms;
        // the wait for the new position starts now
        startTimer();
    }

    public void stop() {
        cancelTimer();
    }

    public void release() {
        cancelTimer();
    }

    /**
     * The base values are 0; getStatusInfo() and getPosition() read these through overridable
     * calls, so subclass values show up there.
     */
    public int getDuration() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public int getRate() {
        return 0;
    }

    public int getPlayProgress() {
        return 0;
    }

    /**
     * Moves while the download moves; the playback watchdog compares it over time.
     */
    public long getPosition() {
        return getPlayProgress();
    }

    public String getUrl() {
        return url;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getSeekPosition() {
        return seekPosition;
    }

    public void setBufferLimit(int percent) {
        bufferLimit = percent;
    }

    public int getTargetProgress() {
        return bufferLimit;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 1 timeout, 2 empty address, 4 no downloader.
     */
    public void setErrorCode(int code) {
        // Notifies the listener on every call, including repeats of the same code.
        errorCode = code;
        if (listener != null) listener.onError(code);
    }

    /**
     * Downloads are kept in a "vod" folder under the app cache directory.
     */
    protected BaseDownload createDownloader(String url, int sourceType) {
        return new BaseDownload(new File(context.getCacheDir(), "vod"));
    }

    protected void prepareDownloader() {
        // Clears the code without calling the listener, unlike setErrorCode().
        errorCode = 0;
    }

    protected void startTimer() {
        // Uses elapsedRealtime, which keeps counting in deep sleep and ignores wall-clock changes.
        // Until this runs, startTime is 0 and getElapsed() returns the time since boot.
        startTime = SystemClock.elapsedRealtime();
    }

    protected void scheduleNextTick() {
        ticking = true;
        // Removing first keeps a single pending tick even when this is called repeatedly.
        handler.removeCallbacks(tickTask);
        handler.postDelayed(tickTask, TICK_MS);
    }

    protected void cancelTimer() {
        ticking = false;
        handler.removeCallbacks(tickTask);
    }

    protected long getElapsed() {
        // Example: startTimer() at 10000 ms and a call at 10600 ms gives 600.
        return SystemClock.elapsedRealtime() - startTime;
    }

    protected long getTimeout() {
        return TIMEOUT_MS;
    }

    protected void startPlay(String playUrl, long elapsedMs) {
        if (listener != null) listener.onStartPlay(playUrl, elapsedMs);
    }

    protected void updateProgress(int percent, int kbPerSecond, long elapsedMs) {
        if (listener != null) listener.onProgress(percent, kbPerSecond, elapsedMs);
    }

    @Override
    public Object getStatusInfo() {
        // LinkedHashMap keeps the keys in insertion order, so the output lists url first and
        // duration last.
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("url", url);
        info.put("status", String.valueOf(status));
        info.put("error", errorCode);
        info.put("progress", getProgress());
        info.put("rate", getRate());
        info.put("duration", getDuration());
        return info;
    }
}
