/*
 * Drives the splash screen and the two full-screen ad activities under Robolectric against a
 * StubServer started once for the class. Tests wait for background replies with waitFor, which
 * pumps the paused main looper, and read the server's ad logs to see which show and click events
 * were sent. Simulated time is advanced with idleFor to walk the countdowns and time limits, and
 * started drains launched intents to see where each screen goes next.
 */
package com.gartera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.gartera.ad.Ad2Manager;
import com.gartera.bean.data.Ad2;
import com.gartera.bean.data.AdEvent;
import com.gartera.config.ServerConfig;
import com.gartera.sdk.phone.PhoneAdVideoPlayActivity;
import com.gartera.util.ImageLoader;
import com.gartera.mould.phone.activity.PhoneSplashActivity;
import com.gartera.sdk.R;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** The ads: the splash ad (boot ad, type 1) from the ad stand-in, and the two full-screen ad screens. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    /**
     * The intent action the splash uses to move on to login; the tests look for it among started
     * activities.
     */
    private static final String LOGIN = "com.gartera.action.LOGIN";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    // A phone grants ACCESS_WIFI_STATE by itself (a normal permission); the splash then starts PPCore.
    @Before
    public void grantWifiState() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        // No ad-free package (a user signed in by an earlier test may have had one).
        Ad2Manager.getInstance().setHasPackage(false);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until cond holds (replies come from other threads); false after 10 s. */
    public static boolean waitFor(BooleanSupplier cond) {
        return waitFor(cond, 10000);
    }

    static boolean waitFor(BooleanSupplier cond, long millis) {
        long end = System.currentTimeMillis() + millis;
        // Each round runs queued main-thread work before reading the condition, so callbacks
        // posted by background replies have run; a limit of zero or less never checks and returns
        // false. The 20 ms sleep is real time, giving other threads room to deliver, and an
        // interrupt ends the wait as a failure.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Whether the stand-in got a log of this kind (1 shown, 2 clicked) for the ad. */
    static boolean logged(StubServer server, int adId, int type) {
        // Matches on the serialized JSON text: the id fragment and the type fragment must both
        // appear in one log entry.
        for (JsonObject log : server.getAdLogs()) {
            if (log.toString().contains("\"id\":" + adId) && log.toString().contains("\"type\":" + type)) return true;
        }
        return false;
    }

    /** The first activity a started with this action (null: by class), or null; skips others (the permission request). */
    static Intent started(Activity a, String action) {
        Intent i;
        // Each call consumes the intents it reads, so skipped ones are gone and a later call sees
        // only later starts; a null action accepts the first intent with an explicit component.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (action == null ? i.getComponent() != null : action.equals(i.getAction())) return i;
        }
        return null;
    }

    @Test
    public void splashShowsTheBootAdCountsDownOpensItAndGoesOn() {
        // The ad list loads in the background; waiting first makes sure the splash finds a valid
        // type-1 ad and shows its view.
        assertTrue(waitFor(() -> Ad2Manager.getInstance().hasValidAds(1)));
        PhoneSplashActivity splash = Robolectric.buildActivity(PhoneSplashActivity.class).setup().get();
        ViewGroup adView = splash.findViewById(R.id.splash_ad_view);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertTrue(waitFor(() -> logged(server, 1, 1)));
        // Child 1 of the ad view is the countdown label and child 0 the tappable ad image.
        TextView countdown = (TextView) adView.getChildAt(1);
        assertEquals(splash.getString(R.string.splash_ad_skip, 5), countdown.getText().toString());
        // Two simulated seconds take the label from 5 to 3, one step per second, without leaving
        // the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(splash.getString(R.string.splash_ad_skip, 3), countdown.getText().toString());
        assertNull(started(splash, LOGIN));

        // The boot ad has no event: the tap is logged, opens nothing, and the countdown and the splash go on.
        adView.getChildAt(0).performClick();
        assertTrue(waitFor(() -> logged(server, 1, 2)));
        // Four more seconds bring the total to six, past the five-second countdown, so the login
        // intent has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(started(splash, LOGIN));
    }

    @Test
    public void withNoAdTheSplashGoesStraightOn() {
        // An ad-free package means no ad is shown; the finally block restores false so later tests
        // get ads again.
        Ad2Manager.getInstance().setHasPackage(true);
        try {
            PhoneSplashActivity splash = Robolectric.buildActivity(PhoneSplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, splash.findViewById(R.id.splash_ad_view).getVisibility());
            Intent next = started(splash, LOGIN);
            // The default of true makes this pass only when the extra is present and false.
            assertFalse(next.getBooleanExtra("isAutomation", true));
        } finally {
            Ad2Manager.getInstance().setHasPackage(false);
        }
    }

    @Test
    public void fullScreenImageAdBlocksBackFor5sOpensItsTargetAndEndsAfter10s() {
        Ad2 ad = new Ad2();
        ad.id = 3;
        ad.pic = "ads/3.png";
        ad.event = new AdEvent();
        ad.event.type = 1;
        ad.event.value = "127.0.0.1:18080/ver.html";
        VideoAdPlayActivity activity = Robolectric.buildActivity(VideoAdPlayActivity.class,
                new Intent().putExtra("PARAM", ad)).setup().get();
        assertTrue(waitFor(() -> logged(server, 3, 1)));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_load_ad).performClick();
        // The first started intent with a component must carry the event's URL, unchanged, under
        // webViewActivityUrl.
        assertEquals(ad.event.value, started(activity, null).getStringExtra("webViewActivityUrl"));
        assertTrue(waitFor(() -> logged(server, 3, 2)));
        // After 6 simulated seconds the screen stays; 5 more bring the total to 11, past the
        // ten-second limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenVideoAdStreamsFromTheUrlImagesUseAndEndsWithTheVideo() {
        Ad2 ad = new Ad2();
        ad.id = 5;
        ad.pic = "ads/5.mp4";
        VideoAdPlayActivity activity = Robolectric.buildActivity(VideoAdPlayActivity.class,
                new Intent().putExtra("PARAM", ad)).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));
        assertEquals(ImageLoader.buildUrl(ad.pic), video.getVideoURIString());
        // The video URL is the one images use: the server's full URL with the pic path after a
        // slash.
        assertEquals(ServerConfig.getInstance().getFullUrl() + "/ads/5.mp4", video.getVideoURIString());
        // Firing the completion listener by hand plays the end of the video, and the screen closes
        // at once.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneImageAdShowsTheSkipCountdownBlocksBackAndEnds() {
        assertTrue(waitFor(() -> Ad2Manager.getInstance().hasValidAds(1)));
        Intent intent = new Intent().putExtra("adType", 1);
        PhoneAdVideoPlayActivity counted = Robolectric.buildActivity(PhoneAdVideoPlayActivity.class, intent).setup().get();
        TextView label = counted.findViewById(com.gartera.sdk.phone.R.id.tv_ad_time);
        // The label shows 4 or 5 seconds left, in the tab-separated form of the pattern.
        assertTrue(label.getText().toString().matches("[45]\tS\t\t跳过"));
        assertTrue(waitFor(() -> logged(server, 1, 1)));
        counted.onBackPressed();
        assertFalse(counted.isFinishing());
        // Back was ignored, and six simulated seconds later the countdown has ended the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(counted.isFinishing());

        // A fresh instance with the same intent checks that tapping the label skips and finishes
        // at once.
        PhoneAdVideoPlayActivity skipped = Robolectric.buildActivity(PhoneAdVideoPlayActivity.class, intent).setup().get();
        ((TextView) skipped.findViewById(com.gartera.sdk.phone.R.id.tv_ad_time)).performClick();
        assertTrue(skipped.isFinishing());
    }
}
