/*
 * Base for presenters that send LIC requests: subclasses track each request id, override onSuccess
 * and onError, and can call cancelRequests to drop pending replies. Two sets guarded by the
 * instance lock hold the ids still pending and the ids cancelled before their reply came.
 */
package com.gartera.presenter;

import android.os.Handler;
import android.os.Looper;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.request.LicListenerCallback;
import com.zalnotix.base.http.HttpClient;

import java.util.HashSet;
import java.util.Set;

/**
 * Receives LIC replies and hands each to onSuccess or onError on the main thread. Replies are
 * posted, never delivered inside the call that sent the request, so an error LicRequest reports
 * synchronously still arrives after the caller has stored the returned id.
 */
public class BasePresenter implements LicListenerCallback {
    private final Set<String> requests = new HashSet<>();
    private final Set<String> cancelled = new HashSet<>();

    /**
     * Remembers a sent request, so cancelRequests can drop it.
     */
    protected synchronized void trackRequest(String id) {
        // Null ids are ignored.
        if (id != null) requests.add(id);
    }

    /**
     * Cancels every tracked request; replies still on their way are dropped.
     */
    public void cancelRequests() {
        Set<String> ids;
        synchronized (this) {
            // The ids are copied under the lock so that HttpClient.cancel runs outside it.
            ids = new HashSet<>(requests);
            // Marking the ids as cancelled also drops replies that were already posted to the main
            // thread before the cancel.
            cancelled.addAll(requests);
            requests.clear();
        }
        for (String id : ids) {
            HttpClient.getInstance().cancel(id);
        }
    }

    @Override
    public void onResponse(final LicListenerResponse response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String id = response.getTask();
                synchronized (BasePresenter.this) {
                    requests.remove(id);
                    // Each reply removes its id from both sets, and a cancelled one stops here and
                    // reaches neither handler.
                    if (cancelled.remove(id)) return;
                }
                if (response.isSuccess()) {
                    onSuccess(id, response);
                } else {
                    onError(id, response.getCode(), response);
                }
            }
        });
    }

    /**
     * The default handlers do nothing, and subclasses override the ones they need.
     */
    public void onSuccess(String id, LicListenerResponse response) {
    }

    public void onError(String id, int code, LicListenerResponse response) {
    }
}
