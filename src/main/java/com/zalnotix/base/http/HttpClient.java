/*
 * Sends HttpRequests over one lazily built OkHttp client and delivers each outcome on the main
 * thread. execute builds the OkHttp request, records it for getRequestInfo and calls send, which
 * enqueues the call under a task id held in running; a failed attempt is sent again under the same
 * id until its tries run out. Every outcome goes through deliver, which drops the results of
 * cancelled ids and tells the result listener, then the callback. A change of settings only nulls
 * the client, and client() rebuilds it on next use; a cookie jar keeps the latest cookies per
 * host.
 */
package com.zalnotix.base.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lordara.base.bean.HttpStatusCode;
import com.lordara.base.debug.logger.Logger;
import com.lordara.base.utils.SystemPropertyUtils;
import com.zalnotix.base.http.callback.HttpCallback;
import com.zalnotix.base.http.request.HttpRequest;
import com.zalnotix.base.http.request.error.HttpError;
import com.zalnotix.base.http.request.presenter.RequestBuilder;
import com.zalnotix.base.http.request.result.HttpResultListener;
import com.zalnotix.base.http.request.stats.HttpStats;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * Sends HttpRequests with OkHttp and hands the results back on the main thread. Holds the host
 * settings (RequestBuilder) and the session token the servers set (cookies, dropped by clearToken).
 */
public class HttpClient {
    private static final String TAG = "HttpClient";
    private static final HttpClient INSTANCE = new HttpClient();
    private static final Gson GSON = new Gson();

    /**
     * Maps a task id to the call now in flight for it. cancel and deliver both remove the entry,
     * so whichever runs first decides whether the callback runs.
     */
    private final Map<String, Call> running = new ConcurrentHashMap<>();
    /**
     * Cookies per host; each response that sets any replaces the host's whole list.
     */
    private final Map<String, List<Cookie>> tokens = new ConcurrentHashMap<>();
    /**
     * Source of task ids: "Http1", "Http2" and so on, in the order execute is called.
     */
    private final AtomicLong taskCount = new AtomicLong();
    private volatile RequestBuilder requestBuilder;
    private int[] defaultSizes;
    private OkHttpClient client;
    private volatile HttpResultListener resultListener;
    /**
     * Holds the most recent request state; every request overwrites it, so with several in flight
     * it shows whichever wrote last.
     */
    private volatile String requestInfo = "";

    private final CookieJar tokenJar = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // A response without cookies keeps the host's earlier list, so the session survives
            // answers that set nothing.
            if (!cookies.isEmpty()) {
                tokens.put(url.host(), cookies);
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = tokens.get(url.host());
            if (cookies == null) {
                return Collections.emptyList();
            }
            List<Cookie> valid = new ArrayList<>();
            for (Cookie cookie : cookies) {
                // Expired cookies and cookies whose domain, path or secure flag don't fit the url
                // are left out of the request, but they stay stored until replaced or cleared.
                if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                    valid.add(cookie);
                }
            }
            return valid;
        }
    };

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /**
     * The OkHttp client is (re)built with the current settings on the next request.
     */
    public synchronized void init(Context context) {
        // Nulling the client makes client() build a new one with the current settings on the next
        // request; calls already enqueued finish on the old client.
        client = null;
    }

    /**
     * Takes new host settings; requests built after this use its domain and timeout.
     */
    public synchronized void init(Context context, RequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
        init(context);
    }

    /**
     * @param sizes {max concurrent requests, max concurrent requests per host}; a missing or
     *              non-positive entry keeps OkHttp's default
     */
    public synchronized void setDefaultSizes(int[] sizes) {
        // For example, {64, 5} allows 64 requests at once and 5 per host; {0, 8} keeps the default
        // total and limits each host to 8.
        this.defaultSizes = sizes;
        client = null;
    }

    /**
     * Builds the OkHttp client ahead of the first request (call it off the main thread) and sets the
     * listener told of every result (null for none).
     */
    public void prepare(HttpResultListener listener) {
        this.resultListener = listener;
        // client() is synchronized, so a request started meanwhile waits for this build instead of
        // making a second client.
        client();
    }

    public int getHostStatus() {
        RequestBuilder builder = requestBuilder;
        return builder == null ? 0 : builder.getHostStatus();
    }

    /**
     * The API domain now in use: the ro.mos.host property when the host filter is on and it is
     * set, else the offline, test or online domain by host status.
     */
    public String getCurrentDomain() {
        RequestBuilder builder = requestBuilder;
        if (builder == null) {
            return null;
        }
        if (builder.isEnableHostFilter()) {
            // Only a non-empty property overrides; an unset or empty one falls back to the host
            // status below.
            String mosHost = SystemPropertyUtils.get("ro.mos.host", null);
            if (!TextUtils.isEmpty(mosHost)) {
                return mosHost;
            }
        }
        // Status 1 selects the offline domain, 2 the test domain, and 0 or any other value the
        // online domain.
        switch (builder.getHostStatus()) {
            case 1:
                return builder.getOfflineDomainName();
            case 2:
                return builder.getTestDomainName();
            default:
                return builder.getDomainName();
        }
    }

    public void clearToken() {
        // Drops every host's cookies, so requests go out without a session token until a server
        // sets a new one.
        tokens.clear();
    }

    /**
     * The last request sent and its answer, and the recorded result counts, for debug screens.
     */
    public String getRequestInfo() {
        return requestInfo + "\nstats: " + HttpStats.INSTANCE;
    }

    /**
     * Stops a request; its callback is not called.
     */
    public void cancel(String taskId) {
        if (taskId == null) {
            return;
        }
        // Removing the id first means a result already posted to the main thread finds no entry
        // and is dropped, and send won't retry this task.
        Call call = running.remove(taskId);
        if (call != null) {
            call.cancel();
        }
    }

    public String execute(HttpRequest httpRequest, HttpCallback callback, Class<?> resultType) {
        String taskId = "Http" + taskCount.incrementAndGet();
        Request request;
        try {
            request = httpRequest.buildRequest();
        } catch (RuntimeException e) {
            Logger.error(TAG, "bad request " + httpRequest.getApi() + " : " + e);
            deliverError(null, httpRequest.getApi(), HttpStatusCode.SC_ILLEGAL_URL, e.toString(), callback);
            return taskId;
        }
        requestInfo = describe(request, httpRequest.reqType()) + "\n(sending)";
        // maxRetry is the total number of attempts, never less than one: 0 or 1 sends once, and 3
        // sends up to three times.
        send(taskId, request, httpRequest.reqType(), Math.max(1, httpRequest.maxRetry()), callback, resultType);
        return taskId;
    }

    private void send(final String taskId, final Request request, final int reqType, final int tries,
                      final HttpCallback callback, final Class<?> resultType) {
        final String url = request.url().toString();
        final long start = System.currentTimeMillis();
        Call call = client().newCall(request);
        // Stored under the same id on every attempt, replacing the previous call, so cancel stops
        // whichever attempt is running.
        running.put(taskId, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Retries only while attempts remain and this call is still the task's current
                // one; after cancel the entry is gone, so the failure goes to deliver, which drops
                // it.
                if (tries > 1 && running.get(taskId) == call) {
                    Logger.warn(TAG, url + " failed, try again : " + e);
                    send(taskId, request, reqType, tries - 1, callback, resultType);
                    return;
                }
                // HttpStatusCode.getExceptionCode turns the exception text into a code, and that
                // code, not an HTTP status, is what the callback receives.
                int code = HttpStatusCode.getExceptionCode(e.toString());
                requestInfo = describe(request, reqType) + "\nfailed: " + code + " " + e
                        + " (" + (System.currentTimeMillis() - start) + "ms)";
                deliverError(taskId, url, code, e.toString(), callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                String text;
                // Reading the body in full closes it; a read failure takes the same path as a
                // connection failure, retries included.
                try (ResponseBody body = response.body()) {
                    text = body == null ? "" : body.string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                requestInfo = describe(request, reqType) + "\nanswer: " + code + " ("
                        + (System.currentTimeMillis() - start) + "ms)\n" + text;
                // 204 counts as an error even though it is a success status; other failures such
                // as 404 or 500 arrive with the text HttpStatusCode.getHttpStatusMsg gives for the
                // code.
                if (!response.isSuccessful() || code == HttpStatusCode.SC_NO_CONTENT) {
                    deliverError(taskId, url, code, HttpStatusCode.getHttpStatusMsg(code), callback);
                    return;
                }
                Object result;
                try {
                    // String results are not parsed; any other class is filled by Gson, and
                    // malformed JSON becomes SC_RSP_FAIL.
                    result = resultType == String.class ? text : GSON.fromJson(text, resultType);
                } catch (RuntimeException e) {
                    deliverError(taskId, url, HttpStatusCode.SC_RSP_FAIL, e.toString(), callback);
                    return;
                }
                // Gson returns null for an empty body, so a 200 with no text is also reported as
                // an error.
                if (result == null) {
                    deliverError(taskId, url, HttpStatusCode.SC_RSP_FAIL, "empty answer", callback);
                    return;
                }
                deliver(taskId, url, code, callback, result, null);
            }
        });
    }

    private void deliverError(String taskId, String url, int code, String message, HttpCallback callback) {
        deliver(taskId, url, code, callback, null, new HttpError(code, message));
    }

    /**
     * taskId null: a request that never ran, so can't have been cancelled.
     */
    private void deliver(final String taskId, final String url, final int code, final HttpCallback callback,
                         final Object result, final HttpError error) {
        // Results arrive on OkHttp's threads; posting moves the listener and callback calls onto
        // the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Removing the id here makes a later cancel of the same id do nothing; a missing
                // entry means cancel has already run.
                if (taskId != null && running.remove(taskId) == null) {
                    return; // cancelled
                }
                HttpResultListener listener = resultListener;
                // The result listener hears every delivered outcome, errors included, before the
                // callback runs and even when there is no callback.
                if (listener != null) {
                    listener.onResult(url, code);
                }
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onHttpSuccess(url, result);
                } else {
                    callback.onHttpError(url, code, error);
                }
            }
        });
    }

    private static String describe(Request request, int reqType) {
        StringBuilder sb = new StringBuilder(request.method()).append(' ').append(request.url())
                .append(" [type ").append(reqType).append(']');
        // The body is written into a memory buffer and read back as UTF-8 text; if writing fails,
        // the exception is shown in its place.
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            try {
                request.body().writeTo(buffer);
                sb.append("\nbody: ").append(buffer.readUtf8());
            } catch (IOException e) {
                sb.append("\nbody: ").append(e);
            }
        }
        return sb.toString();
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            // Every build gets the same cookie jar, so tokens survive the rebuilds that init and
            // setDefaultSizes cause.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().cookieJar(tokenJar);
            // The timeout is in milliseconds and applies to connect, read and write alike; 15000
            // gives 15 s each, while 0 or no settings keep OkHttp's defaults.
            int timeOut = requestBuilder == null ? 0 : requestBuilder.getTimeOut();
            if (timeOut > 0) {
                builder.connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                        .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                        .writeTimeout(timeOut, TimeUnit.MILLISECONDS);
            }
            // Without sizes the builder's default dispatcher is used; a custom one keeps OkHttp's
            // default for any limit not given.
            if (defaultSizes != null) {
                Dispatcher dispatcher = new Dispatcher();
                if (defaultSizes.length > 0 && defaultSizes[0] > 0) {
                    dispatcher.setMaxRequests(defaultSizes[0]);
                }
                if (defaultSizes.length > 1 && defaultSizes[1] > 0) {
                    dispatcher.setMaxRequestsPerHost(defaultSizes[1]);
                }
                builder.dispatcher(dispatcher);
            }
            client = builder.build();
        }
        return client;
    }
}
