/*
 * Tests the phone login screen against one StubServer, with AccountScreens.clearState() before
 * each test. open waits for the root view to become visible, and login fills phone and password
 * and taps the login button. Outcomes are read from the latest toast, a dialog or the next started
 * activity. A passed login ends at the ppcore refusal, a wrong password shows a dialog, and a
 * locked account opens the agent screen in contact mode. A saved account logs itself in when the
 * screen opens with isAutomation true.
 */
package com.gartera.mould.phone.activity;

import static com.gartera.activity.AdScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.gartera.bean.sdk.AccountBean;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.activity.personal.PhoneAgentActivity;
import com.gartera.util.ErrorCodes;
import com.gartera.util.JsonUtil;
import com.gartera.util.store.LocalStore;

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
public class PhoneLoginActivityTest {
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

    /** Opens the login screen and waits for the area codes (the content shows then). */
    private PhoneLoginActivity open(boolean automation) {
        // isAutomation lets the screen log in by itself from a saved account; the tests pass false
        // unless they want that.
        Intent intent = new Intent("com.gartera.action.LOGIN").putExtra("isAutomation", automation);
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> activity.findViewById(R.id.phone_login_root_view).getVisibility() == View.VISIBLE));
        return activity;
    }

    private void login(PhoneLoginActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.layout_login_phone_account)).setText(phone);
        ((EditText) activity.findViewById(R.id.layout_login_phone_password)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    @Test
    public void passedLoginMeetsThePpcoreRefusal() {
        String phone = AccountScreens.newPhone();
        AccountScreens.registerNoCode("86", phone, "password1");
        PhoneLoginActivity activity = open(false);
        login(activity, phone, "password1");
        String refused = activity.getString(R.string.ppcore_error_code, "1");
        // The login itself passes. The toast that ends the wait is the later ppcore refusal with
        // code "1".
        assertTrue(waitFor(() -> refused.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        // After the refusal, the screen moves on to the agent screen.
        assertEquals(PhoneAgentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsItsMessage() {
        String phone = AccountScreens.newPhone();
        AccountScreens.registerNoCode("86", phone, "password1");
        PhoneLoginActivity activity = open(false);
        login(activity, phone, "password2");
        // A wrong password shows the message for 401 in a dialog, not a toast.
        assertTrue(waitFor(() -> AccountScreens.dialogShows(ErrorCodes.getMessage(activity, 401))));
    }

    @Test
    public void lockedAccountOpensTheAgentScreen() {
        String phone = AccountScreens.newPhone();
        AccountScreens.registerNoCode("86", phone, "password1");
        // Locks the account on the server under its "86" plus phone key.
        server.lockAccount("86" + phone);
        PhoneLoginActivity activity = open(false);
        login(activity, phone, "password1");
        assertTrue(waitFor(() -> activity.getString(R.string.code_422).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneAgentActivity.class.getName(), next.getComponent().getClassName());
        // The lock opens the agent screen with isAes true, which is the contact mode.
        assertTrue(next.getBooleanExtra("isAes", false));
        // With no session the server answers the device's contacts: the default agent's phone and e-mail.
        PhoneAgentActivity agent = Robolectric.buildActivity(PhoneAgentActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) agent.findViewById(R.id.phone_agent_pager_content);
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
    }

    @Test
    public void savedAccountIsFilledInAndLogsInByItself() {
        String phone = AccountScreens.newPhone();
        AccountScreens.registerNoCode("86", phone, "password1");
        AccountBean saved = new AccountBean();
        saved.setType(1);
        saved.setAreaCode("86");
        saved.setAccount(phone);
        saved.setPassword("password1");
        // Stores the account as JSON under the "Account" key, which the screen fills its account
        // field from. Type 1 and area code 86 match the direct phone logins elsewhere.
        LocalStore.getInstance().putString("Account", JsonUtil.toJson(saved));
        PhoneLoginActivity activity = open(true);
        assertEquals(phone, ((EditText) activity.findViewById(R.id.layout_login_phone_account)).getText().toString());
        String refused = activity.getString(R.string.ppcore_error_code, "1");
        // No tap is made, so the refusal toast shows the screen logged in on its own.
        assertTrue(waitFor(() -> refused.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
    }

    @Test
    public void emptyAccountIsCaughtForItsTab() {
        PhoneLoginActivity activity = open(false);
        login(activity, "", "password1");
        // Read straight after the click, because the empty check needs no reply.
        assertEquals(activity.getString(R.string.settings_register_phone_can_not_empty), ShadowToast.getTextOfLatestToast());
        // Tapping the title switches to the other login tab, where the same empty field gives the
        // e-mail message instead.
        activity.findViewById(R.id.phone_login_title_center).performClick();
        activity.findViewById(R.id.login).performClick();
        assertEquals(activity.getString(R.string.login_email_empty), ShadowToast.getTextOfLatestToast());
    }
}
