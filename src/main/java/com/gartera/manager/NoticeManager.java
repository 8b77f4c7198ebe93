/*
 * Keeps notice data loaded from noticet.json in the app's files directory and refreshes it with a
 * NoticeTRequest that sends the current version. fetching allows one request at a time; onSuccess
 * parses the reply, writes the raw text back to the file, and replaces noticeData, while onError
 * only clears the flag. The query methods answer which notices are active now for this device type
 * and which notice starts next.
 */
package com.gartera.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.lordara.base.utils.FileUtils;
import com.lordara.base.utils.StringUtils;
import com.gartera.config.AppConfig;
import com.gartera.bean.NoticeT;
import com.gartera.bean.data.NoticeTData;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.presenter.BasePresenter;
import com.gartera.request.api.NoticeTRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class NoticeManager extends BasePresenter {
    private static NoticeManager instance;
    private File noticeFile;
    private NoticeTData noticeData;
    private AtomicBoolean fetching = new AtomicBoolean(false);

    private NoticeManager(Context ctx) {
        // Load failures are swallowed, so an unreadable file leaves noticeData null and the
        // version at 0.
        try {
            loadNotices(ctx);
        } catch (Exception e) {
            //ignore
        }
    }

    private void loadNotices(Context context) {
        File dir = context.getFilesDir();
        noticeFile = new File(dir, "noticet.json");

        if (noticeFile.exists()) {
            String text = FileUtils.readFile(noticeFile.getAbsolutePath());
            if (!StringUtils.isEmpty(text)) {
                Gson gson = new Gson();
                noticeData = gson.fromJson(text, NoticeTData.class);
            }
        }
    }

    /**
     * Stores the application context, so the singleton does not hold on to an activity.
     */
    public static synchronized NoticeManager getInstance(@NonNull Context ctx) {
        if (instance != null) return instance;
        synchronized (NoticeManager.class) {
            if (instance == null) {
                instance = new NoticeManager(ctx.getApplicationContext());
            }
        }
        return instance;
    }

    private long currentVersion() {
        // 0 when nothing is cached, so the first request asks from version 0.
        return noticeData != null ? noticeData.version : 0L;
    }

    public void fetch() {
        // While a fetch is pending, further calls return without sending.
        if (fetching.get()) return;
        fetching.set(true);
        new NoticeTRequest(currentVersion()).request(this);
    }

    @Override
    public void onSuccess(String task, LicListenerResponse response) {
        fetching.set(false);

        String data = response.getData();
        Gson gson = new Gson();
        try {
            // The reply is parsed before it is written, so if parsing throws, neither the file nor
            // noticeData changes.
            NoticeTData result = gson.fromJson(data, NoticeTData.class);
            // The raw reply is written, not a re-serialized object, so the next start loads
            // exactly what the server sent.
            FileUtils.writeFile(noticeFile.getAbsolutePath(), data, false);
            noticeData = result;
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public void onError(String task, int code, LicListenerResponse response) {
        fetching.set(false);
    }

    public boolean isFetching() {
        return fetching.get();
    }

    public List<NoticeT> getNoticesForDevice(long now) {
        if (noticeData == null || noticeData.data == null || noticeData.size() == 0) {
            // Returns null, not an empty list, when there is no data; with data but no match, it
            // returns an empty list.
            return null;
        }
        List<NoticeT> notices = new ArrayList<>();
        List<NoticeT> list = noticeData.data;
        // 2: 盒子, 1: 其他设备
        int deviceType = AppConfig.getInstance().isStb() ? 2 : 1;
        for (int i = 0; i < list.size(); i++) {
            NoticeT notice = list.get(i);
            // Notices with any other device value are never returned.
            if (notice.getDevice() != deviceType) {
                continue;
            }
            // Both ends are inclusive: start 100, end 200 and now 200 is still active.
            if (notice.getStartTime() <= now && notice.getEndTime() >= now) {
                notices.add(notice);
            }
        }
        return notices;
    }

    public NoticeT getNextNotice(long now) {
        if (noticeData == null || noticeData.data == null || noticeData.size() == 0) {
            return null;
        }
        List<NoticeT> list = noticeData.data;
        long minStart = Long.MAX_VALUE;
        NoticeT result = null;
        // Unlike getNoticesForDevice, this does not filter by device. It keeps the earliest start
        // strictly after now; with now 50 and starts 60, 80, 60, the first 60 wins because ties do
        // not replace it.
        for (int i = 0; i < list.size(); i++) {
            NoticeT notice = list.get(i);
            long start = notice.getStartTime();
            if (start > now && start < minStart) {
                minStart = start;
                result = notice;
            }
        }
        return result;
    }
}
