/*
 * Keeps the live channel list refreshed. start calls requestChannels, which sends a request when
 * ChannelListCache is valid and otherwise re-checks every 200 ms through a delayed message. A
 * success saves the list, resets the error count and schedules the next check in 10 minutes.
 * Failures wait 10 minutes when cached data exists; without data they retry after 3 s, then 6 s,
 * and the third failure drops the pending retry. Results go out as EventBus events, and delayed
 * checks only happen when the presenter was built with delay true.
 */
package com.gartera.presenter;

import android.os.Handler;
import android.os.Message;

import com.gartera.bean.event.LoadChannelDataErrorEvent;
import com.gartera.bean.event.LoadChannelDataFinishEvent;
import com.gartera.bean.response.ChannelListResponse;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.config.AppConfig3;
import com.gartera.manager.channel.ChannelListCache;
import com.gartera.g.c.live.ChannelListRequest;
import com.gartera.util.ErrorCodes;
import com.gartera.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class LiveTvPresenter extends BasePresenter {
    private int errorCount;
    private boolean delayEnabled;
    private boolean started;
    private LiveTvHandler delayHandler;

    public LiveTvPresenter(boolean delay) {
        started = false;
        errorCount = 0;
        delayEnabled = delay;
        // Without a handler, scheduleRequest does nothing, so only direct start or requestNow
        // calls send requests.
        if (delay) delayHandler = new LiveTvHandler(this);
    }

    public void start() {
        started = true;
        requestChannels();
    }

    public void stop() {
        if (delayHandler != null) {
            // After the handler is removed and nulled, no more checks are scheduled, but
            // requestNow still works.
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }
    }

    protected void handleTick(Message msg) {
        // Ticks before start are ignored.
        if (!started) return;
        if (msg.what == 1)
            requestChannels();
    }

    private void requestChannels() {
        boolean isRequest = !ChannelListCache.getInstance().isValid();
        logMessage("isRequest:" + isRequest);
        if (isRequest) {
            scheduleRequest(200L);
        } else {
            logMessage("channelList");
            requestNow("request");
        }
    }

    public void requestNow(String tag) {
        logMessage("requestAnyway:" + tag);
        // The cached list version is sent with the request.
        ChannelListRequest request = new ChannelListRequest(ChannelListCache.getInstance().getVersion());
        String requestId = request.requestChannelList(this);
        trackRequest(requestId);
    }

    private void scheduleRequest(long delayMillis) {
        if (!started) return;
        logMessage("delay:" + delayMillis);
        if (delayHandler != null) {
            // Removing pending messages first keeps at most one scheduled check.
            delayHandler.removeMessages(1);
            delayHandler.sendEmptyMessageDelayed(1, delayMillis);
        }
    }

    private void onRequestFailed() {
        if (ChannelListCache.getInstance().hasData()) {
            scheduleRequest(10 * 60 * 1000L);
            EventBus.getDefault().post(new LoadChannelDataFinishEvent());
        } else {
            errorCount++;
            // The delay grows with the count: the first failure waits 3000 ms and the second 6000
            // ms.
            scheduleRequest(errorCount * 3 * 1000);
            boolean isErrorSuccess = false;
            // The third failure removes the 9000 ms retry just scheduled and flags the error event
            // as final.
            if (errorCount >= 3) {
                if (delayHandler != null) {
                    delayHandler.removeMessages(1);
                }
                isErrorSuccess = true;
            }
            EventBus.getDefault().post(new LoadChannelDataErrorEvent(errorCount, isErrorSuccess));
            LogUtil.info("LiveChannelRequest", "mErrorCount:" + errorCount);
        }
    }

    @Override
    public void onSuccess(String requestId, LicListenerResponse response) {
        ChannelListResponse channelResp = response.getAesObject(ChannelListResponse.class);
        errorCount = 0;
        scheduleRequest(10 * 60 * 1000L);
        ChannelListCache.getInstance().save(channelResp);
        EventBus.getDefault().post(new LoadChannelDataFinishEvent());
    }

    @Override
    public void onError(String requestId, int errorCode, LicListenerResponse response) {
        // A 204 code, raw or mapped through ErrorCodes, schedules the 10-minute check. The cache
        // is kept and a finish event posted only when data exists and the device is a small TV.
        // Otherwise the cache is cleared and no event is posted.
        if (errorCode == 204 || errorCode == ErrorCodes.mapCode(204)) {
            if (ChannelListCache.getInstance().hasData() && AppConfig3.getInstance().isSmallTv()) {
                scheduleRequest(10 * 60 * 1000L);
                EventBus.getDefault().post(new LoadChannelDataFinishEvent());
            } else {
                scheduleRequest(10 * 60 * 1000L);
                ChannelListCache.getInstance().clearCache();
            }
        } else {
            onRequestFailed();
        }
    }

    private void logMessage(String content) {
        LogUtil.debug("LiveTvPresenter", content);
    }

    /**
     * Static and holding the presenter weakly, so pending delayed messages do not keep the
     * presenter reachable.
     */
    private static class LiveTvHandler extends Handler {
        private final WeakReference<LiveTvPresenter> ownerRef;

        public LiveTvHandler(LiveTvPresenter presenter) {
            ownerRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LiveTvPresenter presenter = ownerRef.get();
            if (presenter != null) {
                presenter.handleTick(msg);
            }
        }
    }
}
