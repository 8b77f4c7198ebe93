/*
 * Runs version checks and package downloads behind an AIDL binder, so other processes can drive an
 * update. check() starts an UpdateChecker, and start() downloads the package that was found.
 * Download callbacks feed progress, success or failure to the current IVListener and to
 * app-private status broadcasts. The volatile fields mProgress, isUpdating, mAppVInfo and
 * mVListener are shared between binder threads, download callbacks and IO-thread tasks. When the
 * service is started with the isV extra, execute() runs check and download unattended and installs
 * the package when it arrives.
 */
package com.lordara.base.version;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lordara.base.app.BaseApplicationLike;
import com.lordara.base.install.ApkInstaller;
import com.lordara.base.debug.logger.Logger;
import com.lordara.base.utils.FileUtils;
import com.lordara.base.utils.NetUtils;
import com.lordara.base.version.storage.VersionFiles;
import com.lordara.base.version.bean.AppInfo;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.ICheckResultListener;
import com.lordara.base.version.listener.IVListener;
import com.lordara.base.version.udp.VersionReporter;
import com.lordara.base.version.udp.event.DownloadFail;
import com.lordara.base.version.udp.event.DownloadStart;
import com.lordara.base.version.udp.event.DownloadSuccess;
import com.lordara.base.version.widget.UpdateActions;
import com.zalnotix.base.download.DownloadListener;
import com.zalnotix.base.download.Downloader;
import com.zalnotix.base.download.DownloadTask;
import com.zalnotix.base.download.error.DownloadError;
import com.zalnotix.base.download.error.IOError;
import com.zalnotix.p2p.util.P2PFileUtils;

import java.io.File;

public class VService extends Service {
    /**
     * The one stub is created in the constructor and returned for every bind, so all clients share
     * one update state.
     */
    protected IVService.Stub binder;

    public VService() {
        // Subclasses can override createStub to supply a different binder.
        binder = createStub();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent, such as from a system restart, never starts an update.
        final boolean isV = intent != null && intent.getBooleanExtra("isV", false);
        Logger.info("VManager", "onStartCommand isV : " + isV);
        if (isV) {
            runUpdate();
        }
        // Not sticky, so the system does not restart the service to repeat a command.
        return START_NOT_STICKY;
    }

    /**
     * 执行升级
     */
    private void runUpdate() {
        try {
            binder.execute();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    protected IVService.Stub createStub() {
        return new IVService.Stub() {
            private volatile int mProgress;
            // Set true in start() and reset by handleSuccess, failTask or cancel. While it is
            // true, check() reports instead of checking again.
            private volatile boolean isUpdating;

            // The package being downloaded; check() returns it to callers while a download runs.
            private volatile AppVInfo mAppVInfo;
            private volatile IVListener mVListener;

            // The newest checker, kept so the next check can cancel it first.
            private UpdateChecker mVCheckRequest;

            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                boolean result = false;
                try {
                    result = super.onTransact(code, data, reply, flags);
                } catch (RuntimeException e) {
                    Logger.error("VManager", "Unexpected remote exception");
                    e.printStackTrace();
                    throw e;
                }
                return result;
            }

            @Override
            public void check(ICheckResultListener listener, boolean isForce) throws RemoteException {
                Logger.debug("VManager", "isUpdating = " + isUpdating);
                if (!isUpdating || BaseApplicationLike.getApplicationHelper().isForceRecheck()) {
                    if (mVCheckRequest != null) {
                        // Cancels the earlier checker, including any retry it has waiting, so two
                        // checks never report to different listeners.
                        mVCheckRequest.cancelCheck();
                    }
                    mVCheckRequest = new UpdateChecker(getApplicationContext(), new AppInfo(getApplicationContext()), listener)
                            .startCheck();
                } else {
                    // While downloading, the caller gets the current package through onProgress
                    // and no new check starts.
                    listener.onProgress(mAppVInfo);
                }
            }

            @Override
            public void start(IVListener listener, AppVInfo info) {
                setVListener(listener);
                if (!isUpdating) {
                    this.isUpdating = true;
                    this.mAppVInfo = info;
                    execute(info);
                }
            }

            @Override
            public void cancel()  {
                isUpdating = false;
                if(mAppVInfo != null) {
                    Downloader.cancel(mAppVInfo.download);
                    Logger.debug("VManager", "cancel update app info\n" + mAppVInfo.toJson());
                }
                Logger.debug("VManager", "cancel updating, isUpdating = " + isUpdating);
                mAppVInfo = null;
            }

            @Override
            public void execute() throws RemoteException {
                IVListener listener = new IVListener.Stub() {
                    @Override
                    public void onStart() throws RemoteException {
                        //v 开始不处理
                    }

                    @Override
                    public void onStop() throws RemoteException {
                        //v 结束不处理
                    }

                    @Override
                    public void onProgress(int progress) throws RemoteException {
                        //v 进度不处理
                    }

                    @Override
                    public void onSucceed(String path) throws RemoteException {
                        ApkInstaller.install(path);
                    }

                    @Override
                    public void onFailed(String info) throws RemoteException {
                        //v 失败不处理
                    }
                };
                ICheckResultListener checkListener = new ICheckResultListener.Stub() {

                    @Override
                    public void onStart() throws RemoteException {
                        // v 检测 开启
                    }

                    @Override
                    public void onYes(AppVInfo info) throws RemoteException {
                        start(listener, info);
                    }

                    @Override
                    public void onNo(int code) throws RemoteException {
                        // v 不需要升级
                    }

                    @Override
                    public void onProgress(AppVInfo info) throws RemoteException {
                        // v 升级中
                    }
                };
                // isForce has no effect on whether check() skips; only isUpdating and the helper's
                // flag decide.
                check(checkListener, true);
            }

            @Override
            public void setVListener(IVListener listener) {
                try {
                    if (listener != null) {
                        listener.onStart();
                        listener.onProgress(mProgress);
                    }
                    if (mVListener != null) {
                        mVListener.onStop();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                this.mVListener = listener;
                Logger.debug("VManager", "mVListener change to " + mVListener);
            }

            @Override
            public void killMySelf() {
                try {
                    boolean isVProcess = VersionManager.getInstance().isVProcess(getApplicationContext());
                    Logger.debug("VManager", "killMySelf , isVProcess : " + isVProcess);

                    VService.this.stopSelf();
                    if (isVProcess) {
                        BaseApplicationLike.killCurrProcess(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Resolves the download folder first. Without one, no task is created and only
            // failTask runs.
            private void execute(final AppVInfo appVInfo) {
                String errorMessage = null;
                String downloadDir = null;
                try {
                    downloadDir = VersionFiles.getDownloadDir(getApplicationContext());
                } catch (Exception e) {
                    errorMessage = e.getMessage();
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(downloadDir)) {
                    final String failMessage;
                    // The IOError keeps the exception's message when there was one, so the
                    // listener sees why no folder was found.
                    if (TextUtils.isEmpty(errorMessage)) {
                        failMessage = new IOError().getMessage();
                    } else {
                        failMessage = new IOError(errorMessage).getMessage();
                    }
                    // Failure is posted to the UI thread; start() has already returned, with
                    // isUpdating true until it runs.
                    BaseApplicationLike.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            failTask(failMessage);
                        }
                    });
                    return;
                }

                // The task checks against the given md5 and may use the p2p settings, which
                // UpdateChecker never leaves null.
                Downloader.createTask(appVInfo.download, appVInfo.p2p, appVInfo.md5)
                        .setDownloadDir(downloadDir)
                        .start(new DownloadListener() {
                            @Override
                            public void onProgress(DownloadTask task, int percent) {
                                updateProgress(percent);
                            }

                            private void updateProgress(int progress) {
                                // Progress only rises. With mProgress at 40, a callback of 35 is
                                // dropped and 41 is forwarded, so repeated or out-of-order
                                // percents never move the listener backwards.
                                if (mProgress >= progress) {
                                    return;
                                }
                                mProgress = progress;
                                if (mVListener != null) {
                                    try {
                                        mVListener.onProgress(mProgress);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The status broadcast reads mProgress when it runs, so a later
                                // value may already be in place by then.
                                BaseApplicationLike.runOnIOThread(true, new Runnable() {
                                    @Override
                                    public void run() {
                                        sendStatusBroadcast(String.valueOf(mProgress));
                                    }
                                });
                            }

                            @Override
                            public void onStart(DownloadTask task, String url) {
                            }

                            @Override
                            public void onCompleted(DownloadTask task, File file, boolean isPtt, int httpCode) {
                                // Reporting and cleanup go to IO threads, while the listener is
                                // told in this callback.
                                reportSuccess(isPtt, file);
                                handleSuccess(file);
                            }

                            private void handleSuccess(File file) {
                                try {
                                    if (mVListener != null) {
                                        // A final 100 is sent first, because the last percent
                                        // callback may have been lower.
                                        mVListener.onProgress(100);
                                        mVListener.onSucceed(file.getAbsolutePath());
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                // Resetting the state lets the next start() begin a new download
                                // from 0.
                                isUpdating = false;
                                mProgress = 0;
                                BaseApplicationLike.runOnIOThread(true, new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            sendStatusBroadcast(file.getAbsolutePath());
                                        } catch (Exception ignored) {
                                        }
                                    }
                                });
                            }

                            private void reportSuccess(final boolean isPtt, final File file) {
                                BaseApplicationLike.runOnIOThread(true, new Runnable() {
                                    @Override
                                    public void run() {
                                        int networkType = NetUtils.getNetType(getApplicationContext());
                                        int versionCode = appVInfo.versionCode;
                                        VersionReporter.getInstance().report(getApplicationContext(),
                                                new DownloadSuccess(file.getAbsolutePath()), networkType, versionCode);
                                        if (isPtt) {
                                            // Old packages are deleted only when isPtt is true.
                                            deleteOldPackages(file);
                                        }
                                    }
                                });
                            }

                            // Removes leftover .vtd files in the same folder whose md5 does not match the new package
                            void deleteOldPackages(final File exclusive) {
                                BaseApplicationLike.runOnIOThread(true, new Runnable() {
                                    @Override
                                    public void run() {
                                        // The exclusive file supplies only the folder; which files
                                        // are kept is decided by content below.
                                        for (File subFile : VersionFiles.listPackageFiles(getApplicationContext(), exclusive.getParent())) {
                                            String subPath = subFile.getAbsolutePath();
                                            if (!subFile.isFile() || !subPath.endsWith(".vtd")) {
                                                continue;
                                            }
                                            // Any .vtd whose content matches the new md5 is kept,
                                            // whatever its name; all other .vtd files are deleted.
                                            if (!FileUtils.checkMd5(subPath, appVInfo.md5)) {
                                                P2PFileUtils.INSTANCE.deleteFile(subPath);
                                            }
                                        }
                                    }
                                });
                            }

                            // One extra carries a progress number, the final file path or an error
                            // message, so receivers must tell them apart by their content.
                            void sendStatusBroadcast(String data) {
                                Intent intent = new Intent(UpdateActions.ACTION_STATUS);
                                intent.putExtra("status", data);
                                intent.setPackage(getPackageName());
                                getApplicationContext().sendBroadcast(intent);
                            }

                            @Override
                            public void onFailed(DownloadTask task, String url, DownloadError error, boolean isPtt) {
                                final String errorMsg = error.getMessage();
                                reportFailure(errorMsg);
                                // failTask runs at once, while the report and the error broadcast
                                // follow on an IO thread.
                                failTask(errorMsg);
                            }

                            private void reportFailure(final String errorMsg) {
                                BaseApplicationLike.runOnIOThread(true, new Runnable() {
                                    @Override
                                    public void run() {
                                        int networkType = NetUtils.getNetType(getApplicationContext());
                                        int versionCode = appVInfo.versionCode;
                                        VersionReporter.getInstance().report(getApplicationContext(),
                                                new DownloadFail(getApplicationContext(), errorMsg), networkType, versionCode);
                                        sendStatusBroadcast(errorMsg);
                                    }
                                });
                            }

                        });
                // The start event is reported after the task has been started, on the binder's own
                // thread.
                int networkType = NetUtils.getNetType(getApplicationContext());
                int versionCode = appVInfo.versionCode;
                VersionReporter.getInstance().report(getApplicationContext(), new DownloadStart(), networkType, versionCode);
            }

            // Resets the state after a failure, so a later start() can try again from 0.
            private void failTask(String info) {
                if (mVListener != null) {
                    try {
                        mVListener.onFailed(info);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                this.isUpdating = false;
                mProgress = 0;
            }
        };
    }
}
