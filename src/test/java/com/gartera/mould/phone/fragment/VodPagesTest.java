/*
 * Runs the home page and its VOD fragments against the stub server. Before each test the child
 * lock is closed and a new user is logged in. The tests cover switching between the VOD and
 * personal fragments by tab, building category tabs from the server reply with the child-lock tab
 * appended, and a category page's grid and play launch. Asynchronous loads are waited for with
 * await polling a condition.
 */
package com.gartera.mould.phone.fragment;

import static com.gartera.sdk.phone.VodRecordsTestSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.gartera.bean.response.bean.VideoSourceBean;
import com.gartera.config.AppConfig;
import com.gartera.mould.phone.R;
import com.gartera.mould.phone.activity.PhoneHomeActivity;
import com.gartera.sdk.phone.VodRecordsTestSession;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import stubs.server.StubServer;

/**
 * The home page and its VOD pages against the stub server (stubs/server/data/vod.json: Movies and
 * Series for a locked child lock, Movies holding 1001, 1002 and 1003).
 */
@RunWith(RobolectricTestRunner.class)
public class VodPagesTest {
    private static StubServer server;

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
        // The child lock is closed, as at each start (another test may have opened it).
        AppConfig.getInstance().setOpenLock(false);
        // The remainder of nanoTime gives a number that differs between runs: a remainder of
        // 12345678 gives "13912345678", and a remainder with fewer digits gives a shorter string.
        VodRecordsTestSession.login("139" + (System.nanoTime() % 100000000));
    }

    @Test
    public void homePageSwitchesBetweenVodAndPersonal() {
        Intent intent = new Intent("com.gartera.vootv.action.HOME_PAGE")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        PhoneHomeActivity home = Robolectric.buildActivity(PhoneHomeActivity.class, intent).setup().get();
        // Both fragments are added under the tags "vod" and "personal", and only one is visible at
        // a time.
        Fragment vod = home.getSupportFragmentManager().findFragmentByTag("vod");
        Fragment personal = home.getSupportFragmentManager().findFragmentByTag("personal");
        assertTrue(vod instanceof VodFragment && vod.isVisible());
        assertFalse(personal.isVisible());
        // The personal fragment is told to hide its own title when it is hosted on the home page.
        assertTrue(personal.getArguments().getBoolean("is_hide_title"));

        ((TabLayout) home.findViewById(R.id.home_tabs)).getTabAt(1).select();
        // Selecting tab 1 swaps which fragment is visible.
        assertTrue(personal.isVisible());
        assertFalse(vod.isVisible());
    }

    @Test
    public void categoriesBecomeTabsWithTheChildLockLast() {
        PhoneHomeActivity home = Robolectric.buildActivity(PhoneHomeActivity.class).setup().get();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tab_layout);
        // The count of three is the two categories plus the child-lock tab; the hidden load_error
        // confirms the success path.
        await(() -> tabs.getTabCount() == 3);
        assertEquals("Movies", tabs.getTabAt(0).getText().toString());
        assertEquals("Series", tabs.getTabAt(1).getText().toString());
        assertEquals(home.getString(R.string.child_lock_item), tabs.getTabAt(2).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.load_error).getVisibility());
    }

    @Test
    public void categoryPageListsItsVideosAndTapPlays() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoListFragment page = VideoListFragment.newInstance(1);
        // commitNow creates the view synchronously, so getView below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        GridView grid = (GridView) page.getView().findViewById(R.id.video_grid);
        // At least three, because only these three names are checked.
        await(() -> grid.getCount() >= 3);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((VideoSourceBean) grid.getItemAtPosition(i)).getVideoName());
        }
        assertTrue(names.containsAll(Arrays.asList("Harbour Chase", "Mountain Run", "Laughing Matters")));

        // The first item is read before the click, so its id can be compared with the "VideoId"
        // extra; the default of 0 would fail the comparison.
        VideoSourceBean first = (VideoSourceBean) grid.getItemAtPosition(0);
        grid.performItemClick(null, 0, 0);
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals("com.gartera.action.PHONE_VIDEO_PLAY", play.getAction());
        assertEquals(first.getVideoId(), play.getIntExtra("VideoId", 0));
    }
}
