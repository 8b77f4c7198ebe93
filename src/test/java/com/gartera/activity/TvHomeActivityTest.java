/*
 * Drives the live TV screen with Robolectric against a local stub server, signed in as a fresh
 * phone user before every test. Each test opens screens through open(), which records their
 * controllers so closeScreens can tear them down afterwards, and finds rows through the channel
 * and type list adapters. Replies arrive on other threads, so checks wait through await instead of
 * asserting at once. Watchdog and retry timings are driven by moving the main looper's clock with
 * idleFor. Two tests call LiveTvPresenter and TvPlayTimeCheckManager directly and catch the
 * EventBus events they post through the Events subscriber.
 */
package com.gartera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartera.bean.event.LoadChannelDataFinishEvent;
import com.gartera.bean.event.PlayErrorEvent;
import com.gartera.bean.response.bean.TvChannelBean;
import com.gartera.bean.response.bean.TvTypeContent;
import com.gartera.config.AppConfig3;
import com.gartera.h.download.BaseVodDownloader;
import com.gartera.h.download.VodDownloader;
import com.gartera.h.server.StatusHandler;
import com.gartera.manager.FavoriteRepository;
import com.gartera.manager.LocalHttpServer;
import com.gartera.manager.TvPlayTimeCheckManager;
import com.gartera.manager.UserInfoManager;
import com.gartera.manager.cache.EpgStore;
import com.gartera.manager.channel.ChannelListCache;
import com.gartera.presenter.LiveTvPresenter;
import com.gartera.sdk.R;
import com.gartera.sdk.phone.VodRecordsTestSession;
import com.gartera.sdk.phone.activity.UnlockedActivity;
import com.gartera.shell.PhoneShell;
import com.gartera.ui.widget.live.LiveTvVideoView;
import com.gartera.util.LogUtil;
import com.gartera.util.TimeUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import stubs.server.StubServer;

/** The live TV screen against the stub server, signed in behind the PPCore licence with package 1 (101-103, 201). */
@RunWith(RobolectricTestRunner.class)
public class TvHomeActivityTest {
    /**
     * Shared by every test in the class: started once in startServer and stopped once in
     * stopServer.
     */
    private static StubServer server;
    /**
     * Static so the open() helper can record into it; emptied by closeScreens after each test.
     */
    private static final List<ActivityController<TvHomeActivity>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        // Singletons outlive a test, so the channel cache, its list and the local favourite ids
        // are emptied first; otherwise the await below could pass on an earlier test's list.
        ChannelListCache.getInstance().clearCache();
        ChannelListCache.getInstance().setChannelList(null);
        FavoriteRepository.getInstance().getFavoriteIds().clear();
        // A new number each run keeps server-side favourites and history apart between tests; for
        // example, nanoTime ending in 12345678 gives "13912345678".
        String phone = "139" + (System.nanoTime() % 100000000);
        VodRecordsTestSession.login(phone);
        // The server keys the grant by the number with "86" in front, the same number the login
        // used.
        server.grantPackage("86" + phone, 1, 30);
        UserInfoManager.getInstance().fetch(true);
        // Waits for the refreshed user info to fill the channel cache, so open() finds channels to
        // list.
        await(() -> ChannelListCache.getInstance().isValid());
    }

    /** Closes the test's screens, so their late replies and the watchdog do not reach the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<TvHomeActivity> screen : opened) {
            // Walks the lifecycle in Android's order, pause, then stop, then destroy, so the
            // screen's own teardown runs.
            screen.pause().stop().destroy();
        }
        opened.clear();
    }

    @Test
    public void listsChannelsByTypeAndLeavesOnBackTwice() {
        TvHomeActivity a = open();
        ListView types = (ListView) a.findViewById(R.id.tv_home_types);
        // The adapter items' toString gives these names, in the order the server sends the types.
        assertEquals("[News, Sports, Late Night, Favorites]", names(types.getAdapter()));
        assertEquals("[101, 102, 103]", channels(a).toString());
        // Picks position 1 of the type list, the second type, whose channels replace the first
        // type's.
        types.performItemClick(null, 1, 1);
        assertEquals("[201, 202]", channels(a).toString());

        // The first back only shows the toast and keeps the screen; the second, coming soon after,
        // finishes it.
        a.onBackPressed();
        assertEquals(a.getString(R.string.toast_repeat_back_exit_live_tv), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void playsTheChannelAddressAndStopsOnAStall() throws Exception {
        TvHomeActivity a = open();
        choose(a, 101);
        // The address from /v3/hwlive/url goes to the P2P downloader, whose local copy the video view plays.
        await(() -> StatusHandler.status instanceof BaseVodDownloader
                && "http://127.0.0.1:18080/live/101.m3u8".equals(((BaseVodDownloader) StatusHandler.status).getUrl()));
        // The playing path is read from the view's shadow, so it can be checked without any real
        // playback.
        LiveTvVideoView video = (LiveTvVideoView) a.findViewById(R.id.tv_home_video);
        String local = new File(a.getCacheDir(), "vod").getPath();
        // The downloader's ticks run on the looper's clock.
        VodRecordsTestSession.await(() -> shadowOf(video).getVideoPath() != null);
        // The path lies under the cache's vod folder, which shows the view plays the downloader's
        // local copy rather than the remote address.
        assertTrue(shadowOf(video).getVideoPath(), shadowOf(video).getVideoPath().startsWith(local));
        TextView message = (TextView) a.findViewById(R.id.tv_home_message);
        // Neither position moves: the watchdog's second look (30 s) stops the channel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Robolectric's video view never moves its position, so the watchdog sees a stall and the
        // message changes.
        assertEquals(a.getString(R.string.tv_home_stalled), message.getText().toString());

        // A channel outside the package gets no address: the refusal shows.
        ((ListView) a.findViewById(R.id.tv_home_types)).performItemClick(null, 1, 1);
        choose(a, 202);
        // Any text other than the loading one means the request has come back.
        await(() -> !a.getString(R.string.play_loading).equals(message.getText().toString()));
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    @Test
    public void lockedCategoryAsksForTheChildLockAndShowsOnceOpened() {
        TvHomeActivity a = open();
        ListView types = (ListView) a.findViewById(R.id.tv_home_types);
        // Position 2 is the locked category: the tap starts the child lock screen instead of
        // switching the list.
        types.performItemClick(null, 2, 2);
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(UnlockedActivity.class.getName(), asked.getComponent().getClassName());
        // The list still shows the first type's channels, as the locked one is not opened yet.
        assertEquals("[101, 102, 103]", channels(a).toString());

        // The server's default lock password opens it; the list comes again and the category shows.
        UnlockedActivity lock = Robolectric.buildActivity(UnlockedActivity.class, asked).setup().get();
        ((EditText) lock.findViewById(R.id.unlocked_password)).setText("000000");
        lock.findViewById(R.id.unlocked_unlock).performClick();
        // The lock screen finishes once the server accepts the password.
        await(lock::isFinishing);
        await(() -> ChannelListCache.getInstance().hasData());
        // Runs the posts the refreshed list left queued, so the type adapter knows the category is
        // open before it is tapped again.
        shadowOf(Looper.getMainLooper()).idle();
        types.performItemClick(null, 2, 2);
        assertEquals("[301]", channels(a).toString());
    }

    @Test
    public void showsTheGuideForTheConfiguredDays() {
        // Read before opening, so the expected counts follow whatever number of days the config
        // gives.
        int days = AppConfig3.getInstance().getTimeShiftDay();
        TvHomeActivity a = open();
        ListView epg = (ListView) a.findViewById(R.id.tv_home_epg);
        choose(a, 101);
        // The stub data the assertions expect gives channel 101 five guide rows per day, so two
        // days means 10 rows.
        await(() -> epg.getAdapter().getCount() == 5 * days);
        assertTrue(EpgStore.getInstance().isCached(101, TimeUtil.getCurrentDate()));

        // Focusing a channel fetches its guide ahead into the store; choosing it shows that.
        ListView list = (ListView) a.findViewById(R.id.tv_home_channels);
        // Calls the listener directly, as a remote's focus would, with the row's position and an
        // id of 0.
        list.getOnItemSelectedListener().onItemSelected(list, null, position(a, 102), 0);
        await(() -> EpgStore.getInstance().isCached(102, TimeUtil.getCurrentDate()));
        choose(a, 102);
        // No wait is needed: the guide is already in the store, so choosing 102 shows its three
        // rows per day at once.
        assertEquals(3 * days, epg.getAdapter().getCount());
    }

    @Test
    public void addsAndRemovesFavorites() {
        TvHomeActivity a = open();
        // A long press toggles the favourite; the toast confirms the server took it.
        touch(a, 102, true);
        await(() -> a.getString(R.string.tv_home_favorite_added).equals(ShadowToast.getTextOfLatestToast()));
        ((ListView) a.findViewById(R.id.tv_home_types)).performItemClick(null, 3, 3);
        assertEquals("[102]", channels(a).toString());

        // A new screen gets the favourites from the server.
        FavoriteRepository.getInstance().getFavoriteIds().clear();
        TvHomeActivity b = open();
        ((ListView) b.findViewById(R.id.tv_home_types)).performItemClick(null, 3, 3);
        await(() -> channels(b).size() == 1);
        touch(b, 102, true);
        // A second long press on the same channel removes it, and the favourites list empties.
        await(() -> channels(b).isEmpty());
        assertEquals(b.getString(R.string.tv_home_favorite_removed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playingAChannelAddsItToTheHistory() {
        // Turns on the app's logging so the history presenter's lines reach ShadowLog, where
        // logged() looks for them.
        LogUtil.enableByReceiver(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.gartera_log_receiver));
        TvHomeActivity a = open();
        choose(a, 103);
        await(() -> logged("HistoryPresenter", "onSuccess"));
    }

    @Test
    public void logsParserPrerollAndCloseLinesForTheReportPage() throws Exception {
        TvHomeActivity a = open();
        choose(a, 101);
        await(() -> StatusHandler.status instanceof BaseVodDownloader
                && ((BaseVodDownloader) StatusHandler.status).getUrl().endsWith("/live/101.m3u8"));
        choose(a, 102);
        String report;
        // Reads the whole report page in one go: the delimiter "\\A" matches only the start of
        // input, so next() returns all of it.
        try (Scanner in = new Scanner(new URL("http://127.0.0.1:" + LocalHttpServer.port + "/report").openStream(), "UTF-8")) {
            report = in.useDelimiter("\\A").next();
        }
        assertTrue(report, report.contains("\"url\":\"http://127.0.0.1:18080/live/101.m3u8\""));
        assertTrue(report, report.contains("close_time"));
        // Looks for a line such as 12:{"seq":3} ended by CRLF.
        assertTrue(report, java.util.regex.Pattern.compile("\\d+:\\{\"seq\":\\d+\\}\r\n").matcher(report).find());
        // The channel switch went to the analytics stand-in.
        assertTrue(logged("UMADplus", "News One"));
    }

    // ---- the channel list refresh rules

    @Test
    public void unchangedReplyKeepsTheListOnlyOnTheSmallScreen() throws Exception {
        // A fresh subscriber, so only this test's events are counted.
        Events subscriber = new Events();
        List<Object> events = subscriber.finished;
        EventBus.getDefault().register(subscriber);
        try {
            LiveTvPresenter presenter = new LiveTvPresenter(false);
            // The first request fills the cache and sets a version above 0.
            presenter.requestNow("first");
            await(() -> events.size() == 1);
            long version = ChannelListCache.getInstance().getVersion();
            assertTrue(version > 0);

            // Same version: 204. The small screen keeps the list and says so.
            set(AppConfig3.getInstance(), "isSmallTv", true);
            presenter.requestNow("small");
            await(() -> events.size() == 2);
            // The version is unchanged and a second finish event came, so the kept list counts as
            // loaded.
            assertEquals(version, ChannelListCache.getInstance().getVersion());

            // Otherwise the list is dropped, so the next refresh asks for all of it.
            set(AppConfig3.getInstance(), "isSmallTv", false);
            presenter.requestNow("full");
            // On the full screen the same unchanged reply empties the cache and resets its version
            // to 0.
            await(() -> !ChannelListCache.getInstance().hasData());
            assertEquals(0, ChannelListCache.getInstance().getVersion());
            // No finish event is posted when the list is dropped, so the count stays at 2.
            assertEquals(2, events.size());
        } finally {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /** The watchdog looks every 15 s: quiet while the view's position moves, one PlayErrorEvent once it stops. */
    @Test
    public void watchdogFiresOnceWhenThePositionStops() throws Exception {
        Events subscriber = new Events();
        EventBus.getDefault().register(subscriber);
        TvPlayTimeCheckManager watchdog = TvPlayTimeCheckManager.getInstance();
        try {
            LiveTvVideoView view = new LiveTvVideoView(RuntimeEnvironment.getApplication());
            // The watchdog is a singleton; the finally block clears the view and player so later
            // tests start without them.
            watchdog.setVideoView(view);
            watchdog.setPlayerStatus(new VodDownloader(RuntimeEnvironment.getApplication()));
            TvChannelBean channel = new TvChannelBean();
            watchdog.startCheck(channel);
            // Each pass moves the view's position, 1000, then 2000, then 3000, before a 15 s tick,
            // so three looks all see progress.
            for (int i = 1; i <= 3; i++) {
                view.seekTo(i * 1000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            }
            assertTrue(subscriber.playErrors.isEmpty());
            // The fourth look sees 3000 again and fires once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            assertEquals(1, subscriber.playErrors.size());
            assertSame(channel, subscriber.playErrors.get(0).channel);
            // Two more minutes give about eight more looks; still one event, so the watchdog stops
            // after firing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            assertEquals(1, subscriber.playErrors.size());
        } finally {
            EventBus.getDefault().unregister(subscriber);
            watchdog.setVideoView(null);
            watchdog.setPlayerStatus(null);
        }
    }

    // ---- helpers

    public static class Events {
        final List<Object> finished = new ArrayList<>();
        final List<PlayErrorEvent> playErrors = new ArrayList<>();

        @Subscribe
        public void onEvent(LoadChannelDataFinishEvent e) {
            finished.add(e);
        }

        @Subscribe
        public void onEvent(PlayErrorEvent e) {
            playErrors.add(e);
        }
    }

    /**
     * Opens the screen as its intent filter does, with setup() running create, start and resume,
     * and waits until all four type rows are in.
     */
    private static TvHomeActivity open() {
        Intent intent = new Intent("com.watch.common.TV_HOME_START")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<TvHomeActivity> screen = Robolectric.buildActivity(TvHomeActivity.class, intent).setup();
        opened.add(screen);
        TvHomeActivity a = screen.get();
        ListView types = (ListView) a.findViewById(R.id.tv_home_types);
        await(() -> types.getAdapter().getCount() == 4);
        return a;
    }

    private static void choose(TvHomeActivity a, int channelId) {
        touch(a, channelId, false);
    }

    /** A finger on the channel's row: a tap, or a long press. */
    private static void touch(TvHomeActivity a, int channelId, boolean longPress) {
        ListView list = (ListView) a.findViewById(R.id.tv_home_channels);
        // getChildAt counts only the views on screen, so the adapter position is shifted by the
        // first visible one; position 5 with row 3 first visible is child 2.
        PhoneShell.touch(list.getChildAt(position(a, channelId) - list.getFirstVisiblePosition()), longPress);
    }

    /**
     * Scans the adapter for the channel's row and skips rows with no channel bean; if no row
     * matches, the test fails with an AssertionError.
     */
    private static int position(TvHomeActivity a, int channelId) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.tv_home_channels)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TvTypeContent c = (TvTypeContent) adapter.getItem(i);
            if (c.getTvChannelBean() != null && c.getTvChannelBean().getId() == channelId) return i;
        }
        throw new AssertionError("no channel " + channelId);
    }

    /** The channel ids shown (ad rows left out). */
    private static List<Integer> channels(TvHomeActivity a) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.tv_home_channels)).getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            TvTypeContent c = (TvTypeContent) adapter.getItem(i);
            if (c.getTvChannelBean() != null) ids.add(c.getTvChannelBean().getId());
        }
        return ids;
    }

    private static String names(ListAdapter adapter) {
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i));
        }
        return names.toString();
    }

    /**
     * True if any message logged under the tag contains the text; it relies on ShadowLog keeping
     * every log call.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** Sets a config flag as the debug screen's overrides would. */
    static void set(Object config, String field, boolean value) throws Exception {
        // getDeclaredField looks only at the config's own class, so a field inherited from a
        // superclass throws NoSuchFieldException.
        Field f = config.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.setBoolean(config, value);
    }

    /**
     * Runs the main looper without moving its clock until cond holds (replies come from other
     * threads), for at most 10 s; fails otherwise.
     */
    static void await(BooleanSupplier cond) {
        // Uses the same wait as AdScreensTest, so every test shares one timeout rule.
        assertTrue("timed out", AdScreensTest.waitFor(cond));
    }
}
