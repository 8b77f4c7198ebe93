/*
 * Opens the live TV screen with no stub server running and an empty cached list, then counts the
 * channel list errors the screen posts on EventBus. The looper clock is moved by each back-off
 * step, with await covering the replies that come from other threads.
 */
package com.gartera.activity;

import static com.gartera.activity.TvHomeActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.gartera.bean.event.LoadChannelDataErrorEvent;
import com.gartera.manager.channel.ChannelListCache;
import com.gartera.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/** The channel list with no server to answer: no cached list, so the screen backs off 3, 6 and 9 s. */
@RunWith(RobolectricTestRunner.class)
public class TvHomeBackOffTest {
    /**
     * The test itself is the subscriber, so errors land here through onEvent.
     */
    private final List<LoadChannelDataErrorEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(LoadChannelDataErrorEvent e) {
        events.add(e);
    }

    @Test
    public void failedListIsTriedThreeTimesThenGivenUp() {
        ChannelListCache.getInstance().clearCache();
        // An empty list, not null, leaves the screen nothing cached to fall back on.
        ChannelListCache.getInstance().setChannelList(new ArrayList<Integer>());
        EventBus.getDefault().register(this);
        try {
            TvHomeActivity a = Robolectric.buildActivity(TvHomeActivity.class).setup().get();
            TextView message = (TextView) a.findViewById(R.id.tv_home_message);
            await(() -> events.size() == 1);
            // The first failure shows its attempt number, 1, in the message.
            assertEquals(a.getString(R.string.tv_home_list_error, 1), message.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            await(() -> events.size() == 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            await(() -> events.size() == 3);
            // The third error is marked stopped, and the message switches to the given-up text.
            assertTrue(events.get(2).stopped);
            assertEquals(a.getString(R.string.tv_home_list_failed), message.getText().toString());

            // No fourth try, however long it waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
            long end = System.currentTimeMillis() + 1000;
            // For one second of real time, keeps running the looper, so that a late reply from
            // another thread would still be seen and counted.
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(3, events.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
