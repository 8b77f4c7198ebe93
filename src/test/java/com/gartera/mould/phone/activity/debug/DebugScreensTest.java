/*
 * Drives the debug list, ad request and log screens under Robolectric against a stub server that
 * starts once for the class. Each test builds its activity fresh and calls the click handlers
 * directly with a null view. The log test depends on step order: it shows a missing crash log,
 * then a written one, then the deliberate crash, then logcat before and after capture starts, and
 * it stops the capture at the end.
 */
package com.gartera.mould.phone.activity.debug;

import static com.gartera.activity.AdScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartera.CrashHandler2;
import com.gartera.mould.phone.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

import stubs.server.StubServer;

/** The Personal debug row's screens: the list, the ad request screen and the log screen. */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    /**
     * Shared by every test in the class; it is started before the first test and stopped after the
     * last.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void listOpensTheAdAndLogScreens() {
        PhoneDebugListActivity list = Robolectric.buildActivity(PhoneDebugListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.ll_debug_list);
        // Row 0 should start the ad request screen and row 1 the log screen;
        // getNextStartedActivity removes each launch from the queue, so the second assertion sees
        // only the second launch.
        rows.performItemClick(null, 0, 0);
        assertEquals(Ad2DebugActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        rows.performItemClick(null, 1, 1);
        assertEquals(LogDebugActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adRequestShowsTheRequestAndTheReply() {
        Ad2DebugActivity a = Robolectric.buildActivity(Ad2DebugActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.spinner_debug)).setSelection(5);
        TextView result = a.findViewById(R.id.tv_debug_result);
        // The spinner is already at index 5. "Requesting" is set before the reply arrives, and
        // waitFor then polls until the reply text replaces it.
        a.onRequestClick(null);
        assertEquals("Requesting", result.getText().toString());
        assertTrue(waitFor(() -> result.getText().toString().contains("Search ad")));
        assertTrue(result.getText().toString().contains("ad2List"));
        // A black text colour marks a successful reply.
        assertEquals(Color.BLACK, result.getCurrentTextColor());
    }

    @Test
    public void logScreenShowsTheCrashLogCrashesOnPurposeAndCapturesLogcat() throws Exception {
        LogDebugActivity a = Robolectric.buildActivity(LogDebugActivity.class).setup().get();
        TextView log = a.findViewById(R.id.tv_debug_log);
        // Deleting the log first forces the missing-file message, whatever an earlier run left
        // behind.
        new File(CrashHandler2.getCrashLogPath(a)).delete();
        a.onShowLogClick(null);
        assertEquals("log file no exists", log.getText().toString());
        // Writing a known line gives the second show a fixed expected text; trim absorbs any line
        // breaks the screen adds around it.
        try (FileWriter w = new FileWriter(CrashHandler2.getCrashLogPath(a))) {
            w.write("java.lang.ArithmeticException: / by zero");
        }
        a.onShowLogClick(null);
        assertEquals("java.lang.ArithmeticException: / by zero", log.getText().toString().trim());
        // The handler must throw ArithmeticException out to the caller; if it returns normally,
        // the AssertionError fails the test.
        try {
            a.onDoErrorClick(null);
            throw new AssertionError("no crash");
        } catch (ArithmeticException expected) {
            // the crash on purpose
        }

        // Until capture has started, showing logcat only prompts for it.
        a.onShowLogcatClick(null);
        assertEquals("Please click startLogcat first", log.getText().toString());
        TextView button = a.findViewById(R.id.btn_debug_logcat);
        // onLogcatClick toggles: the first call starts capture and flips the label to stopLogcat,
        // and the second call flips it back.
        a.onLogcatClick(null);
        assertEquals("stopLogcat", button.getText().toString());
        // The text only refreshes on a click, so each poll clicks show again and checks for the
        // log.txt ending.
        assertTrue(waitFor(() -> {
            a.onShowLogcatClick(null);
            return log.getText().toString().endsWith("log.txt\n\n");
        }));
        // Stops capture so it does not run on past this test.
        a.onLogcatClick(null);
        assertEquals("startLogcat", button.getText().toString());
    }
}
