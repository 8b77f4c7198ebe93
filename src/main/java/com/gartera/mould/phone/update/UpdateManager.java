/*
 * Singleton that forwards version checks to VersionManager and, for a version that has been found,
 * runs the confirm, download and install flow on a given Activity. showUpdateDialog asks the user.
 * Confirming opens a ProgressDialog and starts VersionManager.download, whose callbacks post their
 * UI work to the main-thread handler. Success installs the file and closes the dialog, and failure
 * closes it and shows a toast.
 */
package com.gartera.mould.phone.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gartera.mould.phone.R;
import com.gartera.mould.phone.dialog.ConfirmDialog;
import com.gartera.ui.dialog.ProgressDialog;
import com.lordara.base.install.ApkInstaller;
import com.lordara.base.version.VersionManager;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.IVListener;
import com.lordara.base.version.listener.OnVersionCheckListener;

/**
 * The phone's "check for update": asks the update service (VersionManager) for a new version,
 * offers it in a dialog, downloads it with a progress dialog and hands the file to the system
 * installer.
 */
public class UpdateManager {
    private static final UpdateManager INSTANCE = new UpdateManager();
    /**
     * Bound to the main looper, so posted runnables touch the dialogs on the UI thread whatever
     * thread the download reports from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * The listener of the next check's outcome; null drops the current one.
     */
    public void setListener(OnVersionCheckListener listener) {
        // Only forwards the listener; VersionManager keeps it, not this class.
        VersionManager.getInstance().setListener(listener);
    }

    public void checkVersion(boolean isForce) {
        VersionManager.getInstance().checkVersion(isForce);
    }

    public void showUpdateDialog(final Activity activity, final AppVInfo info) {
        // A missing or finishing activity gets no dialog and no download.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity);
        // The version name goes into the message through the format string, and the title stays
        // hidden and empty.
        dialog.hideTitle();
        dialog.setContent("", activity.getString(R.string.update_manager_message, info.versionName),
                activity.getString(R.string.global_cancel), activity.getString(R.string.global_ok));
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel(ConfirmDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(ConfirmDialog dialog) {
                dialog.dismiss();
                // The confirm dialog closes before the progress dialog opens, so only one is on
                // screen at a time.
                download(activity, info);
            }
        });
        dialog.show();
    }

    private void download(final Activity activity, AppVInfo info) {
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        // Shown before the download starts, so the earliest progress already has a dialog to
        // update.
        progressDialog.show();
        // The service calls back on its own threads; the dialog is updated on the main thread.
        VersionManager.getInstance().download(info, new IVListener.Stub() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onProgress(final int progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The value reaches the dialog exactly as reported, with no scaling.
                        progressDialog.setProgress(progress);
                    }
                });
            }

            @Override
            public void onSucceed(String path) {
                // Installed before returning: the service deletes the file once this call ends.
                ApkInstaller.install(path);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the dialog work is posted; the install has already been started on
                        // the callback thread.
                        dismiss(activity, progressDialog);
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(activity, progressDialog);
                        // The application context lets the toast show even after the activity has
                        // gone.
                        Toast.makeText(activity.getApplicationContext(), R.string.settings_about_download_fail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private static void dismiss(Activity activity, ProgressDialog dialog) {
        // Skips a destroyed activity or a dialog that is already closed, since the reply can
        // arrive after the user has left.
        if (!activity.isDestroyed() && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
