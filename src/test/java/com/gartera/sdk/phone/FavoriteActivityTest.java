/*
 * Logs in, adds three videos to favourites through CollectRequest, then exercises
 * FavoriteActivity. It checks newest-first order, removal by long press with a toast, and deleting
 * several items in edit mode, which leaves the empty view. A fresh activity then confirms that the
 * server kept the deletions. Replies are asynchronous, so each step waits on the grid and asserts
 * separately, because waitFor returns false on timeout without failing.
 */
package com.gartera.sdk.phone;

import static com.gartera.sdk.phone.VodRecordsTestSession.call;
import static com.gartera.sdk.phone.VodRecordsTestSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.gartera.g.c.vod.CollectRequest;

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
public class FavoriteActivityTest {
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
    public void listsFavouritesRemovesOneAndDeletesSeveral() {
        VodRecordsTestSession.login("13800000001");
        for (int id : new int[]{1001, 1002, 1003}) {
            // call turns each callback request into a returned result; all three must succeed
            // before the screen opens.
            assertTrue(call(cb -> new CollectRequest(id).requestCollect(cb)).isSuccess());
        }
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.video_record_grid);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals(3, grid.getAdapter().getCount());
        // Newest first.
        assertEquals(1003, grid.getAdapter().getItemId(0));

        // A long press removes one.
        activity.onItemLongClick(grid, null, 0, 1003);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.video_record_removed), ShadowToast.getTextOfLatestToast());

        // Edit mode: select both, delete them at once.
        activity.findViewById(R.id.video_record_edit).performClick();
        // In edit mode these clicks select the two remaining items, at positions 0 and 1.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        activity.findViewById(R.id.video_record_delete).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_record_empty).getVisibility());

        // The server kept the deletions.
        FavoriteActivity again = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        View loading = again.findViewById(R.id.video_record_loading);
        // The wait is on the loading view and not on the count, because a count of 0 also holds
        // before the load finishes.
        waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals(0, ((GridView) again.findViewById(R.id.video_record_grid)).getAdapter().getCount());
    }
}
