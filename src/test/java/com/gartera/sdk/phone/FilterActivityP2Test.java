/*
 * Checks the filter screen against the first VOD category that the stub server returns. It shows
 * one tab per sub-category, fills the first tab's page with that sub-category's videos, and opens
 * the search screen from its search button. The category reaches the activity through the static
 * FilterActivityP2.setCategory, so it is set before the activity is built. The stub server is
 * shared by the whole class, and the test first signs in a new account.
 */
package com.gartera.sdk.phone;

import static com.gartera.sdk.phone.VodRecordsTestSession.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.gartera.bean.response.VodCategoryResponse;
import com.gartera.bean.response.bean.VideoSourceBean;
import com.gartera.bean.response.bean.VodCategoryBean;
import com.gartera.g.c.vod.VodCategoryRequest;
import com.gartera.mould.phone.fragment.VideoListFragment;
import com.gartera.mould.phone.widget.tvlayout.TvTabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityP2Test {
    /**
     * Started once before the class's tests and stopped after them, so every test talks to the
     * same server.
     */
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
    public void subCategoriesAsTabsWithTheirVideosAndSearch() {
        // The number is "139" plus the last eight digits of nanoTime, so each run registers a
        // different account. Leading zeros drop out: if nanoTime ends in 00012345, the number is
        // "13912345".
        VodRecordsTestSession.login("139" + (System.nanoTime() % 100000000));
        VodCategoryResponse categories = VodRecordsTestSession.call(cb -> new VodCategoryRequest().requestVodCategory(cb))
                .getAesObject(VodCategoryResponse.class);
        // The first category the server lists; its kids are the tabs that the screen is expected
        // to show.
        VodCategoryBean movies = categories.getList().get(0);
        FilterActivityP2.setCategory(movies);
        FilterActivityP2 activity = Robolectric.buildActivity(FilterActivityP2.class).setup().get();

        TvTabLayout tabs = (TvTabLayout) activity.findViewById(R.id.tab_layout);
        // One tab per kid, in order, and each tab is tagged with the kid's bean itself, so the
        // equality compares beans.
        assertEquals(movies.getKids().size(), tabs.getTabCount());
        assertEquals(movies.getKids().get(0), tabs.getTabAt(0).getTag());

        // The first page lists the videos of the first sub-category (Action: 1001 and 1002).
        int actionId = movies.getKids().get(0).getId();
        // The page's fragment and its grid appear only after the reply arrives, so the lookup is
        // retried on each poll. Two items are enough, because the first sub-category holds two
        // videos.
        await(() -> grid(activity, actionId) != null && grid(activity, actionId).getCount() >= 2);
        GridView grid = grid(activity, actionId);
        // The ids go into a set, so the grid's order does not matter, but any extra or missing
        // video breaks the equality below.
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < grid.getCount(); i++) {
            ids.add(((VideoSourceBean) grid.getItemAtPosition(i)).getVideoId());
        }
        assertEquals(new HashSet<>(Arrays.asList(1001, 1002)), ids);

        activity.findViewById(R.id.filter_search).performClick();
        // Robolectric records the intent that the click asked to start rather than starting the
        // activity, so only its target class is checked.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhoneVodSearchActivity.class.getName(), search.getComponent().getClassName());
    }

    /** The video grid of the page for the category, once the page is made. */
    private static GridView grid(FilterActivityP2 activity, int categoryId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A page matches when its "category_id" argument equals the id and its view exists. A
            // fragment whose view is not created yet is passed over, so null here means the page
            // is not made yet, which the await above keeps polling.
            if (f instanceof VideoListFragment && f.getArguments().getInt("category_id") == categoryId && f.getView() != null) {
                return (GridView) f.getView().findViewById(com.gartera.mould.phone.R.id.video_grid);
            }
        }
        return null;
    }
}
