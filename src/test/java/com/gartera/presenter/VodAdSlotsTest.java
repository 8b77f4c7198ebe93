/*
 * Checks that ad items are merged into VOD list pages and search results. Setup clears the ad-free
 * flag, logs in a new user, pins the server clock to local noon so ad 3 is valid, and waits until
 * Ad2Manager has ads cached for 11. Teardown sets the server time back to 0. The presenters report
 * to anonymous views that store the list in shown, and shownIds waits for it, maps it to ids and
 * clears it.
 */
package com.gartera.presenter;

import static com.gartera.sdk.phone.VodRecordsTestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartera.ad.Ad2Manager;
import com.gartera.bean.response.SearchResultResponse;
import com.gartera.bean.response.VodVideoResponse;
import com.gartera.bean.response.bean.VideoSourceBean;
import com.gartera.config.AppConfig;
import com.gartera.contract.SearchView;
import com.gartera.contract.VideoListContract;
import com.gartera.sdk.phone.VodRecordsTestSession;
import com.gartera.session.ServerClock;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServer;

/** VOD lists and search results with the VOD list ad (ads.json ad 3, valid at noon) in their slots. */
@RunWith(RobolectricTestRunner.class)
public class VodAdSlotsTest {
    private static StubServer server;
    /**
     * Written by the view callbacks and cleared by shownIds, so each read waits for a new reply.
     */
    private List<VideoSourceBean> shown;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void noonWithTheAdCached() {
        AppConfig.getInstance().setOpenLock(false);
        // No ad-free package (a user signed in by an earlier test may have had one).
        Ad2Manager.getInstance().setHasPackage(false);
        VodRecordsTestSession.login("136" + (System.nanoTime() % 100000000));
        // Epoch seconds of today at 12:00 in the default zone.
        ServerClock.getInstance().setServerTime(LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond());
        waitFor(() -> Ad2Manager.getInstance().hasCachedAds(11));
        // waitFor only polls, so this assertion makes a missing cache fail here and not in a test.
        assertTrue(Ad2Manager.getInstance().hasCachedAds(11));
    }

    @After
    public void deviceClock() {
        // Setting 0 after each test keeps the pinned noon from leaking into other tests.
        ServerClock.getInstance().setServerTime(0);
    }

    @Test
    public void listAdSlotsKeepEveryVideo() {
        VideoListContract.VideoListView view = new VideoListContract.VideoListView() {
            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void showVideos(VodVideoResponse response, int page) {
                shown = response.getVideoData();
            }

            @Override
            public void showError(String msg) {
            }
        };
        // Five videos: one ad, at index 2.
        new VideoListPresenter(view, false).loadVideosFirstPage(1, 0);
        List<Integer> all = shownIds();
        // remove(2) with an int literal removes by index, which returns the ad's -3 and leaves
        // only the five video ids.
        assertEquals(-3, (int) all.remove(2));
        assertEquals(Arrays.asList(1001, 1002, 1003, 2001, 2002), sorted(all));
        // Three videos (Movies): fewer than five, so no ad and none dropped.
        VideoListPresenter presenter = new VideoListPresenter(view, false);
        // Category 1 returns three videos, which the presenter shows without an ad.
        presenter.loadVideosFirstPage(1, 1);
        assertEquals(Arrays.asList(1001, 1002, 1003), sorted(shownIds()));
        // The first category asked for, then Movies again (from the cache) before that reply is
        // handled: the late reply neither shows nor takes Movies' place in the cache.
        presenter.loadVideosFirstPage(1, 0);
        // The reply for the first category arrives but is still queued on the main looper when
        // Movies is requested.
        VodRecordsTestSession.awaitPosted();
        presenter.loadVideosFirstPage(1, 1);
        // Running the looper now lets the late reply be handled after the Movies load.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1001, 1002, 1003), sorted(shownIds()));
        // Loading Movies again shows that the cache still holds Movies and not the late reply.
        presenter.loadVideosFirstPage(1, 1);
        assertEquals(Arrays.asList(1001, 1002, 1003), sorted(shownIds()));
    }

    @Test
    public void searchPutsThreeAdsAfterTheThirdResult() {
        SearchView view = new SearchView() {
            @Override
            public void showLoading() {
            }

            @Override
            public void showResults(SearchResultResponse response) {
                shown = response.getVideoList();
            }

            @Override
            public void showError(int code) {
            }
        };
        // "harbour" finds two videos: too few for ads.
        new SearchPresenter(view).search("harbour", 1, false);
        assertEquals(Arrays.asList(1001, 2002), sorted(shownIds()));
        // "a" finds four.
        new SearchPresenter(view).search("a", 1, false);
        List<Integer> ids = shownIds();
        // After the third result come three items for ad 3: with four results the list reads r1,
        // r2, r3, -3, -3, -3, r4.
        assertEquals(Arrays.asList(-3, -3, -3), new ArrayList<>(ids.subList(3, 6)));
        ids.subList(3, 6).clear();
        assertEquals(Arrays.asList(1001, 1002, 1003, 2002), sorted(ids));
    }

    private static List<Integer> sorted(List<Integer> ids) {
        // Sorting with null uses natural order in place and returns the same list, so calls can be
        // chained.
        ids.sort(null);
        return ids;
    }

    /** Waits for the view's list: video ids, an ad as minus its ad id. */
    private List<Integer> shownIds() {
        // shown is still null if waitFor times out, and assertNotNull then fails.
        waitFor(() -> shown != null);
        assertNotNull(shown);
        List<Integer> ids = new ArrayList<>();
        for (VideoSourceBean v : shown) {
            // Ads become negative ids so they cannot be mistaken for video ids; ad 3 becomes -3.
            ids.add(v.getAdBean() != null ? -v.getAdBean().id : v.getVideoId());
        }
        // Clearing shown makes the next call wait for a new reply.
        shown = null;
        return ids;
    }
}
