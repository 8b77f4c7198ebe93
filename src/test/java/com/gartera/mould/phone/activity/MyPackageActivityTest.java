/*
 * Checks that the package list screen shows one package in effect and one expired, each with the
 * right kind of end-date text. The account is fresh, and StubServer grants it both packages after
 * login.
 */
package com.gartera.mould.phone.activity;

import static com.gartera.activity.AdScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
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
public class MyPackageActivityTest {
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
    public void effectiveAndExpiredPackagesWithTheirEndDates() {
        String phone = PackageScreens.login();
        // The server keys accounts by "86" plus the phone. The grant with 30 is the one the test
        // reads back as in effect, and the grant with 0 is the one it reads back as expired.
        server.grantPackage("86" + phone, 1, 30);
        server.grantPackage("86" + phone, 2, 0);
        MyPackageActivity activity = Robolectric.buildActivity(MyPackageActivity.class).setup().get();
        // The session has no packages yet; the update-package reply fills the list.
        ListAdapter list = ((ListView) activity.findViewById(R.id.my_package_list)).getAdapter();
        // The list has four rows, and the two packages sit at positions 1 and 3, which are the
        // rows read below.
        assertTrue(waitFor(() -> list.getCount() == 4));
        PhonePersonalBean effective = (PhonePersonalBean) list.getItem(1);
        PhonePersonalBean expired = (PhonePersonalBean) list.getItem(3);
        assertEquals("Live Basic", effective.getName());
        // Formatting with "" leaves the text before the date, so the prefix check passes whatever
        // date the row shows.
        assertTrue(effective.getNextText().startsWith(activity.getString(R.string.my_package_until, "")));
        assertEquals("Live Premium", expired.getName());
        assertTrue(expired.getNextText().startsWith(activity.getString(R.string.my_package_ended, "")));
        assertEquals(View.GONE, activity.findViewById(R.id.my_package_message).getVisibility());
    }
}
