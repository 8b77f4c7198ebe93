/*
 * Helpers shared by the activity tests. login registers and signs in through the app's request
 * classes, then writes the token, the account and the ready flag into LoginSession, UserSession
 * and LocalStore. call, await and waitFor turn the LIC client's callbacks into blocking steps by
 * running Robolectric's main looper in slices, and awaitPosted waits without running it.
 * forgetFileProviderRoots clears FileProvider's static root cache by reflection.
 */
package com.gartera.sdk.phone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.TokenResponse;
import com.gartera.bean.sdk.AccountBean;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.api.LoginRequest;
import com.gartera.request.api.RegisterEmailRequest;
import com.gartera.session.UserSession;
import com.gartera.util.JsonUtil;
import com.gartera.util.store.LocalStore;
import com.gartera.util.store.LoginSession;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Shared setup of the favourites, history, child-lock and Personal tests: a new account on the stub
 * server, signed in through the app's own requests, then the state a successful login leaves
 * (the PPCore licence stand-in refuses the login itself).
 */
public final class VodRecordsTestSession {
    /**
     * Every account registered here gets this area code and the password below, so a test only has
     * to choose the phone number.
     */
    public static final String AREA_CODE = "86";
    public static final String PASSWORD = "12345678";

    private VodRecordsTestSession() {
    }

    /** Registers phone (area 86) and leaves the app logged in as it. */
    public static void login(String phone) {
        // A refused registration fails the test here, before any login is tried.
        assertTrue(call(cb -> new RegisterEmailRequest(AREA_CODE, phone, PASSWORD).request(cb)).isSuccess());
        LicListenerResponse reply = call(cb -> new LoginRequest(AREA_CODE, phone, PASSWORD, 1).request(cb));
        // Null when the reply carries no token; the assertion message then shows the reply's code.
        TokenResponse token = reply.getDataObject(TokenResponse.class);
        assertNotNull("login refused: " + reply.getCode(), token);
        // As PPCoreUtil.loginWithTime and LoginPresenter.onSuccess leave it.
        LoginSession session = new LoginSession();
        // The token and the user key are saved together. The login time is set to the token's
        // expire value as it is, and the user key also becomes UserSession's secondary token.
        session.save(token.getToken(), token.getUserKey());
        session.setLoginTime(token.getExpire());
        UserSession.getInstance().setSecondaryToken(token.getUserKey());
        // The account is saved as it would be after a login, with the same area code, phone number
        // and password that were registered.
        AccountBean account = new AccountBean();
        account.setAreaCode(AREA_CODE);
        account.setAccount(phone);
        account.setPassword(PASSWORD);
        account.setType(1);
        account.setSn("1");
        UserSession.getInstance().saveAccount(account);
        // The session is marked ready only after the account has been saved into it.
        UserSession.getInstance().setSessionReady(true);
        // The same account is also kept in LocalStore as JSON under "Account".
        LocalStore.getInstance().putString("Account", JsonUtil.toJson(account));
    }

    /** Sends a request through the app's LIC client and waits for its reply. */
    public static LicListenerResponse call(Function<LicListenerCallback, String> send) {
        // Holds the reply across the callback, whichever thread delivers it. A null value means no
        // reply yet.
        AtomicReference<LicListenerResponse> reply = new AtomicReference<>();
        // reply::set is the callback. The String that send returns is not used.
        send.apply(reply::set);
        waitFor(() -> reply.get() != null);
        // waitFor returns on its time limit too, so a request that never answers fails here with
        // "no reply".
        assertNotNull("no reply", reply.get());
        return reply.get();
    }

    /**
     * FileProvider caches its roots statically, and each Robolectric test has a new files dir:
     * tests that hand an APK to the installer start without the previous test's roots.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // The private static "sCache" field. Clearing it drops the roots for every authority at
        // once.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Waits as waitFor does, then fails if the condition still does not hold. */
    public static void await(BooleanSupplier condition) {
        waitFor(condition);
        // The condition is checked again after waitFor's final idle, so a condition that came true
        // during that idle still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Waits, without running the main looper, until a task is due on it (a reply posted by the
     * HTTP client), for at most 2 s; the looper should be idle when the request goes out.
     */
    public static void awaitPosted() {
        // At most 200 rounds of 10 ms, about 2 s. The loop stops as soon as the main looper has a
        // task due, and returns early on interrupt with the flag set again.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each round, so one that already holds skips the loop.
        // Each round advances the looper's clock by 50 ms and runs what falls due, then sleeps 50
        // ms of real time so the HTTP client's threads can post. 200 rounds make about 10 s.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Runs what is due now, whether the condition held or the rounds ran out.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
