/*
 * Runs under Robolectric, which builds the manifest's application. The first test only reads back
 * what the app start left behind: the crash handler, the helper, the safe-mode flag, and a server
 * URL shared with the HTTP client. The second test drives one debug screen through resume and
 * pause to watch the process-wide foreground count and the title given for exposure tracking.
 */
package com.lordara.base.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gartera.GarteraAppConfig;
import com.gartera.GarteraApplication;
import com.gartera.config.ServerConfig;
import com.gartera.mould.phone.activity.debug.LogDebugActivity;
import com.lordara.base.debug.CrashHandler;
import com.lordara.base.utils.AppUtils;
import com.zalnotix.base.http.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The base half of the app start (GarteraApplication from the manifest) and the screen tracking it sets up. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void startSetsHandlerDelegateAndHttpHost() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GarteraApplication);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getContext());
        assertSame(CrashHandler.INSTANCE, Thread.currentThread().getUncaughtExceptionHandler());
        assertTrue(BaseApplication.getApplicationHelper() instanceof GarteraAppConfig);
        assertTrue(AppUtils.notSafeMode);
        assertEquals("http://127.0.0.1:18080", ServerConfig.getInstance().getServerUrl());
        // The HTTP client's current domain must equal the configured server URL, which is the
        // loopback stub's address.
        assertEquals(ServerConfig.getInstance().getServerUrl(), HttpClient.getInstance().getCurrentDomain());
    }

    @Test
    public void resumedScreenIsTitledForExposureAndCountsAsForeground() throws Exception {
        // The count is process-wide: screens other tests left resumed would still be counted.
        Field count = BaseApplication.class.getDeclaredField("foregroundCount");
        count.setAccessible(true);
        // The field is static, so null stands in for the instance. Setting it to 0 makes
        // isForeground depend on this screen alone.
        count.setInt(null, 0);

        // setup() takes the activity through create, start and resume, and the resume is what
        // raises the count.
        ActivityController<LogDebugActivity> screen = Robolectric.buildActivity(LogDebugActivity.class).setup();
        assertTrue(BaseApplication.isForeground());
        assertEquals("手机端调试界面*{}", screen.get().getTitle().toString());

        // Pausing brings the count back to zero, so the app no longer counts as in the foreground.
        screen.pause();
        assertFalse(BaseApplication.isForeground());

        // finishAllActivities reaches this screen through the app's own activity tracking, which
        // shows as isFinishing turning true.
        BaseApplication.finishAllActivities();
        assertTrue(screen.get().isFinishing());
    }
}
