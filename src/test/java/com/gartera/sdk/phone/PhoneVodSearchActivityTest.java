/*
 * Drives the search screen against the stub server's catalogue. A keyword fills the grid and a tap
 * starts the player. A second search sent before the first reply arrives must leave only its own
 * results. An unknown keyword shows the no-result view, and a blank keyword is stopped by a toast
 * before any loading shows.
 */
package com.gartera.sdk.phone;

import static com.gartera.sdk.phone.VodRecordsTestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.gartera.bean.response.bean.VideoSourceBean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneVodSearchActivityTest {
    private static StubServer server;
    /**
     * Built anew by open before each test, after a new account is signed in.
     */
    private PhoneVodSearchActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void open() {
        VodRecordsTestSession.login("139" + (System.nanoTime() % 100000000));
        activity = Robolectric.buildActivity(PhoneVodSearchActivity.class).setup().get();
    }

    @Test
    public void keywordFindsVideosAndTapPlays() {
        ((EditText) activity.findViewById(R.id.search_keyword)).setText("chase");
        activity.findViewById(R.id.search_button).performClick();
        GridView grid = (GridView) activity.findViewById(R.id.search_grid);
        // Results arrive through the server's reply on the main looper, so the grid is polled
        // until it has a row.
        await(() -> grid.getAdapter().getCount() > 0);
        VideoSourceBean first = (VideoSourceBean) grid.getAdapter().getItem(0);
        assertEquals("Harbour Chase", first.getVideoName());
        assertEquals(View.GONE, activity.findViewById(R.id.search_no_result).getVisibility());

        // The row's position is all the screen uses here; the id argument is 0.
        grid.performItemClick(null, 0, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.gartera.action.PHONE_VIDEO_PLAY", play.getAction());
        assertEquals(first.getVideoId(), play.getIntExtra("VideoId", 0));
    }

    @Test
    public void aSecondKeywordBeforeTheFirstReplyShowsOnlyItsResults() {
        EditText keyword = (EditText) activity.findViewById(R.id.search_keyword);
        keyword.setText("harbour");
        // Runs whatever setText posted, so the main looper is idle when the first request goes
        // out. awaitPosted needs that idle state to notice the reply.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.search_button).performClick();
        // Waits without running the looper until the first reply is queued. That reply is still
        // undelivered when the second search is sent. After 2 s the test goes on anyway.
        VodRecordsTestSession.awaitPosted();
        keyword.setText("chase");
        activity.findViewById(R.id.search_button).performClick();
        GridView grid = (GridView) activity.findViewById(R.id.search_grid);
        await(() -> grid.getAdapter().getCount() > 0);
        // Exactly one row: the "chase" results alone, with nothing kept from the "harbour" reply
        // that was delivered in between.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Harbour Chase", ((VideoSourceBean) grid.getAdapter().getItem(0)).getVideoName());
    }

    @Test
    public void unknownKeywordSaysNoResults() {
        ((EditText) activity.findViewById(R.id.search_keyword)).setText("zzzz-no-such-film");
        activity.findViewById(R.id.search_button).performClick();
        // The no-result view turns visible only after the server has answered, so it is polled.
        await(() -> activity.findViewById(R.id.search_no_result).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyKeywordIsCaught() {
        ((EditText) activity.findViewById(R.id.search_keyword)).setText("  ");
        activity.findViewById(R.id.search_button).performClick();
        // The toast is shown through the looper, so the looper is run before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.search_keyword_empty), ShadowToast.getTextOfLatestToast());
        // Not VISIBLE accepts both GONE and INVISIBLE: no search may look started.
        assertTrue(activity.findViewById(R.id.search_loading).getVisibility() != View.VISIBLE);
    }
}
