/*
 * Describes one API call and turns it into an OkHttp Request. buildUrl puts together the scheme,
 * the host from getDomainName (with the getSecondDomainName prefix unless isFixed) and the api
 * path. buildRequest then adds the param object's fields as query parameters and, when a post body
 * was set, a JSON POST body. The built Request is cached in request until reset(), so setters
 * called after the first build change nothing until then. execute passes this object to the shared
 * HttpClient, which returns a task id.
 */
package com.zalnotix.base.http.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalnotix.base.http.HttpClient;
import com.zalnotix.base.http.callback.HttpCallback;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One API request: url = scheme + [second domain "."] domain + api, GET with the param object's
 * fields as query, or POST with a JSON body. Sent by HttpClient, up to maxRetry() tries.
 */
public abstract class HttpRequest {
    /**
     * Body type of setPostBody: JSON (Gson of the object, a String goes as is), the only one used.
     */
    public static final int BODY_JSON = 1;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by all requests for serializing both the query parameters and the POST body.
     */
    private static final Gson GSON = new Gson();

    private Object paramObject;
    private Object postBody;
    private int maxRetry = 1;
    private Request request;

    protected void setParamObject(Object paramObject) {
        this.paramObject = paramObject;
    }

    protected void setPostObject(Object object) {
        setPostBody(BODY_JSON, object);
    }

    protected void setPostBody(int type, Object body) {
        // A null body is stored as the empty string, so buildRequest still makes a POST with an
        // empty body rather than a GET.
        this.postBody = body == null ? "" : body;
    }

    /**
     * @param maxRetry how many times the request is tried at most; below 1 it is still tried once
     */
    protected void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public int maxRetry() {
        return maxRetry;
    }

    /**
     * Kind of request, shown in the request info; 0 for a plain API request.
     */
    public int reqType() {
        return 0;
    }

    public abstract String getApi();

    protected abstract String getSecondDomainName();

    protected String getDomainName() {
        return HttpClient.getInstance().getCurrentDomain();
    }

    public boolean isHttps() {
        return false;
    }

    /**
     * A fixed domain is used as it is, without the second domain name.
     */
    protected boolean isFixed() {
        return false;
    }

    /**
     * Drops the built request, so the next execute builds it again from the current domain and api.
     */
    public HttpRequest reset() {
        request = null;
        return this;
    }

    /**
     * @return the task id, for HttpClient.cancel
     */
    public String execute(HttpCallback callback, Class<?> resultType) {
        return HttpClient.getInstance().execute(this, callback, resultType);
    }

    /**
     * @throws IllegalArgumentException when no valid url can be made
     */
    public Request buildRequest() {
        // Once built, the cached request is returned as is, even if the domain, params or body
        // have changed since.
        if (request == null) {
            HttpUrl.Builder url = HttpUrl.get(buildUrl()).newBuilder();
            if (paramObject != null) {
                // getAsJsonObject throws IllegalStateException when the param object does not
                // serialize to a JSON object, such as a String or a list. Gson leaves out null
                // fields by default, so they add no query parameter.
                JsonObject params = GSON.toJsonTree(paramObject).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                    JsonElement v = e.getValue();
                    // A primitive goes as its plain text and anything nested goes as compact JSON.
                    // For example {"page":2,"ids":[1,2]} gives page=2 and ids=[1,2], which HttpUrl
                    // then percent-encodes.
                    url.addQueryParameter(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
            Request.Builder builder = new Request.Builder().url(url.build());
            if (postBody != null) {
                // A String body is sent unchanged, so it must already be JSON. Any other object is
                // serialized by Gson.
                String text = postBody instanceof String ? (String) postBody : GSON.toJson(postBody);
                builder.post(RequestBody.create(JSON, text));
            }
            request = builder.build();
        }
        return request;
    }

    private String buildUrl() {
        String host = getDomainName();
        String second = getSecondDomainName();
        // Example: domain "example.com" with second name "api" gives "api.example.com". A fixed
        // request, or an empty second name, keeps "example.com".
        if (!isFixed() && !TextUtils.isEmpty(second)) {
            host = second + "." + host;
        }
        String api = getApi() == null ? "" : getApi();
        // Only a missing slash is added, so "v1/list" and "/v1/list" both end up as "/v1/list".
        if (!api.startsWith("/")) {
            api = "/" + api;
        }
        if (host != null && host.startsWith("http")) {
            return host + api;
        }
        return (isHttps() ? "https://" : "http://") + host + api;
    }
}
