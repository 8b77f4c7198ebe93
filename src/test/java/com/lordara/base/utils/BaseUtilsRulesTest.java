/*
 * Drives TaskScheduler on Robolectric's paused main looper, advancing fake time to see exactly
 * when a task fires. It also checks SpUtils.get against values written both through the app's
 * SpHelper and straight into the SP_BASE preferences file.
 */
package com.lordara.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lordara.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules the app's timed jobs and its start rest on: TaskScheduler timing, SpUtils typed reads. */
@RunWith(RobolectricTestRunner.class)
public class BaseUtilsRulesTest {

    private static void advance(long millis) {
        // idleFor moves the looper clock forward and runs every message due by then, so delays are
        // exact and no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void taskRunsOnMainThreadAfterItsDelayAndCanRescheduleOrBeCancelled() {
        final List<Boolean> runs = new ArrayList<>();
        TaskScheduler.Task task = new TaskScheduler.Task() {
            @Override
            protected void onActive() {
                runs.add(Looper.myLooper() == Looper.getMainLooper());
                // As the app's periodic jobs do: cancel, then schedule the next run (bounded, should the delay be lost).
                TaskScheduler.getInstance().cancel(this);
                if (runs.size() < 3) {
                    TaskScheduler.getInstance().schedule(this, 1000);
                }
            }
        };
        TaskScheduler.getInstance().schedule(task, 1000);
        // 999 ms is one short of the delay, so nothing has run yet. The next 1 ms reaches 1000 and
        // fires the task once.
        advance(999);
        assertEquals(0, runs.size());
        advance(1);
        assertEquals(1, runs.size());
        assertTrue(runs.get(0));
        // The first run rescheduled itself for 1000 ms later, so this step gives the second run.
        // Since 2 is below 3, that run schedules a third.
        advance(1000);
        assertEquals(2, runs.size());
        // Cancelling the pending third run means the further 5 s add nothing.
        TaskScheduler.getInstance().cancel(task);
        advance(5000);
        assertEquals(2, runs.size());
    }

    @Test
    public void typedGetReadsTheBaseSpFileByTheDefaultsType() {
        Context context = RuntimeEnvironment.getApplication();
        // Written through SpHelper but read back through SpUtils, so both must use the same
        // preferences file.
        BaseApplication.getSpHelper().putString("push_prefix", "push");
        context.getSharedPreferences("SP_BASE", Context.MODE_PRIVATE).edit()
                .putInt("PUSH_ID", 7).putLong("time", 5L).putBoolean("on", true).commit();
        assertEquals("push", SpUtils.get(context, "push_prefix", ""));
        // The default's type chooses the typed read: an Integer default reads an int, a Long reads
        // a long, a Boolean reads a boolean.
        assertEquals(Integer.valueOf(7), SpUtils.get(context, "PUSH_ID", Integer.valueOf(0)));
        assertEquals(Long.valueOf(5L), SpUtils.get(context, "time", 0L));
        assertEquals(Boolean.TRUE, SpUtils.get(context, "on", false));
        // A key that was never written returns the default unchanged.
        assertEquals(Integer.valueOf(3), SpUtils.get(context, "missing", 3));
        assertEquals("none", SpUtils.get(context, "missing", "none"));
    }
}
