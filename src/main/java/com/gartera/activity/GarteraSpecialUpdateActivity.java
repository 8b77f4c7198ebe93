/*
 * Screen for a special update flow. It starts a SpecialUpdateChecker at once and acts as its
 * listener, turning the checker's callbacks into a loading dialog, a download progress dialog, a
 * version prompt or a manual URL input panel. The input panel (rootView) is shown when the checker
 * asks for it or when a download fails, and its OK button passes the typed URL to the checker.
 * Declining the prompt or pressing cancel ends the activity and then the whole process with
 * System.exit(0).
 */
package com.gartera.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lordara.base.utils.StringUtils;
import com.gartera.contract.UpdateManager;
import com.gartera.common.R;
import com.gartera.manager.SpecialUpdateChecker;
import com.gartera.ui.dialog.ProgressDialog;
import com.gartera.ui.dialog.AlertDialog2;
import com.gartera.ui.dialog.LoadingDialog;

import java.util.List;

public class GarteraSpecialUpdateActivity extends GarteraActivity implements View.OnClickListener, UpdateManager.UpdateListener {

    private View rootView;
    private EditText urlEditText;

    /**
     * Built with this activity as both context and listener, so all of its callbacks land in the
     * methods below.
     */
    private SpecialUpdateChecker updateChecker;
    private LoadingDialog loadingDialog;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_download);
        rootView = findViewById(R.id.download_root);
        findViewById(R.id.download_ok).setOnClickListener(this);
        findViewById(R.id.download_cancel).setOnClickListener(this);
        urlEditText = (EditText) findViewById(R.id.download_edit_text);

        loadingDialog = new LoadingDialog(this);
        updateChecker = new SpecialUpdateChecker(this, this);
        updateChecker.checkUpdate();
    }

    @Override
    protected void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    protected void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showDownloadProgress(int progress) {
        // Created on the first progress call; -1 is the signal to show it, and any other value
        // only updates the bar. A value sent before -1 creates the dialog but leaves it hidden.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (-1 == progress) {
            progressDialog.show();
        } else {
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void onDownloadFinished(boolean success) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Only a failed download brings back the URL panel so another address can be entered; on
        // success the panel is left as it was.
        if (!success) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLoading(boolean show) {
        if (show) {
            showLoadingDialog();
        } else {
            hideLoadingDialog();
        }
    }

    /**
     * Both network hooks are empty, so the base class network checks have no effect on this
     * screen.
     */
    @Override
    protected void onNetworkRestored() {
    }

    @Override
    protected void onNetworkLost() {
    }

    @Override
    public void showUpdateDialog(String versionName) {
        AlertDialog2 alertDialog = new AlertDialog2(this);
        alertDialog.setMessage(getString(R.string.global_new_version, versionName));
        alertDialog.setButtonTexts(R.string.global_upgrade_button, R.string.global_cancel);
        // Back cannot cancel the dialog, so it closes only through its buttons or from code.
        alertDialog.setBackCancelable(false);
        alertDialog.setOnButtonClickListener(new AlertDialog2.ButtonClickListener() {
            @Override
            public void onButtonClick(int button, AlertDialog2 alertDialog) {
                switch (button) {
                    // Button 1 starts the download without dismissing the dialog, so the dismiss
                    // listener that ends the process does not fire on this path.
                    case 1:
                        updateChecker.startDownload();
                        break;
                    case 2:
                        alertDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismiss, including the one from the cancel button, ends the activity and
                // exits the process.
                finish();
                System.exit(0);
            }
        });
        alertDialog.show();
    }

    @Override
    public void onListUpdate(List<Integer> list) {

    }

    @Override
    public void showDownloadInput() {
        rootView.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    protected String getActivityName() {
        return getString(R.string.activity_name_special_update);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.download_ok) {
            String url = urlEditText.getText().toString();
            // An empty field only shows a toast; otherwise the text is passed as typed, with no
            // trimming, to downloadApk.
            if (StringUtils.isEmpty(url)) {
                Toast.makeText(GarteraSpecialUpdateActivity.this, R.string.special_update_toast, Toast.LENGTH_LONG).show();
                return;
            }
            updateChecker.downloadApk(url, null);
        } else if (id == R.id.download_cancel) {
            finish();
            System.exit(0);
        }
    }

}
