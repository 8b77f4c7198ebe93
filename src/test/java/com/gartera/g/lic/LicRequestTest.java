/*
 * Checks how signed requests end when run against a local stub server that is started once for the
 * class. With no login, the reply carries the login-required code, and its message is built from
 * that code. When the server has dropped a logged-in user's key, the login screen opens and a
 * toast is shown instead of a reply, and the stored account and the login are cleared. Each test
 * starts with no stored accounts and a reset session, and the call helper makes a callback request
 * wait for its reply.
 */
package com.gartera.g.lic;

import static com.gartera.activity.AdScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.TokenResponse;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.api.LoginRequest;
import com.gartera.request.api.RegisterEmailRequest;
import com.gartera.request.api.UserInfoRequest;
import com.gartera.sdk.R;
import com.gartera.session.UserSession;
import com.gartera.util.AccountUtils;
import com.gartera.util.ErrorCodes;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Function;

import stubs.server.StubServer;

/** What LicRequest does with the codes a signed (Pri) call ends with. */
@RunWith(RobolectricTestRunner.class)
public class LicRequestTest {
    /**
     * One server shared by every test in the class; it is started before the first test and
     * stopped after the last.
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

    @Before
    public void setUp() {
        // Clearing both the stored accounts and the session stops one test's login from leaking
        // into the next.
        AccountUtils.clear();
        UserSession.getInstance().reset();
    }

    /**
     * Sends one request through the given lambda with a callback that writes the reply into a
     * one-element array, then waits until that slot is filled; the string the request returns is
     * ignored.
     */
    private static LicListenerResponse call(Function<LicListenerCallback, String> send) {
        LicListenerResponse[] box = new LicListenerResponse[1];
        send.apply(response -> box[0] = response);
        waitFor(() -> box[0] != null);
        return box[0];
    }

    @Test
    public void signedCallWithoutLoginEndsWithTheLoginRequiredMessage() {
        LicListenerResponse r = call(cb -> new UserInfoRequest(false).request(cb));
        // The expected message is the format string filled in with the code itself, so
        // getErrorMessage must put the code into its text.
        assertEquals(ErrorCodes.LOGIN_REQUIRED, r.getCode());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_code_login_required, ErrorCodes.LOGIN_REQUIRED),
                ErrorCodes.getErrorMessage(RuntimeEnvironment.getApplication(), r.getCode()));
    }

    @Test
    public void expiredTokenOfALoggedInUserOpensLoginAndForgetsTheAccount() {
        // "138" plus the microsecond clock modulo 10^8, padded to eight digits: a clock value of
        // 12345 gives 13800012345, an 11-digit number that differs between runs, so registration
        // never meets an account left by an earlier run.
        String phone = "138" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
        assertTrue(call(cb -> new RegisterEmailRequest("86", phone, "password1").request(cb)).isSuccess());
        TokenResponse token = call(cb -> new LoginRequest("86", phone, "password1", 3).request(cb)).getDataObject(TokenResponse.class);
        // The state LoginPresenter leaves behind the PPCore licence (which refuses here).
        UserSession.getInstance().setSerialNumber("sn-" + phone);
        UserSession.getInstance().setSecondaryToken(token.getUserKey());
        UserSession.getInstance().setSessionReady(true);
        AccountUtils.reset();
        // Logging in again (elsewhere) makes the server forget the first userKey.
        assertTrue(call(cb -> new LoginRequest("86", phone, "password1", 3).request(cb)).isSuccess());
        // Empties the queue of started activities, so the first one found below is the one this
        // request causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        LicListenerResponse[] box = new LicListenerResponse[1];
        // The reply is not taken through call, because on this path the callback is expected never
        // to run; box stays null and is checked at the end.
        new UserInfoRequest(true).request(response -> box[0] = response);
        Intent[] next = new Intent[1];
        // Each poll stores the activity it fetched in next, so the intent that ended the wait is
        // the one whose action is checked.
        assertTrue(waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals("com.gartera.action.LOGIN", next[0].getAction());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.code_token_expired), ShadowToast.getTextOfLatestToast());
        assertNull(box[0]);
        assertNull(AccountUtils.getLastAccount());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}
