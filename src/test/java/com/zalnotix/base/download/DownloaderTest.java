/*
 * Runs Downloader against a MockWebServer whose dispatcher serves one fixed 100000-byte file. It
 * answers HEAD with the length and byte ranges, GET with 206 or 200 depending on honoursRange, and
 * any other path with 404. Each test calls download, which starts a task and polls the main looper
 * until onCompleted or onFailed sets file or error. The tests then check the bytes, the HTTP code
 * reported, the requests the server recorded, and whether a file was left on disk.
 */
package com.zalnotix.base.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zalnotix.base.download.error.DownloadError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Downloads through Downloader as the app starts them, against a loopback file server. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    /**
     * Filled with a pattern that changes with position, so a resume at the wrong offset or an
     * appended copy never equals this array.
     */
    private static final byte[] CONTENT = new byte[100000];

    static {
        for (int i = 0; i < CONTENT.length; i++) {
            // Index 1 gives 31; index 256 gives 7937, whose low byte 1 is kept.
            CONTENT[i] = (byte) (i * 31 + i / 256);
        }
    }

    private MockWebServer server;
    private File dir;
    /** Whether the server answers a Range request with 206 (else it sends the whole file with 200); HEAD offers ranges either way. */
    private volatile boolean honoursRange = true;

    private File file;
    private DownloadError error;
    /**
     * Starts at -1 and is written only by onCompleted; download does not reset it.
     */
    private int completedCode = -1;
    private int lastProgress;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DownloadInitializer.init(context);
        // Robolectric's disks report no free space unless told.
        ShadowStatFs.registerStats(context.getFilesDir(), 100000, 100000, 100000);
        // Every test saves into this folder, where partialFile also plants partial downloads.
        dir = new File(context.getFilesDir(), "download");
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path other than the served file gets 404, which the missing-file test relies
                // on.
                if (!request.getPath().startsWith("/files/app.apk")) {
                    return new MockResponse().setResponseCode(404);
                }
                if ("HEAD".equals(request.getMethod())) {
                    // HEAD reports the full length and byte ranges even when honoursRange is
                    // false, so the downloader always sees a resume as possible.
                    return new MockResponse().setHeader("Content-Length", CONTENT.length)
                            .setHeader("Accept-Ranges", "bytes");
                }
                String range = request.getHeader("Range");
                if (range != null && honoursRange) {
                    // "bytes=40000-" loses its prefix and trailing dash, leaving 40000, so the 206
                    // body is the remaining 60000 bytes.
                    int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
                    return new MockResponse().setResponseCode(206)
                            .setBody(new Buffer().write(Arrays.copyOfRange(CONTENT, from, CONTENT.length)));
                }
                // With no Range, or with honoursRange false, the whole file comes back under the
                // default 200.
                return new MockResponse().setBody(new Buffer().write(CONTENT));
            }
        });
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private void download(String path, String md5) throws InterruptedException {
        file = null;
        error = null;
        Downloader.createTask(server.url(path).toString(), null, md5).setDownloadDir(dir.getPath())
                .start(new DownloadListener() {
                    @Override
                    public void onStart(DownloadTask task, String url) {
                    }

                    @Override
                    public void onProgress(DownloadTask task, int percent) {
                        lastProgress = percent;
                    }

                    @Override
                    public void onCompleted(DownloadTask task, File f, boolean isPtt, int httpCode) {
                        completedCode = httpCode;
                        file = f;
                    }

                    @Override
                    public void onFailed(DownloadTask task, String url, DownloadError e, boolean isPtt) {
                        error = e;
                    }
                });
        // Up to 500 rounds of 20 ms, about 10 s, and idling runs the listener callbacks posted to
        // the main thread. Nothing is asserted here, so a timeout leaves both file and error null.
        for (int i = 0; i < 500 && file == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private File partialFile(int length) throws Exception {
        dir.mkdirs();
        // Uses the name the downloaded file is checked under, so the downloader meets it as an
        // earlier partial download.
        File partial = new File(dir, "app.apk");
        try (FileOutputStream out = new FileOutputStream(partial)) {
            // Writes the first length bytes of CONTENT, exactly what a cut-off download would have
            // saved.
            out.write(CONTENT, 0, length);
        }
        return partial;
    }

    @Test
    public void downloadCompletesWithItsMd5AndIsReused() throws Exception {
        download("/files/app.apk", md5(CONTENT));
        assertNull(error);
        assertNotNull(file);
        assertEquals(200, completedCode);
        assertEquals(100, lastProgress);
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));

        // The complete file on disk is reused after the HEAD, with no GET.
        int requests = server.getRequestCount();
        download("/files/app.apk", md5(CONTENT));
        // The reused file reports code 0 instead of 200, and the request count grows by one, the
        // HEAD alone.
        assertEquals(0, completedCode);
        assertEquals(requests + 1, server.getRequestCount());
    }

    @Test
    public void partialFileResumesWithRangeOrRestartsWhenTheServerSendsItAll() throws Exception {
        partialFile(40000);
        download("/files/app.apk", md5(CONTENT));
        assertNull(error);
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));
        // The first recorded request is the HEAD; it is discarded here so the next take returns
        // the GET.
        server.takeRequest(5, TimeUnit.SECONDS); // HEAD
        // The GET asks for the rest from byte 40000, the partial file's length.
        assertEquals("bytes=40000-", server.takeRequest(5, TimeUnit.SECONDS).getHeader("Range"));

        // A server that ignores ranges answers 200 with the whole file: it must not be appended.
        honoursRange = false;
        partialFile(40000);
        // The 200 answer must replace the 40000 bytes; appended, the file would be 140000 bytes
        // long.
        download("/files/app.apk", md5(CONTENT));
        assertNull(error);
        assertArrayEquals(CONTENT, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void wrongMd5FailsAndDropsTheFile() throws Exception {
        download("/files/app.apk", "00000000000000000000000000000000");
        assertNull(file);
        assertNotNull(error);
        // The mismatching file is deleted rather than left on disk for a later resume.
        assertFalse(new File(dir, "app.apk").exists());
    }

    @Test
    public void missingFileFailsWith404() throws Exception {
        // No md5 is given, and the dispatcher answers this path with 404, which the error carries
        // as its code.
        download("/files/none.apk", null);
        assertNull(file);
        assertNotNull(error);
        assertEquals(404, error.getCode());
    }
}
