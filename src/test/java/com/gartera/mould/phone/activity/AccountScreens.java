/*
 * Shared helpers for the account tests: fresh phone numbers, clearing state, requests that wait
 * for their reply, account setup in the form the register and login screens leave it, and a search
 * of a dialog's views for a text. The register helpers reset the session afterwards, so the
 * account exists on the server while nobody is logged in; loggedInBehindLicence instead fills the
 * session as a successful login does.
 */
package com.gartera.mould.phone.activity;

import static com.gartera.activity.AdScreensTest.waitFor;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.TokenResponse;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.api.CodeRequest;
import com.gartera.request.api.LoginRequest;
import com.gartera.request.api.RegisterEmailRequest;
import com.gartera.request.api.RegisterPhoneRequest;
import com.gartera.session.UserSession;
import com.gartera.util.AccountUtils;
import com.gartera.util.intent.IntentUtil;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import stubs.server.StubServer;

/** Shared steps of the account screen tests: requests to the stub server, accounts, texts shown. */
final class AccountScreens {
    /**
     * Added to the clock, so two calls within the same microsecond still give different numbers.
     */
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private AccountScreens() {
    }

    /** A fresh, valid phone number per call, so tests sharing a server never collide. */
    static String newPhone() {
        // Clock plus counter modulo 10^8, padded to eight digits after "139": 12345 microseconds
        // with a counter of 1 gives 13900012346.
        return "139" + String.format("%08d", (System.nanoTime() / 1000 + COUNTER.incrementAndGet()) % 100000000L);
    }

    static void clearState() {
        AccountUtils.clear();
        UserSession.getInstance().reset();
        // The flag is static, so it must be cleared here or it carries over into the next test.
        IntentUtil.notAuthorizedShown = false;
    }

    /** Sends one LIC request and waits for its reply. */
    static LicListenerResponse call(Function<LicListenerCallback, String> send) {
        // The callback writes the reply into a one-element array that waitFor polls; the string
        // send returns is ignored.
        final LicListenerResponse[] box = new LicListenerResponse[1];
        send.apply(response -> box[0] = response);
        waitFor(() -> box[0] != null);
        return box[0];
    }

    /** An account "areaCode+phone" as the no-code register screen makes it. */
    static void registerNoCode(String areaCode, String phone, String password) {
        call(cb -> new RegisterEmailRequest(areaCode, phone, password).request(cb));
        // Resetting the session leaves the account on the server with no one logged in.
        UserSession.getInstance().reset();
    }

    /** A phone account proven by its SMS code (the phone is bound, so it can reset its password). */
    static void registerPhone(StubServer server, String areaCode, String phone, String password) {
        call(cb -> new CodeRequest(areaCode, phone, 1).request(cb));
        // Read from the stub server after the code request, so registration presents the code that
        // was actually sent.
        String code = server.getSentCode(phone);
        call(cb -> new RegisterPhoneRequest(areaCode, phone, password, "", code).request(cb));
        UserSession.getInstance().reset();
    }

    /** The state a successful login leaves, behind the PPCore licence (which refuses): session and userKey. */
    static void loggedInBehindLicence(String areaCode, String account, String password, int type) {
        LicListenerResponse r = call(cb -> new LoginRequest(areaCode, account, password, type).request(cb));
        // Assumes the login succeeds; its userKey becomes the session's secondary token.
        TokenResponse token = r.getDataObject(TokenResponse.class);
        UserSession.getInstance().setCredentials(areaCode, account, password, type);
        UserSession.getInstance().setSecondaryToken(token.getUserKey());
        UserSession.getInstance().setSessionReady(true);
        AccountUtils.reset();
    }

    /** Whether the latest dialog shows this text. */
    static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts, and its whole decor view is searched.
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    static boolean shows(View view, String text) {
        // Depth-first search for a visible TextView whose text matches exactly; the visibility of
        // parent groups is not checked, only that of the TextView itself.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
