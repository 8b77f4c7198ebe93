/*
 * Exercises the child-lock screen with a fixed account, and the steps must run in this order. A
 * three-digit password is refused by a toast and the lock stays shut. The server's lock password
 * is then changed from its default. The new password opens the lock, which sets AppConfig's
 * open-lock flag and finishes the activity. AppConfig is a singleton, so its flag is checked
 * before, between and after the steps.
 */
package com.gartera.sdk.phone;

import static com.gartera.sdk.phone.VodRecordsTestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.gartera.config.AppConfig;
import com.gartera.sdk.phone.activity.UnlockedActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UnlockedActivityTest {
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
    public void shortPasswordIsCaughtThenChangedPasswordUnlocks() {
        VodRecordsTestSession.login("13800000003");
        UnlockedActivity activity = Robolectric.buildActivity(UnlockedActivity.class).setup().get();
        // Checked closed first, so the true flag at the end can only come from this unlock.
        assertFalse(AppConfig.getInstance().isOpenLock());

        // The harmless mistake: three digits.
        ((EditText) activity.findViewById(R.id.unlocked_password)).setText("123");
        activity.findViewById(R.id.unlocked_unlock).performClick();
        // The length check answers with a toast and no server round trip, so one run of the looper
        // is enough.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.lock_password_not_six), ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.getInstance().isOpenLock());

        // Change the server's default lock password (000000).
        ((EditText) activity.findViewById(R.id.unlocked_old_password)).setText("000000");
        ((EditText) activity.findViewById(R.id.unlocked_new_password)).setText("246810");
        activity.findViewById(R.id.unlocked_change).performClick();
        String changed = RuntimeEnvironment.getApplication().getString(R.string.unlocked_change_success);
        // The change goes to the server, so the looper runs until the success toast appears. If it
        // never does, the assertion after this line fails showing the last toast.
        waitFor(() -> changed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(changed, ShadowToast.getTextOfLatestToast());

        // The new password opens the lock and the screen closes.
        ((EditText) activity.findViewById(R.id.unlocked_password)).setText("246810");
        activity.findViewById(R.id.unlocked_unlock).performClick();
        // waitFor gives up after its limit even when the activity is not finishing. The assertions
        // below then fail.
        waitFor(activity::isFinishing);
        assertTrue(AppConfig.getInstance().isOpenLock());
        assertTrue(activity.isFinishing());
    }
}
