/*
 * Checks the package purchase screen after a login through PackageScreens. It lists the two
 * packages the stub server has on sale, each with its price and days. Tapping one opens a dialog
 * asking how to pay, and the balance choice opens RechargeActivity with is_recharge false.
 */
package com.gartera.mould.phone.activity;

import static com.gartera.activity.AdScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.gartera.bean.PhonePersonalBean;
import com.gartera.mould.phone.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BuyPackageActivityTest {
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
    public void packagesOnSaleArePaidByCardOrTheAccountRecharged() {
        PackageScreens.login();
        BuyPackageActivity activity = Robolectric.buildActivity(BuyPackageActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.buy_package_list);
        // The list fills only after the server replies, so the test waits for both packages to
        // arrive.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        PhonePersonalBean first = (PhonePersonalBean) list.getAdapter().getItem(0);
        assertEquals("Live Basic", first.getName());
        // The first row's second line is the price text filled in with "10.0" and 30.
        assertEquals(activity.getString(R.string.buy_package_price, "10.0", 30), first.getNextText());
        // The balance route is named a recharge of the account, not a purchase of the chosen package.
        list.performItemClick(null, 1, 1);
        assertEquals(activity.getString(R.string.buy_package_pay, "Live Premium", "25.0"), PackageScreens.dialogMessage());
        assertTrue(PackageScreens.dialogMessage().contains("does not buy Live Premium"));
        // Taps the dialog's button at index 1, which must start RechargeActivity.
        PackageScreens.tapDialogButton(1);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), pay.getComponent().getClassName());
        // The default is true, so only an extra that is set to false passes.
        assertFalse(pay.getBooleanExtra("is_recharge", true));
    }
}
