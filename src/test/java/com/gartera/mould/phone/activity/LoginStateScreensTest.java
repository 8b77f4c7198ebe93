/*
 * Drives the ROM login screen and the not-authorized screen under Robolectric against one
 * StubServer, which the class starts from the stubs/server/data directory before its first test
 * and stops after its last. Each test starts from AccountScreens.clearState(). Each test then
 * checks the message the screen shows. For the not-authorized screen it also checks what the
 * button starts and that the screen finishes. The 412 case builds its intent through
 * IntentUtil.gotoNotAuthorized, so it also covers the intent the app itself sends.
 */
package com.gartera.mould.phone.activity;

import static com.gartera.activity.AdScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gartera.mould.phone.R;
import com.gartera.util.intent.IntentUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.StubServer;

/** ROM login and the not-authorized screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginStateScreensTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The path is relative, so it resolves against the working directory the tests run in.
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Resets before every test, so nothing one test leaves behind is seen by the next.
        AccountScreens.clearState();
    }

    @Test
    public void romLoginReachesThePpcoreRefusal() {
        PhoneRomLoginActivity activity = Robolectric.buildActivity(PhoneRomLoginActivity.class,
                new Intent("com.gartera.action.LOGIN_ROM")).setup().get();
        View retry = activity.findViewById(R.id.rom_login_retry);
        // The retry button turning visible marks the end of the login attempt, so the message is
        // read only after that.
        assertTrue(waitFor(() -> retry.getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.ppcore_error_code, "1"),
                ((TextView) activity.findViewById(R.id.rom_login_message)).getText().toString());
    }

    @Test
    public void expiredLoginAsksToLogInAgain() {
        // The int extra notAuthorizedType picks which message the screen shows; 401 gives the
        // log-in-again text.
        Intent intent = new Intent("com.gartera.action.NOT_AUTHORIZED").putExtra("notAuthorizedType", 401);
        PhoneNotAuthorizedActivity activity = Robolectric.buildActivity(PhoneNotAuthorizedActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.not_authorized_login_again),
                ((TextView) activity.findViewById(R.id.not_authorized_message)).getText().toString());
        activity.findViewById(R.id.not_authorized_button).performClick();
        assertEquals("com.gartera.action.LOGIN", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unauthorizedDeviceIsToldSoAndOpenedByAction() {
        // Lets the app build and start the intent. It is started on the application, so the
        // application's shadow records it.
        IntentUtil.gotoNotAuthorized(RuntimeEnvironment.getApplication(), 412);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.gartera.action.NOT_AUTHORIZED", intent.getAction());
        // Launching with that recorded intent keeps its extras, so the 412 reaches the message
        // below through the app's own intent.
        PhoneNotAuthorizedActivity activity = Robolectric.buildActivity(PhoneNotAuthorizedActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.not_authorized_device, 412),
                ((TextView) activity.findViewById(R.id.not_authorized_message)).getText().toString());
        activity.findViewById(R.id.not_authorized_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
