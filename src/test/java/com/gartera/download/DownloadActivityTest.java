/*
 * Opens the APK download screen through IntentUtil.startApkDownload and checks it against the stub
 * server's APK. One test follows a full download from the confirm dialog through the install
 * intent to deleting the file once the matching package is added. The others check that an early
 * package-added broadcast leaves the screen open, and that a missing file offers a retry. Free
 * disk space is registered before each test so the download can start.
 */
package com.gartera.download;

import static com.gartera.activity.AdScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.ProgressBar;

import com.gartera.common.R;
import com.gartera.sdk.phone.VodRecordsTestSession;
import com.gartera.ui.dialog.AlertDialog2;
import com.gartera.util.intent.IntentUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import stubs.server.StubServer;

/** The APK download screen against the stub server's APK. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void giveFreeSpace() {
        // ShadowStatFs answers space checks on the files folder with the block counts given here.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
    }

    /** The screen as IntentUtil.startApkDownload opens it. */
    private static DownloadActivity open(String url) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startApkDownload(caller, url, "com.example.tv");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Checks that the manifest maps the intent to DownloadActivity, as a device would resolve
        // it.
        assertEquals(DownloadActivity.class.getName(),
                caller.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
    }

    @Test
    public void downloadsWithProgressConfirmsCancelInstallsAndDeletesOnceAdded() throws Exception {
        VodRecordsTestSession.forgetFileProviderRoots();
        DownloadActivity a = open("http://127.0.0.1:18080/apk/gartera-1.1.apk");
        a.findViewById(R.id.btn_download).performClick();
        Button cancel = a.findViewById(R.id.btn_cancel);
        // Cancelling while the download runs only opens a confirm dialog.
        cancel.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof AlertDialog2 && confirm.isShowing());
        // The second button leaves the screen up and lets the download go on.
        confirm.findViewById(com.gartera.sdk.R.id.alert2_button2).performClick();
        assertFalse(a.isFinishing());

        Intent[] install = new Intent[1];
        // Waits for the install intent, which starts from the application once the file is
        // complete.
        assertTrue(waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install[0].getAction());
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.progress_bar_download)).getProgress());
        // When done, the cancel button reads exit.
        assertEquals(a.getString(R.string.global_exit), cancel.getText().toString());
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "download/gartera-1.1.apk");
        assertTrue(apk.getPath(), apk.isFile());

        // Another package being added leaves the APK alone; only the target's package name deletes
        // it.
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(apk.isFile());
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tv")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
    }

    @Test
    public void packageAddedBeforeAnyDownloadLeavesTheScreenUp() {
        DownloadActivity a = open("http://127.0.0.1:18080/apk/gartera-1.1.apk");
        // The target app installed by other means while nothing is downloaded yet.
        a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tv")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
    }

    @Test
    public void aFailedDownloadOffersRetry() {
        DownloadActivity a = open("http://127.0.0.1:18080/apk/missing.apk");
        Button action = a.findViewById(R.id.btn_download);
        action.performClick();
        // A failed download turns the action button into retry, with the fail text shown as
        // progress.
        assertTrue(waitFor(() -> a.getString(R.string.global_retry).contentEquals(action.getText())));
        assertEquals(a.getString(R.string.settings_about_download_fail),
                ((android.widget.TextView) a.findViewById(R.id.tv_download_progress)).getText().toString());
    }
}
