/*
 * Tests the screen that checks a fresh account's packages after login and either shows a dialog or
 * goes on to the home page. Each case grants packages through StubServer before opening the
 * screen. It then waits for the dialog text or for the home-page intent, and reads and taps
 * dialogs through PackageScreens.
 */
package com.gartera.mould.phone.activity;

import static com.gartera.activity.AdScreensTest.waitFor;
import static com.gartera.mould.phone.activity.PackageScreens.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.gartera.mould.phone.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhonePackagePromptActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static PhonePackagePromptActivity open() {
        return Robolectric.buildActivity(PhonePackagePromptActivity.class).setup().get();
    }

    /** Waits for the screen to go on to the home page (login goes to home in config.xml). */
    private static void assertGoesHome(PhonePackagePromptActivity activity) {
        // A one-element array lets the lambda keep the intent it took. getNextStartedActivity
        // removes the intent from the shadow's list, so a second call would not see it.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null));
        assertEquals("com.gartera.vootv.action.HOME_PAGE", next[0].getAction());
    }

    @Test
    public void noPackageOffersBuyingThroughRecharge() {
        PackageScreens.login();
        PhonePackagePromptActivity activity = open();
        String text = activity.getString(R.string.authorization_error_activate);
        assertTrue(waitFor(() -> text.equals(dialogMessage())));
        // Button 0 of the no-package dialog opens recharge for a result.
        PackageScreens.tapDialogButton(0);
        ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RechargeActivity.class.getName(), buy.intent.getComponent().getClassName());
        // The default here is true, so the check passes only if the screen puts false in the
        // extra.
        assertFalse(buy.intent.getBooleanExtra("is_recharge", true));
        assertEquals(12304, buy.requestCode);
    }

    @Test
    public void expiredPackageIsNamed() {
        String phone = PackageScreens.login();
        server.grantPackage("86" + phone, 2, 0);
        PhonePackagePromptActivity activity = open();
        // The expected text is formatted with the phone and the name of the package granted with
        // 0.
        String text = activity.getString(R.string.authorization_error_package_expire, phone, "Live Premium");
        assertTrue(waitFor(() -> text.equals(dialogMessage())));
    }

    @Test
    public void allPackagesExpiredDialogClosesOnItsButton() {
        String phone = PackageScreens.login();
        server.grantPackage("86" + phone, 1, 0);
        // Both packages are granted with 0, so none of them is in effect.
        server.grantPackage("86" + phone, 2, 0);
        PhonePackagePromptActivity activity = open();
        String text = activity.getString(R.string.home_all_package_expire);
        assertTrue(waitFor(() -> text.equals(dialogMessage())));
        // Kept to show that the dialog after the tap is a new one, not this one still open.
        Dialog first = ShadowDialog.getLatestDialog();
        // Acknowledge: the check runs again, fails again and shows its dialog in place of this one.
        PackageScreens.tapDialogButton(0);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != first && text.equals(dialogMessage())));
        assertFalse(first.isShowing());
    }

    @Test
    public void packageAboutToExpireWarnsThenLetsIn() {
        String phone = PackageScreens.login();
        // Granted with 1, the package counts as about to expire: the screen warns, then lets the
        // user on.
        server.grantPackage("86" + phone, 1, 1);
        PhonePackagePromptActivity activity = open();
        // Only the package name is checked, not the full warning.
        assertTrue(waitFor(() -> dialogMessage().contains("Live Basic")));
        PackageScreens.tapDialogButton(0);
        assertGoesHome(activity);
    }

    @Test
    public void validPackageGoesHome() {
        String phone = PackageScreens.login();
        // Granted with 30, the package is in effect and no dialog holds the screen.
        server.grantPackage("86" + phone, 2, 30);
        assertGoesHome(open());
    }
}
