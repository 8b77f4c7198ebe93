/*
 * Lets the user download an APK from the "downloadUrl" intent extra, shows its progress, and hands
 * the finished file to the installer. When the package named by the "packageName" extra is
 * reported installed, it deletes that file. onCreate binds the views and registers a package-added
 * receiver. onDownloadClick starts a download task whose listener either updates the progress bar,
 * records apkPath and sets downloadFinished, or switches to a retry button. The receiver reads
 * apkPath, so a file is only deleted after a download completed in this activity. onDestroy
 * unregisters the receiver and cancels any task.
 */
package com.gartera.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lordara.base.install.ApkInstaller;
import com.gartera.activity.SdkActivity;
import com.gartera.common.R;
import com.gartera.ui.dialog.AlertDialog2;
import com.zalnotix.base.download.DownloadListener;
import com.zalnotix.base.download.DownloadTask;
import com.zalnotix.base.download.Downloader;
import com.zalnotix.base.download.error.DownloadError;

import java.io.File;

public class DownloadActivity extends SdkActivity {
    private TextView         tipText;
    private LinearLayout     progressRoot;
    private ProgressBar      progressBar;
    private TextView         progressLabel;
    private Button           actionButton;
    private Button           cancelButton;
    private DownloadTask     downloadTask;
    private InstallReceiver  receiver;
    /**
     * Null until onCompleted sets it; while null, the receiver skips deletion.
     */
    private String           apkPath;
    /**
     * Set after the file is handed to the installer, so the next onResume closes the activity.
     */
    private boolean          downloadFinished = false;
    /**
     * The cancel button is switched to this text on completion, and onCancelClick compares against
     * it to decide whether to confirm before leaving.
     */
    private String           exitLabel;
    private String           targetPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        tipText = (TextView) findViewById(R.id.tv_download_tip);
        progressRoot = (LinearLayout) findViewById(R.id.ll_download_progress_root);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_download);
        progressLabel = (TextView) findViewById(R.id.tv_download_progress);
        actionButton = (Button) findViewById(R.id.btn_download);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        // Gives the download button initial focus, so key navigation starts there.
        actionButton.requestFocus();

        exitLabel = getString(R.string.global_exit);

        targetPackage = getIntent().getStringExtra("packageName");

        // Registered here and unregistered in onDestroy; without the "package" data scheme the
        // filter would not match PACKAGE_ADDED broadcasts, which carry a package: URI.
        receiver = new InstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addDataScheme("package");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (downloadFinished) {
            finish();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs whenever the stopped activity comes back, so any return closes it
        // whatever the download state is.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (downloadTask != null) {
            // Stops a download still running when the activity is destroyed.
            downloadTask.cancel();
        }
    }

    public void onDownloadClick(View v) {
        // Resets progress to 0 and hides the action button before the task starts, so it cannot be
        // tapped again while the download runs.
        showProgressUi();

        String downloadUrl = getIntent().getStringExtra("downloadUrl");
        // Every click, retry included, creates a new task and overwrites downloadTask; the two
        // nulls are passed to createTask as they are.
        downloadTask = Downloader.createTask(downloadUrl, null, null);
        downloadTask.start(new DownloadListener() {
            @Override
            public void onStart(DownloadTask task, String url) {}

            @Override
            public void onProgress(DownloadTask task, int percent) {
                // For percent 42 this fills the download string with "42%".
                progressLabel.setText(getString(R.string.global_dialog_download, percent+"%"));
                progressBar.setProgress(percent);
            }

            @Override
            public void onCompleted(DownloadTask task, File file, boolean isPtt, int httpCode) {
                // The path is stored before install, so the receiver can find and delete the file
                // once the package is added.
                apkPath = file.getPath();
                ApkInstaller.install(apkPath);

                // With this text, onCancelClick finishes the activity directly instead of asking
                // for confirmation.
                cancelButton.setText(exitLabel);

                downloadFinished = true;
            }

            @Override
            public void onFailed(DownloadTask task, String url, DownloadError error, boolean isPtt) {
                progressLabel.setText(R.string.settings_about_download_fail);

                // The progress area stays visible, so cancel still asks for confirmation until a
                // retry completes.
                showRetryUi();
            }
        });
    }

    private void showProgressUi() {
        progressRoot.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);
        actionButton.setVisibility(View.INVISIBLE);
        progressLabel.setText("");
        progressBar.setProgress(0);
    }

    private void showRetryUi() {
        actionButton.setText(R.string.global_retry);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.requestFocus();
    }

    public void onCancelClick(View v) {
        String btnText = cancelButton.getText().toString();
        // Confirmation is asked only while progress is shown and the download has not completed.
        if (progressRoot.getVisibility() == View.VISIBLE && !btnText.equals(exitLabel)) {
            AlertDialog2 dialog = new AlertDialog2(this);
            dialog.setIcon(R.drawable.dialog_big_info);
            dialog.setMessage(R.string.download_exit_tip);
            dialog.setButtonTexts(R.string.settings_account_dialog_confirm, R.string.global_cancel);
            dialog.show();

            dialog.setOnButtonClickListener(new AlertDialog2.ButtonClickListener() {
                @Override
                public void onButtonClick(int which, AlertDialog2 dialog) {
                    // Only which == 1 cancels the download and leaves; any other button just
                    // closes the dialog, because dismiss runs in both cases.
                    if (which == 1) {
                        if (downloadTask != null) {
                            downloadTask.cancel();
                        }
                        finish();
                    }
                    dialog.dismiss();
                }
            });
        } else {
            finish();
        }
    }

    private class InstallReceiver extends BroadcastReceiver {
        private static final String ACTION = Intent.ACTION_PACKAGE_ADDED;
        private static final String TAG = "PackageInstallReceiver";
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION.equals(intent.getAction()) && intent.getData() != null) {
                // For data "package:com.example.app" this yields "com.example.app".
                String packageName = intent.getData().getEncodedSchemeSpecificPart();
                // Broadcasts for other packages are logged and ignored; if targetPackage is null,
                // equals never matches, so no file is deleted.
                if (!packageName.equals(targetPackage)) {
                    Log.i(TAG, "包名不匹配:"+targetPackage+"\t" + packageName);
                    return;
                }
                // Null means no download completed in this activity, so there is nothing to
                // delete.
                if (apkPath == null) {
                    return;
                }
                File file = new File(apkPath);
                if (file.exists()) {
                    boolean delete = file.delete();
                    Log.i(TAG, "删除文件结果：" + delete);
                }
            } else {
                Log.i(TAG, "广播或者数据错误");
            }
        }
    }
}
