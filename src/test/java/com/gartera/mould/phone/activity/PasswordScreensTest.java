/*
 * Tests the forgotten-password and change-password screens against one StubServer shared by the
 * class. Helpers type into fields, compare the latest toast and log in directly with a
 * LoginRequest. That direct login lets a test prove a new password works on the server, not only
 * that the screen reported success. openFindPass brings the find-password screen to the point
 * where a code has been sent. After that, each test types the code StubServer recorded and a new
 * password. Checks that fail before any reply read the toast right after the click, and checks
 * that wait on a reply go through waitFor.
 */
package com.gartera.mould.phone.activity;

import static com.gartera.activity.AdScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.mould.phone.R;
import com.gartera.request.api.LoginRequest;
import com.gartera.util.AccountUtils;
import com.gartera.util.ErrorCodes;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {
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
    public void setUp() {
        AccountScreens.clearState();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean toastIs(String text) {
        // String.valueOf turns a missing toast into the text "null", so the comparison is false
        // instead of throwing.
        return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    private static boolean canLogIn(String phone, String password) {
        // Goes straight to the login request with area code "86" and type 1, skipping the login
        // screen and its follow-on steps.
        LicListenerResponse r = AccountScreens.call(cb -> new LoginRequest("86", phone, password, 1).request(cb));
        return r.isSuccess();
    }

    private static PhoneFindPassActivity2 openFindPass(String phone) {
        PhoneFindPassActivity2 activity = Robolectric.buildActivity(PhoneFindPassActivity2.class).setup().get();
        // The "+86" area code appearing is the sign the screen has loaded and can take input.
        assertTrue(waitFor(() -> "+86".equals(((TextView) activity.findViewById(R.id.area_code)).getText().toString())));
        type(activity, R.id.phone_number, phone);
        activity.findViewById(R.id.register_get_code).performClick();
        // The code-sent toast means the server now holds a code for this phone for getSentCode to
        // return.
        assertTrue(waitFor(() -> toastIs(activity.getString(R.string.register_code_sent))));
        return activity;
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        String phone = AccountScreens.newPhone();
        AccountScreens.registerPhone(server, "86", phone, "password1");
        PhoneFindPassActivity2 activity = openFindPass(phone);
        type(activity, R.id.register_code, server.getSentCode(phone));
        type(activity, R.id.pass_word, "password2");
        activity.findViewById(R.id.register_next).performClick();
        assertTrue(waitFor(() -> toastIs(activity.getString(R.string.find_pass_success))));
        assertTrue(activity.isFinishing());
        // Proves the reset reached the server: a fresh login request with the new password
        // succeeds.
        assertTrue(canLogIn(phone, "password2"));
    }

    @Test
    public void shortNewPasswordIsCaught() {
        String phone = AccountScreens.newPhone();
        // The phone is never registered; the test needs only a sent code to reach the password
        // step.
        PhoneFindPassActivity2 activity = openFindPass(phone);
        type(activity, R.id.register_code, server.getSentCode(phone));
        type(activity, R.id.pass_word, "short");
        activity.findViewById(R.id.register_next).performClick();
        // Read without waiting, because the short password is refused on the click itself.
        assertTrue(toastIs(activity.getString(R.string.settings_password_new)));
    }

    @Test
    public void passwordIsChangedThenLoginAsksForIt() {
        String phone = AccountScreens.newPhone();
        AccountScreens.registerPhone(server, "86", phone, "password1");
        AccountScreens.loggedInBehindLicence("86", phone, "password1", 1);
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(activity, R.id.change_password_old, "password1");
        type(activity, R.id.change_password_new, "password2");
        type(activity, R.id.change_password_repeat, "password2");
        activity.findViewById(R.id.change_password_ok).performClick();
        assertTrue(waitFor(() -> toastIs(activity.getString(R.string.change_password_success))));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.gartera.action.LOGIN", next.getAction());
        // After the change, the saved last account keeps the phone but holds an empty password, so
        // the login screen asks for it.
        assertEquals(phone, AccountUtils.getLastAccount().getAccount());
        assertEquals("", AccountUtils.getLastAccount().getPassword());
        assertTrue(canLogIn(phone, "password2"));
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        String phone = AccountScreens.newPhone();
        AccountScreens.registerPhone(server, "86", phone, "password1");
        AccountScreens.loggedInBehindLicence("86", phone, "password1", 1);
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(activity, R.id.change_password_old, "password9");
        type(activity, R.id.change_password_new, "password2");
        type(activity, R.id.change_password_repeat, "password2");
        activity.findViewById(R.id.change_password_ok).performClick();
        // The old password is wrong, and the toast is the message ErrorCodes gives for 403.
        assertTrue(waitFor(() -> toastIs(ErrorCodes.getMessage(activity, 403))));
    }

    @Test
    public void mismatchedRepeatIsCaught() {
        // No account is set up, since the mismatch toast is expected at once on the click.
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(activity, R.id.change_password_old, "password1");
        type(activity, R.id.change_password_new, "password2");
        type(activity, R.id.change_password_repeat, "password3");
        activity.findViewById(R.id.change_password_ok).performClick();
        assertTrue(toastIs(activity.getString(R.string.change_password_mismatch)));
    }
}
