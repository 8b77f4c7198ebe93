/*
 * Checks the crash path end to end under Robolectric: the uncaught-exception handler on the main
 * thread saves a nested crash, passes the same throwable to the previous handler, and the log
 * debug screen then shows both the outer exception and its cause. Private fields are reached by
 * reflection to insert a recording previous handler.
 */
package com.gartera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gartera.mould.phone.R;
import com.gartera.mould.phone.activity.debug.LogDebugActivity;
import com.lordara.base.debug.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The crash log: the app start's crash handler writes it, the log debug screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandler2Test {

    @Test
    public void crashIsLoggedWithItsCausesAndShownByTheLogScreen() throws Exception {
        // The app start put CrashHandler on this (main) thread, with CrashHandler2 as its callback.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // With no previous handler CrashHandler2 ends the process after saving; give it one to pass the crash on to.
        List<Throwable> passedOn = new ArrayList<>();
        // The callback object is read from CrashHandler's private field so the handler inside it
        // can be replaced.
        Object callback = field(CrashHandler.class, "callback").get(CrashHandler.INSTANCE);
        field(CrashHandler2.class, "defaultHandler").set(callback, (Thread.UncaughtExceptionHandler) (t, e) -> passedOn.add(e));

        Throwable crash = new IllegalStateException("outer failure", new ArithmeticException("inner cause"));
        // Called directly, so no real throw ends the test thread.
        handler.uncaughtException(Thread.currentThread(), crash);
        assertEquals(1, passedOn.size());
        assertSame(crash, passedOn.get(0));

        LogDebugActivity screen = Robolectric.setupActivity(LogDebugActivity.class);
        screen.onShowLogClick(null);
        String shown = ((TextView) screen.findViewById(R.id.tv_debug_log)).getText().toString();
        // Matches the Throwable toString form, class name then message, for each link of the cause
        // chain.
        assertTrue(shown, shown.contains("java.lang.IllegalStateException: outer failure"));
        assertTrue(shown, shown.contains("java.lang.ArithmeticException: inner cause"));
    }

    /**
     * getDeclaredField finds only fields declared on that class itself, not inherited ones.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
