/*
 * Tests the recharge screen for a fresh logged-in account. A balance granted through StubServer is
 * shown, and one recharge spends part of it and sets RESULT_OK. An empty account field, or an
 * account with no balance, shows its message in the screen's error view.
 */
package com.gartera.mould.phone.activity;

import static com.gartera.activity.AdScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.gartera.mould.phone.R;
import com.gartera.util.ErrorCodes;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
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
    public void rechargeSpendsTheBalanceAndReturnsOk() {
        String phone = PackageScreens.login();
        server.grantBalance("86" + phone, 30);
        // The screen fetches the balance the server holds.
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TextView balance = (TextView) activity.findViewById(R.id.recharge_balance);
        String before = activity.getString(R.string.recharge_balance, "30.0");
        // The balance shows only after the screen's fetch; a balance of 30 appears as "30.0".
        assertTrue(waitFor(() -> before.contentEquals(balance.getText())));
        activity.findViewById(R.id.recharge_button).performClick();
        String after = activity.getString(R.string.recharge_balance, "20.0");
        // One recharge leaves 20.0 out of 30.0, so this tap spends 10.
        assertTrue(waitFor(() -> after.contentEquals(balance.getText())));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void emptyAccountOrNoBalanceShowsItsError() {
        PackageScreens.login();
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        EditText account = (EditText) activity.findViewById(R.id.recharge_account);
        // The account field starts filled, and its text is kept to put back after the empty check.
        String own = account.getText().toString();
        account.setText("");
        activity.findViewById(R.id.recharge_button).performClick();
        TextView error = (TextView) activity.findViewById(R.id.recharge_error);
        // The empty-account error appears on the click, without a wait.
        assertEquals(activity.getString(R.string.recharge_account_empty), error.getText().toString());
        account.setText(own);
        activity.findViewById(R.id.recharge_button).performClick();
        // The account has no balance, so the server refuses the recharge with the message for 402,
        // shown in the same view.
        String unpaid = ErrorCodes.getErrorMessage(activity, 402);
        assertTrue(waitFor(() -> unpaid.contentEquals(error.getText())));
    }
}
