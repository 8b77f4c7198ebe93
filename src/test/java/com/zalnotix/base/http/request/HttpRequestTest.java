/*
 * Sends HttpRequest subclasses to a fresh MockWebServer in each test and checks both sides: the
 * recorded method, path, headers and body, and what the callback received. run executes a request
 * and polls the main looper until the callback fires, asserting it came on the main thread. A GET
 * carries the param object as a query, a POST carries the post object as JSON, and 204 or 503
 * answers come back as errors with that status.
 */
package com.zalnotix.base.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalnotix.base.http.callback.HttpCallback;
import com.zalnotix.base.http.request.error.HttpError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** GET and POST through HttpClient against a loopback server; results come back on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private MockWebServer server;

    /**
     * Its field order, name then count, is the order the fields appear in both the query string
     * and the JSON body.
     */
    static class Item {
        String name;
        int count;

        Item(String name, int count) {
            this.name = name;
            this.count = count;
        }
    }

    private class TestRequest extends HttpRequest {
        /**
         * The param object is always set, even when null; the post object only when given, and
         * that is what makes these requests POSTs.
         */
        TestRequest(Object param, Object post) {
            setParamObject(param);
            if (post != null) {
                setPostObject(post);
            }
        }

        @Override
        public String getApi() {
            return "/v3/test";
        }

        @Override
        protected String getSecondDomainName() {
            return null;
        }

        @Override
        protected String getDomainName() {
            // Host and port of the mock server, so requests go to loopback rather than to any
            // configured server.
            return server.getHostName() + ":" + server.getPort();
        }
    }

    /** What the callback got, and whether on the main thread. */
    private static class Result implements HttpCallback {
        Object value;
        int code;
        boolean onMain;
        /**
         * volatile because run polls it from the test thread while callbacks set it.
         */
        volatile boolean done;

        @Override
        public void onHttpSuccess(String url, Object result) {
            value = result;
            // Records whether the callback ran on the main looper; run asserts it.
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void onHttpError(String url, int code, HttpError error) {
            this.code = code;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private static Result run(HttpRequest request, Class<?> type) throws InterruptedException {
        Result result = new Result();
        request.execute(result, type);
        // Up to 500 rounds of 20 ms, about 10 s; idling delivers the callback once it has been
        // posted to the main thread.
        for (int i = 0; i < 500 && !result.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer", result.done);
        assertTrue(result.onMain);
        return result;
    }

    @Test
    public void getSendsParamsAsQueryAndParsesTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"box\",\"count\":3}"));
        // Item.class makes the answer parse into an Item, while the Item sent becomes query
        // parameters.
        Item item = (Item) run(new TestRequest(new Item("a b", 2), null), Item.class).value;
        assertEquals("box", item.name);
        assertEquals(3, item.count);
        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", sent.getMethod());
        // The space in "a b" is encoded as %20, not +.
        assertEquals("/v3/test?name=a%20b&count=2", sent.getPath());
    }

    @Test
    public void postSendsTheObjectAsJson() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // String.class hands back the raw body text without parsing.
        assertEquals("ok", run(new TestRequest(null, new Item("c", 1)), String.class).value);
        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", sent.getMethod());
        // startsWith allows a charset suffix after the media type.
        assertTrue(sent.getHeader("Content-Type").startsWith("application/json"));
        assertEquals("{\"name\":\"c\",\"count\":1}", sent.getBody().readUtf8());
    }

    @Test
    public void noContentAndFailedStatusesAreErrorsWithTheirCode() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(204));
        // Queued responses are served in order, so the first request gets 204 and the second gets
        // 503.
        server.enqueue(new MockResponse().setResponseCode(503).setBody("busy"));
        Result noContent = run(new TestRequest(null, null), String.class);
        // A 204 arrives as an error rather than a success with an empty body: value stays null and
        // the code is 204.
        assertNull(noContent.value);
        assertEquals(204, noContent.code);
        assertEquals(503, run(new TestRequest(null, null), String.class).code);
    }
}
