/*
 * Loads, keeps and hands out ads per type. init reads the saved lists through AdDataManager, then,
 * on the main thread, queues each type's saved files for download and asks the server for a fresh
 * list using the stored version. A complete answer is saved and its files queued too. Downloads
 * run one at a time on a single background thread. Readers use getValidAds, hasCachedAds and
 * pickAd, which rotates through the valid ads of a type, while showAd logs a click and opens its
 * target.
 */
package com.gartera.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gartera.bean.data.Ad2;
import com.gartera.bean.data.Ad2Response;
import com.gartera.config.AppConfig;
import com.gartera.request.api.Ad2ListRequest;
import com.gartera.session.UserSession;
import com.gartera.util.ImageLoader;
import com.gartera.util.LogUtil;
import com.gartera.util.intent.IntentUtil;
import com.zalnotix.base.http.callback.HttpCallback;
import com.zalnotix.base.http.request.error.HttpError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Ads by type (1 boot, 3 live list, 4 live loading, 5 live periodic, 11 VOD list, 12 VOD search,
 * 13 VOD detail, 14 VOD loading, 15 VOD periodic): loads each list from the server, keeps the ad
 * files under files/ad2, and picks valid ads (inside their date and time window) in turn. A user
 * with an ad-free package (setHasPackage(true)) gets none.
 */
public class Ad2Manager {
    private static final String TAG = "Ad2Manager";
    /**
     * Only these types are loaded from disk and requested from the server.
     */
    private static final int[] TYPES = {1, 3, 4, 5, 11, 12, 13, 14, 15};
    private static Ad2Manager instance;
    /**
     * One thread, so queued downloads run in order. A second task for the same ad finds the file
     * already renamed into place and skips it.
     */
    private final ExecutorService fileLoader = Executors.newSingleThreadExecutor();
    /**
     * Per type, the next index pickAd will use. It is stored unbounded and reduced modulo the
     * current list size on each pick.
     */
    private final Map<Integer, Integer> nextIndex = new HashMap<>();
    private File dir;
    private int sourceId;
    private String userId = "";
    /**
     * Volatile because it may be set on one thread and read on whichever thread asks for ads.
     */
    private volatile boolean hasPackage;

    public static synchronized Ad2Manager getInstance() {
        if (instance == null) {
            instance = new Ad2Manager();
        }
        return instance;
    }

    public void init(Context context) {
        // getAdFile needs dir, so init must run before any ad file is looked up.
        dir = new File(context.getFilesDir(), "ad2");
        AdDataManager.getInstance().load(context, TYPES);
        // The source id is set right after init; the lists are asked for once it is.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (int type : TYPES) {
                    cacheFiles(AdDataManager.getInstance().getAds(type));
                    requestAds(type);
                }
            }
        });
    }

    private void requestAds(final int type) {
        // The saved version goes with the request; it is 0 when no list has been saved for the
        // type.
        long version = AdDataManager.getInstance().getVersion(type);
        new Ad2ListRequest(version, type, 1, UserSession.getInstance().getSecondaryToken(),
                AppConfig.getInstance().getAppId(), sourceId).execute(new HttpCallback() {
            @Override
            public void onHttpSuccess(String tag, Object result) {
                Ad2Response response = (Ad2Response) result;
                // A non-zero code or a missing list leaves the saved list untouched; only a
                // complete answer replaces it.
                if (response.getCode() != 0 || response.getData() == null || response.getData().list == null) {
                    return;
                }
                AdDataManager.getInstance().save(type, response.getData().version, response.getData().list);
                cacheFiles(response.getData().list);
            }

            @Override
            public void onHttpError(String tag, int status, HttpError error) {
                LogUtil.warn(TAG, "ad2List type " + type + " failed: " + status);
            }
        }, Ad2Response.class);
    }

    /**
     * Downloads the files of ads not yet on disk, one at a time.
     */
    private void cacheFiles(final List<Ad2> ads) {
        fileLoader.execute(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                for (Ad2 ad : ads) {
                    File file = getAdFile(ad);
                    String url = ImageLoader.buildUrl(ad.pic);
                    // Files already on disk are skipped. The name holds id, version and a hash of
                    // pic, so a changed ad downloads under a new name.
                    if (file.exists() || url == null) continue;
                    // The body is written to .tmp and renamed only once complete, so exists()
                    // never sees a partly written file. On any exception the temp file is deleted
                    // and the next ad is tried.
                    File tmp = new File(file.getPath() + ".tmp");
                    try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                        if (!response.isSuccessful() || response.body() == null) continue;
                        file.getParentFile().mkdirs();
                        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                        }
                        tmp.renameTo(file);
                    } catch (Exception e) {
                        tmp.delete();
                        LogUtil.warn(TAG, "ad file " + url + ": " + e);
                    }
                }
            }
        });
    }

    /**
     * Where the ad's file is (or will be) kept; check exists().
     */
    public File getAdFile(Ad2 ad) {
        String pic = ad.pic == null ? "" : ad.pic;
        // The extension comes only from the last path segment: a/b.png gives .png, but a.b/c gives
        // none because its last dot comes before the last slash.
        String ext = pic.lastIndexOf('.') > pic.lastIndexOf('/') ? pic.substring(pic.lastIndexOf('.')) : "";
        // Example: id 7, version 3 and pic a/b.png give 7_3_ followed by the hex hash of pic, then
        // .png.
        return new File(dir, ad.id + "_" + ad.version + "_" + Integer.toHexString(pic.hashCode()) + ext);
    }

    public List<Ad2> getValidAds(int type) {
        List<Ad2> valid = new ArrayList<>();
        // An ad-free user gets an empty list, so every check and pick built on this method sees no
        // ads.
        if (hasPackage) return valid;
        for (Ad2 ad : AdDataManager.getInstance().getAds(type)) {
            if (ad.isOnDurationTime()) valid.add(ad);
        }
        return valid;
    }

    public boolean hasValidAds(int type) {
        return !getValidAds(type).isEmpty();
    }

    /**
     * A valid ad whose file is already on disk.
     */
    public boolean hasCachedAds(int type) {
        for (Ad2 ad : getValidAds(type)) {
            if (getAdFile(ad).exists()) return true;
        }
        return false;
    }

    /**
     * The next valid ad of the type, in turn; null when there is none.
     */
    public synchronized Ad2 pickAd(int type) {
        // Synchronized so that two picks of one type cannot read the same stored index.
        List<Ad2> valid = getValidAds(type);
        if (valid.isEmpty()) return null;
        Integer i = nextIndex.get(type);
        // Example: with 3 valid ads the picks go 0, 1, 2, 0. If the stored index has reached 3 and
        // the list shrinks to 2, 3 % 2 picks index 1.
        int index = i == null ? 0 : i % valid.size();
        nextIndex.put(type, index + 1);
        return valid.get(index);
    }

    /**
     * The ad's click-through: logs the click and opens its target (1 web page, 2 VOD video); true when a screen opened.
     */
    public boolean showAd(Context context, Ad2 ad) {
        // The click is logged as type 2 before the target is checked, so an ad without a target
        // still counts as clicked.
        AdLogManager.getInstance().sendLog(ad.id, 2);
        if (ad.event == null || ad.event.value == null || ad.event.value.isEmpty()) return false;
        if (ad.event.type == 1) {
            IntentUtil.startWeb(context, ad.event.value);
            return true;
        } else if (ad.event.type == 2) {
            try {
                // A type 2 value must parse as an integer video id; otherwise a warning is logged
                // and false is returned.
                IntentUtil.startPhoneVideo(context, Integer.parseInt(ad.event.value));
                return true;
            } catch (NumberFormatException e) {
                LogUtil.warn(TAG, "bad video id " + ad.event.value);
            }
        }
        return false;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * true: the user has an ad-free package, so no ad is shown.
     */
    public void setHasPackage(boolean hasPackage) {
        this.hasPackage = hasPackage;
    }
}
