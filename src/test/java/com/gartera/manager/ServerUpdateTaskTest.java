/*
 * Checks that the update host ServerUpdateTask picks at start becomes the domain of the app's
 * update-request config and replaces a stale cached value. The test puts "stale" in the cache and
 * runs the task, then idles the main looper in 20 ms steps, up to 500 times, until the domain
 * matches the first configured update host.
 */
package com.gartera.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gartera.GarteraAppConfig;
import com.gartera.config.ServerConfig;
import com.gartera.util.store.PrefsStore;
import com.lordara.base.app.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerUpdateTaskTest {
    @Test
    public void updateHostFoundAtStartIsTheOneTheUpdateCheckUses() throws Exception {
        // With "stale" in the cache, a match can only come from the task.
        PrefsStore.getInstance().putString("update_host_cache", "stale");
        GarteraAppConfig config = (GarteraAppConfig) BaseApplication.getApplicationHelper();
        // One update host: the task takes it without probing.
        String host = ServerConfig.getInstance().getServerUpdateArray()[0];
        new ServerUpdateTask().execute();
        // 500 rounds of about 20 ms allow roughly ten seconds before the final assertion reports
        // the mismatch.
        for (int i = 0; i < 500 && !host.equals(config.getUpdateRequestConfig().getDomainName()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(host, config.getUpdateRequestConfig().getDomainName());
    }
}
