/*
 * Runs a download-then-play cycle for one video URL. startPlayback creates a BaseDownload, seeks
 * it, sets status INIT and starts the timer. Each tick then polls by status: INIT waits for
 * prepare to finish, LOADING waits for enough progress, and PLAY hands the downloader's play URL
 * to startPlay. A blank URL or a failed create sets ERROR with code 2 or 4. A timeout in INIT or
 * LOADING sets code 1 and cancels the timer. seekTo sends the same downloader back through INIT,
 * and the getters return 0 while no downloader exists.
 */
package com.gartera.h.download;

import android.content.Context;
import android.util.Log;

import com.ipmacro.download.BaseDownload;
import com.lordara.base.debug.logger.Logger;
import com.lordara.base.utils.StringUtils;
import com.gartera.status.DownloadStatus;

import java.text.DecimalFormat;

public class VodDownloader extends BaseVodDownloader {
    private BaseDownload downloader;
    /**
     * Limits the prepare log in checkInitStatus to the first poll of each run and to the poll
     * where prepare finishes.
     */
    private boolean mIsLogNeedPrint = true;

    public VodDownloader(Context context) {
        super(context);
        setBufferLimit(50);
    }

    @Override
    public void startPlayback() {
        startDownload(getUrl(), getSourceType());
    }

    private void startDownload(String sourceUrl, int sourceType) {
        if (StringUtils.isEmpty(sourceUrl)) {
            setStatus(DownloadStatus.ERROR);
            setErrorCode(2);
            return;
        }
        // Reset here so the first prepare result of this run is logged again.
        mIsLogNeedPrint = true;
        Log.e("VodDownloader", "START createDownloader");
        downloader = createDownloader(sourceUrl, sourceType);
        if (downloader == null) {
            setStatus(DownloadStatus.ERROR);
            setErrorCode(4);
        } else {
            prepareDownloader();
            // Status is INIT before the downloader starts, so the first tick polls prepare.
            setStatus(DownloadStatus.INIT);
            downloader.setSrcUrl(sourceUrl);
            downloader.start(sourceUrl);
            // Integer division drops the remainder, so a seek position of 90500 becomes 90.
            int seek = getSeekPosition() / 1000;
            downloader.seek(seek);
            Log.e("VodDownloader", "START createDownloader seek " + seek);
            startTimer();
            scheduleNextTick();
        }
    }

    @Override
    public void seekTo(int seek) {
        super.seekTo(seek);
        // With no downloader only the superclass records the position; nothing is re-seeked or
        // scheduled.
        if (downloader == null) return;
        // Stops the running timer, re-seeks and re-prepares, then returns to INIT so the next tick
        // starts the state machine over from prepare.
        cancelTimer();
        Log.e("VodDownloader","mSeek:"+getSeekPosition());
        downloader.seek(getSeekPosition() / 1000);
        downloader.prepare();
        setStatus(DownloadStatus.INIT);
        scheduleNextTick();
    }

    public void releaseDownloader() {
        // Unlike release, the field is kept, so ticks and getters still use this downloader.
        if (downloader != null) downloader.cleanUp();
    }

    @Override
    protected void tick() {
        if (downloader == null) return;
        // PLAY calls the empty onPlaying, and ERROR or any other status does nothing, so polling
        // effectively ends once LOADING hands over.
        switch (getStatus()) {
            case INIT:
                checkInitStatus();
                break;

            case LOADING:
                checkLoadingStatus();
                break;

            case PLAY:
                onPlaying();
                break;

            default:
                break;
        }
    }

    @Override
    public int getDuration() {
        if (downloader != null)
            return downloader.getDuration2();
        return 0;
    }

    @Override
    public int getProgress() {
        if (downloader != null)
            return downloader.getProgress();
        return 0;
    }

    private void checkInitStatus() {
        // The timeout is checked before prepare, so a timed-out run makes no further prepare call
        // and its status stays INIT.
        if (getElapsed() > getTimeout()) {
            cancelTimer();
            setErrorCode(1);
            return;
        }

        boolean finished = downloader.prepare();
        if (mIsLogNeedPrint || finished) {
            mIsLogNeedPrint = false;
            Log.e("VodManager_play", "prepare:" + finished);
        }
        if (finished) setStatus(DownloadStatus.LOADING);
    }

    private void checkLoadingStatus() {
        int progress = downloader.getProgress();
        long elapsed = getElapsed();
        Logger.e("VodDownloader","checkLoadingStatus:"+progress);

        // Any of three cases ends loading: reaching the target, at least 50 after more than 5000
        // elapsed, or at least 30 with progress*100/elapsed above 5. With progress 40 and elapsed
        // 600, 4000/600 is 6 in long division, which passes the third test.
        boolean isLoadFinished =
                progress >= getTargetProgress()
                        || ((progress >= 50) && (elapsed > 5000))
                        || ((progress >= 30) && (progress * 100 / elapsed > 5));

        if (isLoadFinished) {
            cancelTimer();
            setStatus(DownloadStatus.PLAY);
            Logger.e("VodDownloader","checkLoadingStatus:"+downloader.getPlayUrl());
            // The timer is cancelled first, then the play URL and the time spent loading go to the
            // player.
            startPlay(downloader.getPlayUrl(), elapsed);
        } else if (elapsed > getTimeout()) {
            cancelTimer();
            setErrorCode(1);
        } else {
            // The percentage of the target is formatted to two decimals, a comma separator from
            // the locale is turned into a dot so parseFloat accepts it, and the result is
            // truncated. Progress 30 of a target of 120 gives 25.00, which becomes 25. The rate is
            // divided by 1024 before display.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            float percent = ((float) progress / getTargetProgress()) * 100;
            int p = (int) Float.parseFloat(decimalFormat.format(percent).replace(",", "."));
            updateProgress(p, downloader.getRate() / 1024, elapsed);
        }
    }

    private void onPlaying() {
    }

    @Override
    public void stop() {
        cancelTimer();
        if (downloader != null) {
            downloader.stop();
        }
    }

    @Override
    public void release() {
        // Also nulls the field, so later ticks return early and the getters fall back to 0.
        cancelTimer();
        if (downloader != null) {
            downloader.release();
            downloader = null;
        }
    }

    @Override
    public int getRate() {
        if (downloader != null)
            return downloader.getRate();
        return 0;
    }

    @Override
    public int getPlayProgress() {
        // Returns the same download progress as getProgress.
        if (downloader != null) {
            return downloader.getProgress();
        }
        return 0;
    }
}
