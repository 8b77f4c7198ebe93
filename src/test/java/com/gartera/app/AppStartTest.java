/*
 * Boots the app as a phone would, with the manifest's Application and install-time permissions,
 * then runs the splash on the main looper until it starts the login intent. That intent then opens
 * the login screen, whose phone account layout must be shown.
 */
package com.gartera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gartera.GarteraApplication;
import com.gartera.mould.phone.activity.PhoneLoginActivity;
import com.gartera.mould.phone.activity.PhoneSplashActivity;
import com.gartera.shell.PhoneShell;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import stubs.server.StubServer;

/** The app starts as a phone starts it: its Application from the manifest, the launcher splash, then login. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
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
    public void splashOpensLoginScreen() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GarteraApplication);
        // What the phone grants at install: the manifest's normal permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PhoneShell.INSTALL_PERMISSIONS);
        PhoneSplashActivity splash = Robolectric.buildActivity(PhoneSplashActivity.class).setup().get();
        Intent next = null;
        // Tries up to 100 rounds of 100 ms of looper time each, with a 20 ms real sleep so
        // background work can finish.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
            // Drops a started intent that has no component and is not the login action; any other
            // intent ends the loop.
            if (next != null && next.getComponent() == null && !"com.gartera.action.LOGIN".equals(next.getAction())) next = null;
            Thread.sleep(20);
        }
        assertEquals("com.gartera.action.LOGIN", next.getAction());
        // Opens login from the splash's own intent, so its extras are kept.
        PhoneLoginActivity login = Robolectric.buildActivity(PhoneLoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(com.gartera.R.id.layout_login_phone_account).isShown());
    }
}
