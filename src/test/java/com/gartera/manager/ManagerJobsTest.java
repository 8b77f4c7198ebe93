/*
 * Runs the app's manager singletons against the stub server and Robolectric's main looper: area
 * codes, time sync, user info, token checks, scheduling of the licence-expiry check, notices, the
 * local HTTP server, choice of update host, and the version wipe. Each test logs in as a fresh
 * user and clears the static not-authorized flag first. Singletons are rebuilt by nulling their
 * static instance field through reflection, which acts like the next app start reading what was
 * stored. Work posted on the looper is moved forward with idle, and replies from the server are
 * waited for with await.
 */
package com.gartera.manager;

import static com.gartera.sdk.phone.VodRecordsTestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import com.gartera.bean.NoticeT;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.bean.AreaCodeListBean;
import com.gartera.bean.response.bean.TvChannelBean;
import com.gartera.config.ServerConfig;
import com.gartera.h.server.StatusHandler;
import com.gartera.sdk.listener.AreaCodeListener;
import com.gartera.sdk.phone.VodRecordsTestSession;
import com.gartera.session.AgentInfo;
import com.gartera.session.ServerClock;
import com.gartera.session.UserSession;
import com.gartera.util.intent.IntentUtil;
import com.gartera.util.store.PrefsStore;
import com.lordara.base.utils.AppUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.FutureTask;

import stubs.server.StubServer;

/** The managers' jobs against the stub server, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ManagerJobsTest {
    private static StubServer server;
    /**
     * Set in logIn before every test, so each test uses the application of its own run.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // The flag is static; the token test clears it before each refusal that should open a
        // screen, and it is cleared here so that every test starts with it cleared.
        IntentUtil.notAuthorizedShown = false;
        // A phone-like account name built from the nanosecond clock, so each test logs in as a
        // user the server has not seen.
        VodRecordsTestSession.login("137" + (System.nanoTime() % 100000000));
    }

    @Test
    public void areaCodesLoadAndComeBackFromTheOfflineCache() throws Exception {
        // loaded stays 0 until a callback runs: it becomes the list size on success and -1 on
        // failure, so await ends either way and the size assertion shows which one happened.
        int[] loaded = new int[1];
        AreaCodeListener listener = new AreaCodeListener() {
            @Override
            public void onAreaCodeLoaded(List<AreaCodeListBean> list) {
                loaded[0] = list.size();
            }

            @Override
            public void onAreaCodeFailed(int code) {
                loaded[0] = -1;
            }
        };
        AreaCodeManager.getInstance().addListener(listener);
        // Clears the in-flight mark, as the time-sync test does for its manager, so that a request
        // left pending by an earlier test cannot hold this one back.
        AreaCodeManager.getInstance().resetRequesting();
        AreaCodeManager.getInstance().requestAreaCode("test");
        await(() -> loaded[0] != 0);
        // The listener is removed before the assertions, so the singleton keeps no reference into
        // this test.
        AreaCodeManager.getInstance().removeListener(listener);
        // Five is the number of area codes the stub server's data returns.
        assertEquals(5, loaded[0]);

        // The next start, before any reply, reads them from the store.
        setStatic(AreaCodeManager.class, "instance", null);
        // With the instance nulled, getInstance builds a new manager that has had no reply yet, so
        // these five codes can only come from its store.
        assertEquals(5, AreaCodeManager.getInstance().getAreaCodes().size());
        assertEquals("86", AreaCodeManager.getInstance().getSelectedAreaCode().getCode());
        assertEquals("852", AreaCodeManager.getInstance().findAreaCodeByCode("852").getCode());
    }

    @Test
    public void timeSyncRunsUntilTheServerAnswers() {
        // Marked unsynced first, so await can only end through a sync made in this test.
        TimeSyncManager.setSynced(false);
        // A request an earlier test sent may have lost its reply with that test's main looper.
        TimeSyncManager.getInstance().setRequesting(false);
        TimeSyncManager.startTimer().setSyncEnabled(true);
        await(TimeSyncManager::isSynced);
        // Stopping the timer keeps it from posting further syncs into later tests.
        TimeSyncManager.getInstance().stopTimer();
    }

    @Test
    public void userInfoBringsTheAgentAndServerTime() {
        // Zeroing the clock and the agent means the assertions can only pass with values written
        // by this fetch.
        ServerClock.getInstance().setServerTime(0);
        AgentInfo.getInstance().setAgent(null);
        boolean[] done = new boolean[1];
        UserInfoManager.getInstance().setListener(new UserInfoManager.UserInfoListener() {
            @Override
            public void onUserInfoLoaded() {
                done[0] = true;
            }

            @Override
            public void onUserInfoFailed(int code) {
            }
        });
        UserInfoManager.getInstance().fetch(true);
        await(() -> done[0]);
        UserInfoManager.getInstance().clearListener();
        assertEquals("A100", AgentInfo.getInstance().getAgent());
        // Server time is in seconds, like now(), and must fall within a minute of the local clock.
        assertTrue(Math.abs(ServerClock.getInstance().getServerTime() - System.currentTimeMillis() / 1000) < 60);
    }

    @Test
    public void tokenCheckKeepsTheKeysAndRoutesRefusalsToNotAuthorized() {
        // Gives the shadow ActivityManager one running task whose top activity is set, so the task
        // list is not empty while refusals are routed.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, "Top");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // The key is cleared, so await proves that the check fetched a new one.
        UserSession.getInstance().setKey(null);
        CheckTokenManager check = new CheckTokenManager(app);
        check.start();
        await(() -> UserSession.getInstance().getKey() != null);

        // For 401, 412 and 100410 the not-authorized screen opens with the code as its
        // notAuthorizedType extra, and for 402 nothing opens.
        for (int code : new int[]{401, 412, 100410, 402}) {
            IntentUtil.notAuthorizedShown = false;
            LicListenerResponse refused = new LicListenerResponse();
            refused.setCode(code);
            // onResponse is called directly with a made-up refusal, so each code is routed without
            // a server round trip.
            check.onResponse(refused);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (code == 402) {
                assertNull(next);
            } else {
                assertEquals("com.gartera.action.NOT_AUTHORIZED", next.getAction());
                assertEquals(code, next.getIntExtra("notAuthorizedType", 0));
            }
        }
        check.stop();
    }

    @Test
    public void ppcoreExpiryIsCheckedEachMinuteAtExpiryOrByReLogin() {
        // updateTimes takes two expiry times in epoch seconds; the comments below show that the
        // first is the account's and the second is the licence's.
        PpCoreCheckManager ppcore = PpCoreCheckManager.getInstance();
        // Far from expiry: checked each minute, no re-login.
        ppcore.updateTimes(now() + 3600, now() + 3600);
        // 130 seconds of looper time spans two of the once-a-minute checks, and neither may open a
        // screen.
        idle(130);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The account outlives the licence, which has under 3 days left: re-login at the check
        // (the licence stand-in refuses it, so the login screen opens).
        ppcore.updateTimes(now() + 10 * 86400, now() + 3600);
        idle(60);
        assertLoginOpens();
        // Under a minute left: checked again at expiry, not a minute later.
        long end = now() + 2;
        ppcore.updateTimes(end, end);
        // Idling moves the looper's clock forward, but now() reads the real clock, so the check
        // due at expiry still sees a time before end and opens nothing.
        idle(60);
        assertNull(shadowOf(app).getNextStartedActivity());
        await(() -> now() > end);
        // Once the real clock is past end, a few more looper seconds let the next check run and
        // send the user to log in again.
        idle(3);
        assertLoginOpens();
        // Expired: re-login at once.
        ppcore.updateTimes(now() - 10, now() - 10);
        idle(60);
        assertLoginOpens();
    }

    @Test
    public void noticesAreStoredAndPickedByDeviceAndTime() throws Exception {
        // A fresh instance, so fetch runs on a manager with nothing loaded.
        setStatic(NoticeManager.class, "instance", null);
        NoticeManager.getInstance(app).fetch();
        await(() -> !NoticeManager.getInstance(app).isFetching());
        assertTrue(new File(app.getFilesDir(), "noticet.json").exists());

        // Read back from the file at the next start.
        setStatic(NoticeManager.class, "instance", null);
        NoticeManager notices = NoticeManager.getInstance(app);
        // At the current time only one stored notice applies, and it is for device 1.
        List<NoticeT> shown = notices.getNoticesForDevice(System.currentTimeMillis());
        assertEquals(1, shown.size());
        assertEquals(1, shown.get(0).getDevice());
        // Start time of a stub notice that is not yet shown: one millisecond before it nothing
        // shows and getNextNotice returns it, and from that moment on no later notice remains.
        long start = 1767225600000L;
        assertTrue(notices.getNoticesForDevice(start - 1).isEmpty());
        assertEquals(start, notices.getNextNotice(start - 1).getStartTime());
        assertNull(notices.getNextNotice(start));
    }

    @Test
    public void localServerServesReportsStatusPlaylistsAndNotFound() throws Exception {
        LocalHttpServer.getInstance().start();
        // port is a static field and is read after start has run.
        String base = "http://127.0.0.1:" + LocalHttpServer.port;
        ReportManager.getInstance().setChannel(new TvChannelBean());
        ReportManager.getInstance().reportOpen(7, Collections.singletonList("http://live.invalid/7.m3u8"));
        // The stream URL passed to reportOpen must appear in the /report body.
        assertTrue(get(base + "/report").contains("http://live.invalid/7.m3u8"));

        // status is a static supplier whose map /multi writes out as JSON.
        StatusHandler.status = () -> Collections.singletonMap("speed", 42);
        assertEquals("{\"speed\":42}", get(base + "/multi"));
        // The body's length is counted in bytes, so text beyond ASCII arrives whole.
        StatusHandler.status = () -> Collections.singletonMap("name", "\u9891\u9053");
        assertEquals("{\"name\":\"\u9891\u9053\"}", get(base + "/multi"));
        // With no supplier, /multi answers an empty object.
        StatusHandler.status = null;
        assertEquals("{}", get(base + "/multi"));

        assertTrue(get(base + "/vc/1001").startsWith("#EXTM3U"));
        // get gives back the status code as text for any reply other than 200.
        assertEquals("404", get(base + "/nothing"));
    }

    @Test
    public void updateHostWalkStartsAtTheLastGoodHostAndEnds() throws Exception {
        // "x@" puts the probe's "hwapk." in the user part, so the host stays the loopback one.
        String dead = "x@127.0.0.1:1", good = "x@127.0.0.1:" + StubServer.HTTP_PORT, good2 = "y@127.0.0.1:" + StubServer.HTTP_PORT;
        setField(ServerConfig.getInstance(), "serverUpdateArray", new String[]{dead, good, good2});
        PrefsStore.getInstance().putInt("update_position", 0);
        // Starting at position 0, the dead host fails and good answers; position 1 and good are
        // both saved.
        assertEquals(good, probe());
        assertEquals(1, PrefsStore.getInstance().getInt("update_position", 0));
        assertEquals(good, PrefsStore.getInstance().getString("update_host"));

        // Starting at position 2 picks good2 at once, which shows that the walk begins at the
        // saved position.
        PrefsStore.getInstance().putInt("update_position", 2);
        assertEquals(good2, probe());

        // Neither host answers, yet the walk still ends, and the saved host is the first one in
        // the array rather than the one at the start position.
        setField(ServerConfig.getInstance(), "serverUpdateArray", new String[]{dead, "y@127.0.0.1:1"});
        PrefsStore.getInstance().putInt("update_position", 1);
        assertEquals(dead, probe());
    }

    @Test
    public void versionChangeWipesTheDataOnce() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("Clear", Context.MODE_PRIVATE);
        int version = AppUtils.getVersionCode(app);
        // ClearManager fixes its paths when first loaded, from the first app of this test run.
        Field filesDir = ClearManager.class.getDeclaredField("filesDir");
        // filesDir is a static field, read through reflection so the test file lands where
        // ClearManager looks.
        filesDir.setAccessible(true);
        File file = new File((String) filesDir.get(null), "old.txt");
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        // Storing the previous version code makes the next check see a version change and wipe the
        // data.
        prefs.edit().putInt("clearVersion", version - 1).commit();
        new ClearManager().checkAndClear();
        assertFalse(file.exists());
        // The current version is recorded, so the second check below finds no change.
        assertEquals(version, prefs.getInt("clearVersion", -1));

        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        new ClearManager().checkAndClear();
        // The file made again after the first wipe survives the second check.
        assertTrue(file.exists());
    }

    /** Runs the picker as the app does and returns the host it saved. */
    private static String probe() {
        // The task is started with execute, and await waits until its status is FINISHED before
        // the saved host is read.
        ServerUpdateTask task = new ServerUpdateTask();
        task.execute();
        await(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return ServerConfig.getInstance().getServerUpdate();
    }

    private void assertLoginOpens() {
        Intent[] next = new Intent[1];
        // Once an intent is found it is kept, because each poll takes an intent from the queue and
        // a later poll would lose it.
        await(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.gartera.action.LOGIN", next[0].getAction());
    }

    /** GET on another thread while the main looper runs; the body, or the status when not 200. */
    private static String get(String url) throws Exception {
        // The connection runs on its own thread so the test thread is free to keep the main looper
        // running inside await while the request is served.
        FutureTask<String> task = new FutureTask<>(() -> {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() != 200) {
                return String.valueOf(c.getResponseCode());
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
                // The "\A" delimiter makes the whole body a single token, and an empty body yields
                // "".
                return s.useDelimiter("\\A").hasNext() ? s.next() : "";
            }
        });
        new Thread(task).start();
        await(task::isDone);
        return task.get();
    }

    private static long now() {
        // Epoch seconds, the unit used by updateTimes and ServerClock.
        return System.currentTimeMillis() / 1000;
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward and runs the tasks that fall due, with no real
        // sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on this exact class, not on its superclasses.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
