/*
 * Starts the stub server so Ad2Manager loads its ad lists, then moves the shared ServerClock to
 * chosen local times to check which ad each list picks. The clock is set back after each test so
 * no other test reads these times.
 */
package com.gartera.ad;

import static com.gartera.sdk.phone.VodRecordsTestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gartera.bean.data.Ad2;
import com.gartera.session.ServerClock;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;

import stubs.server.StubServer;

/**
 * Ads as the app start loads them (stubs/server/data/ads.json: boot ad 1 all day, VOD list ad 3
 * from 08:00 to 22:00, both from 2026-01-01).
 */
@RunWith(RobolectricTestRunner.class)
public class Ad2ManagerTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void deviceClock() {
        // ServerClock is a singleton, so the time set here would otherwise carry into other tests.
        ServerClock.getInstance().setServerTime(0);
    }

    /** Sets the server clock to a local date and time. */
    private static void serverTime(LocalDateTime time) {
        // Reads the time in the device's zone; today at 12:00 local becomes that instant's epoch
        // seconds.
        ServerClock.getInstance().setServerTime(time.atZone(ZoneId.systemDefault()).toEpochSecond());
    }

    @Test
    public void adsAreLoadedKeptOnDiskAndPickedInTheirDateAndTimeWindow() {
        Ad2Manager ads = Ad2Manager.getInstance();
        // No ad-free package (a user signed in by an earlier test may have had one).
        ads.setHasPackage(false);
        LocalDate today = LocalDate.now();
        serverTime(today.atTime(12, 0));
        // The files of lists an earlier test left in memory may come before the server's reply.
        File list = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ad2/list_11.json");
        // Waits for both lists in memory and list 11 written to disk under ad2.
        await(() -> ads.hasCachedAds(11) && ads.hasCachedAds(1) && list.exists());
        assertEquals(3, ads.pickAd(11).id);

        serverTime(today.atTime(23, 0));
        // 23:00 is past list 11's window, so it picks nothing, while list 1 runs all day.
        assertNull(ads.pickAd(11));
        assertEquals(1, ads.pickAd(1).id);
        serverTime(LocalDate.of(2025, 12, 31).atTime(12, 0));
        // A day before the ads' start date, even the all-day ad is not picked.
        assertNull(ads.pickAd(1));

        // An ad with no end time runs to the end of its day.
        Ad2 open = new Ad2();
        // Start and end are both today, with a start time but no end time.
        open.startDate = open.endDate = today.toString();
        open.startTime = "08:00:00";
        serverTime(today.atTime(12, 0));
        assertTrue(open.isOnDurationTime());
    }
}
