/*
 * Records three videos in a fixed account's history through HistoryRequest, then drives the
 * history screen. The grid must list all three with the last one recorded on top. A tap starts the
 * player for that video. In edit mode, a delete with nothing selected is refused by a toast, and
 * two selected rows are removed in one request.
 */
package com.gartera.sdk.phone;

import static com.gartera.sdk.phone.VodRecordsTestSession.call;
import static com.gartera.sdk.phone.VodRecordsTestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.gartera.g.c.vod.HistoryRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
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
    public void listsWatchedVideosPlaysOneAndDeletesSeveral() {
        VodRecordsTestSession.login("13800000002");
        // The order matters: 1002 is recorded last, and the check below expects it on top, so the
        // list runs newest first. The resulting grid is 1002, 1003, 1001.
        for (int id : new int[]{1001, 1003, 1002}) {
            assertTrue(call(cb -> new HistoryRequest(id, 60, 1).requestHistory(cb)).isSuccess());
        }
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.video_record_grid);
        // The adapter fills only after the server's reply has been delivered on the main looper,
        // so the looper runs until all three rows are there.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals(1002, grid.getAdapter().getItemId(0));

        // A tap plays the video again.
        grid.performItemClick(null, 0, 1002);
        // The click is only recorded as a started intent, so its action and VideoId extra are what
        // is checked.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.gartera.action.PHONE_VIDEO_PLAY", play.getAction());
        assertEquals(1002, play.getIntExtra("VideoId", 0));

        // Delete with nothing selected is refused, then two selected go at once.
        activity.findViewById(R.id.video_record_edit).performClick();
        activity.findViewById(R.id.video_record_delete).performClick();
        // The toast is compared with the app's own string resource, so the check does not depend
        // on the wording.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_select_video_delete), ShadowToast.getTextOfLatestToast());
        // In edit mode a tap selects a row instead of playing it. Rows 0 and 2 are 1002 and 1001,
        // so only 1003, the middle row, should be left after the delete.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 0);
        activity.findViewById(R.id.video_record_delete).performClick();
        // The delete goes to the server, so the grid shrinks only once the reply is handled.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals(1003, grid.getAdapter().getItemId(0));
    }
}
