/*
 * Tests the register screens: SMS code, no-code, free and QR registration. Each flow types into
 * the screen, taps, then waits for a toast or the next started activity. On success,
 * assertLoginOpensWith checks that the login action starts with isAutomation true and that the new
 * account is saved as the last account with its type. Local checks such as an empty phone, a short
 * password or a non-registration code are read at once after the click, while server replies go
 * through waitFor. StubServer records the SMS codes it sends, so tests can type the right code or
 * a surely wrong one.
 */
package com.gartera.mould.phone.activity;

import static com.gartera.activity.AdScreensTest.waitFor;
import static com.gartera.sdk.phone.VodRecordsTestSession.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gartera.bean.sdk.AccountBean;
import com.gartera.mould.phone.R;
import com.gartera.request.api.FreeRegisterRequest;
import com.gartera.request.api.LoginRequest;
import com.gartera.session.UserSession;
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
public class RegisterScreensTest {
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
        return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens a phone screen and waits until the default area code (+86) is shown. */
    private static <T extends Activity> T openPhoneScreen(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // The "+86" default showing is the sign the screen has its area codes and takes input.
        assertTrue(waitFor(() -> "+86".equals(((TextView) activity.findViewById(R.id.area_code)).getText().toString())));
        return activity;
    }

    private static void assertLoginOpensWith(Activity activity, String account, int type) {
        // Takes the next started intent and removes it from the shadow's list.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.gartera.action.LOGIN", next.getAction());
        // isAutomation true makes the login screen log in with the saved account by itself, as
        // PhoneLoginActivityTest shows.
        assertTrue(next.getBooleanExtra("isAutomation", false));
        AccountBean saved = AccountUtils.getLastAccount();
        assertEquals(account, saved.getAccount());
        assertEquals(type, saved.getType());
    }

    @Test
    public void registersWithAnSmsCode() {
        String phone = AccountScreens.newPhone();
        RegisterActivity activity = openPhoneScreen(RegisterActivity.class);
        type(activity, R.id.phone_number, phone);
        activity.findViewById(R.id.register_get_code).performClick();
        assertTrue(waitFor(() -> toastIs(activity.getString(R.string.register_code_sent))));
        // Right after the code is sent, the button shows the countdown formatted with 120.
        assertEquals(activity.getString(R.string.register_code_countdown, 120),
                ((TextView) activity.findViewById(R.id.register_get_code)).getText().toString());
        // StubServer hands back the code it sent to this phone.
        type(activity, R.id.register_code, server.getSentCode(phone));
        type(activity, R.id.pass_word, "password1");
        activity.findViewById(R.id.register_next).performClick();
        assertTrue(waitFor(() -> toastIs(activity.getString(R.string.register_success))));
        // An SMS registration is saved with type 1.
        assertLoginOpensWith(activity, phone, 1);
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        String phone = AccountScreens.newPhone();
        RegisterActivity activity = openPhoneScreen(RegisterActivity.class);
        type(activity, R.id.phone_number, phone);
        activity.findViewById(R.id.register_get_code).performClick();
        assertTrue(waitFor(() -> toastIs(activity.getString(R.string.register_code_sent))));
        // Picks a code that cannot match: "999999", or "111111" if the server happened to send
        // "999999".
        type(activity, R.id.register_code, "999999".equals(server.getSentCode(phone)) ? "111111" : "999999");
        type(activity, R.id.pass_word, "password1");
        activity.findViewById(R.id.register_next).performClick();
        assertTrue(waitFor(() -> toastIs(ErrorCodes.getMessage(activity, 403))));
    }

    @Test
    public void emptyPhoneGetsNoCode() {
        RegisterActivity activity = openPhoneScreen(RegisterActivity.class);
        activity.findViewById(R.id.register_get_code).performClick();
        assertTrue(toastIs(activity.getString(R.string.settings_register_phone_can_not_empty)));
    }

    @Test
    public void registersWithoutACodeThenLogsIn() {
        String phone = AccountScreens.newPhone();
        PhoneRegisterNoCodeActivity activity = openPhoneScreen(PhoneRegisterNoCodeActivity.class);
        type(activity, R.id.phone_number, phone);
        type(activity, R.id.pass_word, "password1");
        activity.findViewById(R.id.register_next).performClick();
        // peek leaves the intent in place, so assertLoginOpensWith can still take it.
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        // A no-code registration is saved with type 3.
        assertLoginOpensWith(activity, phone, 3);
    }

    @Test
    public void takenAccountIsRefused() {
        String phone = AccountScreens.newPhone();
        // Registers the phone first, so the screen's attempt finds it taken and shows the message
        // for 409.
        AccountScreens.registerNoCode("86", phone, "password1");
        PhoneRegisterNoCodeActivity activity = openPhoneScreen(PhoneRegisterNoCodeActivity.class);
        type(activity, R.id.phone_number, phone);
        type(activity, R.id.pass_word, "password1");
        activity.findViewById(R.id.register_next).performClick();
        assertTrue(waitFor(() -> toastIs(ErrorCodes.getMessage(activity, 409))));
    }

    @Test
    public void shortPasswordIsCaught() {
        PhoneRegisterNoCodeActivity activity = openPhoneScreen(PhoneRegisterNoCodeActivity.class);
        type(activity, R.id.phone_number, AccountScreens.newPhone());
        type(activity, R.id.pass_word, "short");
        activity.findViewById(R.id.register_next).performClick();
        // Caught on the click: "short" is refused with the new-password hint.
        assertTrue(toastIs(activity.getString(R.string.settings_password_new)));
    }

    @Test
    public void freeRegisterMakesTheAccountGiven() {
        // The "free" prefix plus a new phone keeps the account distinct from those of other tests.
        String account = "free" + AccountScreens.newPhone();
        FreeRegisterActivity activity = Robolectric.buildActivity(FreeRegisterActivity.class).setup().get();
        type(activity, R.id.free_register_account, account);
        activity.findViewById(R.id.register_next).performClick();
        assertTrue(waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertLoginOpensWith(activity, account, 3);
        // The stored account signs in with its own password, which the session does not print.
        String password = AccountUtils.getLastAccount().getPassword();
        // An empty area code and type 3 log the free account in directly.
        assertTrue(call(cb -> new LoginRequest("", account, password, 3).request(cb)).isSuccess());
        // The session's toString must not reveal the password.
        assertFalse(UserSession.getInstance().toString().contains(password));
        assertTrue(call(cb -> new FreeRegisterRequest("free" + AccountScreens.newPhone()).request(cb)).isSuccess());
        // A second free registration replaces the session password, so it no longer matches the
        // first.
        assertNotEquals(password, UserSession.getInstance().getPassword());
    }

    @Test
    public void freeRegisterNeedsAnAccount() {
        FreeRegisterActivity activity = Robolectric.buildActivity(FreeRegisterActivity.class).setup().get();
        activity.findViewById(R.id.register_next).performClick();
        // Read at once, since the empty account is refused on the click.
        assertTrue(toastIs(activity.getString(R.string.free_register_account_empty)));
    }

    @Test
    public void registersWithTheScannedCode() {
        String account = "qr" + AccountScreens.newPhone();
        // the camera decoder's part: the text of the code seen
        Intent intent = new Intent().putExtra("qrCode", "{\"account\":\"" + account + "\",\"password\":\"password1\"}");
        // The qrCode extra carries the code text as JSON with account and password, and the screen
        // registers it when it opens.
        QRCodeScanActivity activity = Robolectric.buildActivity(QRCodeScanActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> toastIs(activity.getString(R.string.qr_register_success, account))));
        // The scan screen closes itself after a registration.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherCodesAreNotRegistered() {
        QRCodeScanActivity activity = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        // Text typed by hand instead of a scan. It is not registration JSON, so the register tap
        // shows the invalid toast.
        type(activity, R.id.qr_code_text, "https://example.invalid/not-a-registration");
        activity.findViewById(R.id.qr_code_register).performClick();
        assertTrue(toastIs(activity.getString(R.string.qr_code_invalid)));
    }
}
