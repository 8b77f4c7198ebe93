/*
 * Exercises the debug configuration, server test, web page and special update screens under
 * Robolectric against a StubServer started for the class. Settings written through the
 * configuration screen are checked in AppConfig3 and AppConfig4 and then reset, so later tests
 * start from resource defaults. The update tests watch for an AlertDialog2 offer or the manual URL
 * form and need the server up, except where one stops it and restarts it in a finally block.
 */
package com.gartera.activity;

import static com.gartera.activity.AdScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.gartera.config.AppConfig3;
import com.gartera.config.AppConfig4;
import com.gartera.sdk.phone.VodRecordsTestSession;
import com.gartera.ui.dialog.AlertDialog2;
import com.gartera.util.LogUtil;
import com.gartera.util.store.ConfigStore;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.StubServer;

/** The debug configuration, server test, web page and special update screens. */
@RunWith(RobolectricTestRunner.class)
public class DiagScreensTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    // Robolectric's disks report no free space unless told.
    @Before
    public void giveFreeSpace() {
        // Registers 100000 blocks, all free and available, for the files directory so code reading
        // free space there sees room.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
    }

    private static void setItem(Activity a, int item, String value) {
        ((EditText) a.findViewById(item).findViewById(com.gartera.sdk.R.id.gartera_test_item_edit)).setText(value);
    }

    @Test
    public void debugConfigSavesResetsRestartsAndForcesLogs() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // With this key and value the screen closes at once; only the key and value from the
        // string resources keep it open.
        assertTrue(Robolectric.buildActivity(GarteraTestActivity.class, new Intent().putExtra("gartera_test_config", "x"))
                .setup().get().isFinishing());
        GarteraTestActivity a = Robolectric.buildActivity(GarteraTestActivity.class, new Intent()
                .putExtra(app.getString(com.gartera.sdk.R.string.debug_gartera_test_config_key),
                        app.getString(com.gartera.sdk.R.string.debug_gartera_test_config_value))).setup().get();
        assertFalse(a.isFinishing());
        // The login item takes a comma-separated list, which becomes two entries.
        setItem(a, com.gartera.sdk.R.id.gartera_test_login, "2,3");
        setItem(a, com.gartera.sdk.R.id.gartera_test_splash, "4");
        setItem(a, com.gartera.sdk.R.id.gartera_test_vod_episode, "1");
        a.findViewById(com.gartera.sdk.R.id.gartera_test_save).performClick();
        assertEquals(4, AppConfig4.getInstance().getTypeSplash());
        assertEquals(2, AppConfig4.getInstance().getTypeLogin().length);
        // After saving, the stored value appears as the field's hint.
        assertEquals("4", ((EditText) a.findViewById(com.gartera.sdk.R.id.gartera_test_splash)
                .findViewById(com.gartera.sdk.R.id.gartera_test_item_edit)).getHint().toString());
        // AppConfig3 is re-initialized to read the saved values, after which the episode order
        // reads 1.
        AppConfig3.getInstance().init(app);
        assertEquals(1, AppConfig3.getInstance().getVodEpisodeOrder());

        a.findViewById(com.gartera.sdk.R.id.gartera_test_reboot).performClick();
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals("com.gartera.action.START_APP", restart.getAction());
        // The restart intent must resolve to a declared activity, not just carry the action.
        assertNotNull(app.getPackageManager().resolveActivity(restart, 0));

        a.findViewById(com.gartera.sdk.R.id.gartera_test_rest).performClick();
        // Reset clears the change flag and puts type_splash back to its resource default.
        assertFalse(new ConfigStore().getBoolean("isChange"));
        assertEquals(app.getResources().getInteger(com.gartera.sdk.R.integer.type_splash), AppConfig4.getInstance().getTypeSplash());
        // Re-initialized so AppConfig3 also drops the saved values for the tests that follow.
        AppConfig3.getInstance().init(app);

        a.findViewById(com.gartera.sdk.R.id.gartera_test_log).performClick();
        assertTrue(LogUtil.isForceLog());
    }

    @Test
    public void serverTestListsTheVersionPageAndTheAreaCodeCall() {
        ServerTestActivity a = Robolectric.buildActivity(ServerTestActivity.class).setup().get();
        String info = ((TextView) a.findViewById(com.gartera.sdk.R.id.server_test_info)).getText().toString();
        // The host line is tab-separated and must name the local server.
        assertTrue(info, info.contains("host:\thttp://127.0.0.1:18080"));
        TextView result = a.findViewById(com.gartera.sdk.R.id.server_test_result);
        // The calls reply on other threads, so the test waits for the last entry before checking
        // the whole text.
        assertTrue(waitFor(() -> result.getText().toString().contains("areaCode")));
        // Exact order: the version page result first, then the areaCode call, each followed by
        // success.
        assertEquals("\nHtml\nsuccess\nareaCode\nsuccess", result.getText().toString());
    }

    @Test
    public void webPageLoadsTheUrlAndAnEmptyUrlClosesIt() {
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("webViewActivityUrl", "127.0.0.1:18080/ver.html")).setup().get();
        WebView view = web.findViewById(com.gartera.sdk.R.id.web_view);
        assertEquals("http://127.0.0.1:18080/ver.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // An empty URL makes the page close itself at once.
        assertTrue(Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("webViewActivityUrl", ""))
                .setup().get().isFinishing());
    }

    @Test
    public void specialUpdateOffersTheNewerVersionDownloadsAndInstallsIt() throws Exception {
        VodRecordsTestSession.forgetFileProviderRoots();
        GarteraSpecialUpdateActivity a = Robolectric.buildActivity(GarteraSpecialUpdateActivity.class).setup().get();
        // The update check runs in the background, so the offer dialog is waited for.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog2));
        Dialog offer = ShadowDialog.getLatestDialog();
        TextView message = offer.findViewById(com.gartera.sdk.R.id.alert2_message);
        // The message formats the offered version and its notes from the server data into
        // global_new_version.
        assertEquals(a.getString(com.gartera.common.R.string.global_new_version, "V1.1\nFaster channel switching."),
                message.getText().toString());
        offer.findViewById(com.gartera.sdk.R.id.alert2_button1).performClick();
        // Pressing the first button starts the download while the dialog stays open.
        assertTrue(offer.isShowing());
        assertTrue(waitFor(() -> Intent.ACTION_INSTALL_PACKAGE.equals(action(a))));
        assertEquals(View.GONE, a.findViewById(com.gartera.common.R.id.download_root).getVisibility());
    }

    /**
     * Kept across calls because reading started intents consumes them; once an install intent is
     * seen, the action keeps being reported.
     */
    private static String installAction;

    private static String action(Activity a) {
        // The install may be started from the application or from the activity, so both queues are
        // checked, the application's first.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null) i = shadowOf(a).getNextStartedActivity();
        if (i != null) installAction = i.getAction();
        return installAction;
    }

    @Test
    public void specialUpdateFormRefusesAnEmptyUrlAndShowsAgainAfterAFailedDownload() throws Exception {
        // With the update server down there is no update: the manual URL form shows.
        server.stop();
        try {
            GarteraSpecialUpdateActivity a = Robolectric.buildActivity(GarteraSpecialUpdateActivity.class).setup().get();
            View form = a.findViewById(com.gartera.common.R.id.download_root);
            assertTrue(waitFor(() -> form.getVisibility() == View.VISIBLE));
            // Hidden, so that a download attempt (which fails) would show it again.
            form.setVisibility(View.GONE);
            // With the URL field still empty, OK shows a toast and the form stays hidden.
            a.findViewById(com.gartera.common.R.id.download_ok).performClick();
            // A one-second limit, since this wait is expected to run out.
            assertFalse(AdScreensTest.waitFor(() -> form.getVisibility() == View.VISIBLE, 1000));
            assertEquals(a.getString(com.gartera.common.R.string.special_update_toast), ShadowToast.getTextOfLatestToast());

            ((EditText) a.findViewById(com.gartera.common.R.id.download_edit_text)).setText("127.0.0.1:18080/apk/a.apk");
            a.findViewById(com.gartera.common.R.id.download_ok).performClick();
            // With the server stopped the download fails and the form shows again.
            assertTrue(waitFor(() -> form.getVisibility() == View.VISIBLE));
        } finally {
            // A new server replaces the stopped one so later tests and stopServer find it running.
            server = new StubServer(new File("stubs/server/data")).start();
        }
    }
}
