/*
 * Starts a file-backed stub server once for the class, binds VService in process, and drives it
 * through its AIDL listeners. A version check comes first; its offer, its broadcast and the event
 * it reports are checked. Then a download follows, and the saved file is hashed and compared with
 * the offered md5. Binder callbacks land in atomic references that await polls while idling the
 * main looper. A second test hands in a digest that does not match the file, so the download must
 * fail.
 */
package com.lordara.base.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gartera.activity.AdScreensTest;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.listener.ICheckResultListener;
import com.lordara.base.version.listener.IVListener;
import com.lordara.base.version.widget.UpdateActions;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StubServer;

/**
 * The update job against the stub server: check (the app is version 1, the server offers 2), then
 * the download with its md5.
 */
@RunWith(RobolectricTestRunner.class)
public class VServiceTest {
    /**
     * Static, so one server loaded from the stubs data folder serves every test in the class.
     */
    private static StubServer server;
    /**
     * Set from listener callbacks and read by the test thread. failed is shared by the check and
     * the download, so any failure ends a wait early.
     */
    private final AtomicReference<AppVInfo> offered = new AtomicReference<>();
    private final AtomicReference<String> succeeded = new AtomicReference<>();
    private final AtomicReference<String> failed = new AtomicReference<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(new File("stubs/server/data")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    // Robolectric's disks report no free space unless told.
    @Before
    public void giveFreeSpace() {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
    }

    @Test
    public void checkThenDownloadGetsTheUpdateWithItsMd5() throws Exception {
        IVService service = bind();
        service.check(new CheckListener(), false);
        await(offered);
        AppVInfo info = offered.get();
        assertNotNull(info);
        assertEquals(2, info.versionCode);
        assertTrue(info.download.endsWith("/apk/gartera-1.1.apk"));
        boolean broadcast = false;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Any broadcast with the version action and "2" as its version extra counts; the loop
            // ORs over every broadcast sent so far.
            broadcast |= UpdateActions.ACTION_VERSION.equals(intent.getAction()) && "2".equals(intent.getStringExtra("version"));
        }
        assertTrue(broadcast);
        // The check's event reaches the UDP collector under the app's event id (config.xml).
        assertTrue(AdScreensTest.waitFor(() -> server.getReports().stream().anyMatch(r -> r.contains("收到升级"))));

        service.start(new DownloadListener(), info);
        await(succeeded);
        assertNull(failed.get());
        // succeeded holds the md5 the listener computed from the saved file, so equality shows the
        // saved bytes match what the server offered.
        assertEquals(info.md5, succeeded.get());
    }

    @Test
    public void downloadWithWrongMd5Fails() throws Exception {
        AppVInfo info = new AppVInfo();
        info.versionCode = 2;
        info.download = "http://127.0.0.1:18080/apk/gartera-1.1.apk";
        // The URL names the same stub file as in the first test, so only the digest differs.
        info.md5 = "00000000000000000000000000000000";
        bind().start(new DownloadListener(), info);
        await(failed);
        assertNotNull(failed.get());
        // succeeded stays null, so no saved file was reported.
        assertNull(succeeded.get());
    }

    private static IVService bind() {
        VService service = Robolectric.buildService(VService.class).create().get();
        // asInterface wraps the binder returned by onBind, so calls reach the service object
        // created just above.
        return IVService.Stub.asInterface(service.onBind(new Intent()));
    }

    private void await(AtomicReference<?> result) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 s, stopping once the awaited value or a failure is
        // set. Each idle runs callbacks posted to the main thread. Nothing is asserted here, so a
        // timeout shows up later as a null value.
        for (int i = 0; i < 200 && result.get() == null && failed.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static String md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop, and only the n bytes
            // actually read are hashed.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
        }
        // Signum 1 keeps the number positive, and %032x pads with leading zeros, so a digest that
        // starts with zero still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }

    private class CheckListener extends ICheckResultListener.Stub {
        @Override
        public void onStart() {
        }

        @Override
        public void onYes(AppVInfo info) {
            offered.set(info);
        }

        @Override
        public void onNo(int code) {
            // A no-update answer is recorded as a failure, so await returns early and the test
            // finds no offer.
            failed.set("no update: " + code);
        }

        @Override
        public void onProgress(AppVInfo info) {
        }
    }

    private class DownloadListener extends IVListener.Stub {
        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onSucceed(String path) {
            try {
                // The listener hashes the file itself, so the test compares digests rather than
                // paths.
                succeeded.set(md5(new File(path)));
            } catch (Exception e) {
                // A hashing error goes to failed, which also ends the wait.
                failed.set(e.toString());
            }
        }

        @Override
        public void onFailed(String info) {
            failed.set(info);
        }
    }
}
