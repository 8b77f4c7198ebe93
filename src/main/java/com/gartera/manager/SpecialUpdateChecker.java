/*
 * Checks for a newer build of this app and drives its download and install through an
 * UpdateManager.UpdateListener. checkUpdate starts an UpdateRequest. onHttpSuccess decrypts and
 * parses the reply; when it names this package with a higher version code, it keeps the reply in
 * updateBean and asks the listener to show an update dialog. startDownload then downloads the
 * stored path, reports progress and installs the file when done. Every failed check ends with
 * showDownloadInput instead of the dialog.
 */
package com.gartera.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.lordara.base.utils.AppUtils;
import com.lordara.base.utils.StringUtils;
import com.gartera.bean.SpecialUpdateBean;
import com.gartera.contract.UpdateManager;
import com.gartera.request.UpdateRequest;
import com.gartera.util.AesUtils;
import com.zalnotix.base.download.DownloadListener;
import com.zalnotix.base.download.DownloadTask;
import com.zalnotix.base.download.Downloader;
import com.zalnotix.base.download.error.DownloadError;
import com.zalnotix.base.http.callback.HttpCallback;
import com.zalnotix.base.http.request.error.HttpError;

import java.io.File;

public class SpecialUpdateChecker implements DownloadListener, HttpCallback {

    private UpdateManager.UpdateListener callback;

    private Context context;
    /**
     * Set only by a check that found a newer version; startDownload depends on it.
     */
    private SpecialUpdateBean updateBean;


    public SpecialUpdateChecker(@NonNull UpdateManager.UpdateListener callback, Context context) {
        this.callback = callback;
        this.context = context;
    }


    public void checkUpdate() {
        // Loading is switched off again in both HTTP callbacks.
        callback.setLoading(true);
        new UpdateRequest().execute(this, String.class);
    }


    public void downloadApk(final String url, final String md5) {
        String verifyUrl = url;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            verifyUrl = "http://" + url;
        }
        // The md5 is passed to the download task together with the URL.
        Downloader.createTask(verifyUrl, null, md5)
                .start(this);
    }


    public void startDownload() {
        if (updateBean != null) {
            downloadApk(updateBean.getPath(), updateBean.getMd5());
        } else {
            callback.onDownloadFinished(false);
        }
    }


    @Override
    public void onHttpSuccess(String url, Object result) {
        try {
            // Any exception from decrypting or parsing, or a null parse result, is caught and
            // handled as if there were no update.
            String json = AesUtils.decrypt((String) result);
            SpecialUpdateBean bean = new Gson().fromJson(json, SpecialUpdateBean.class);

            if (context.getPackageName().equals(bean.getPackageName())) {
                // Only a strictly higher version code counts; an equal one falls through to the
                // download input.
                if (AppUtils.getVersionCode(context) < bean.getVersion()) {
                    updateBean = bean;
                    callback.setLoading(false);
                    // Example: versionName "2.1" and tip "Fixes" give "V2.1\nFixes"; an empty tip
                    // gives "V2.1".
                    String info = "V" + updateBean.getVersionName();
                    if (!StringUtils.isEmpty(updateBean.getTip())) {
                        info += "\n" + updateBean.getTip();
                    }
                    callback.showUpdateDialog(info);
                    // Returning here skips the fallback below.
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.setLoading(false);
        callback.showDownloadInput();
    }


    @Override
    public void onHttpError(String url, int errorNo, HttpError error) {
        callback.setLoading(false);
        callback.showDownloadInput();
    }


    @Override
    public void onProgress(DownloadTask task, int progress) {
        callback.showDownloadProgress(progress);
    }


    @Override
    public void onFailed(DownloadTask task, String fileId, DownloadError errorInfo, boolean isUserStop) {
        callback.onDownloadFinished(false);
    }


    @Override
    public void onCompleted(DownloadTask task, File file, boolean fromSdPath, int type) {
        // The installer is launched before the listener is told the download succeeded.
        AppUtils.installApk(context, file.getAbsolutePath());
        callback.onDownloadFinished(true);
    }


    @Override
    public void onStart(DownloadTask task, String fileId) {
        // -1 is sent before any real progress value arrives.
        callback.showDownloadProgress(-1);
    }

}
