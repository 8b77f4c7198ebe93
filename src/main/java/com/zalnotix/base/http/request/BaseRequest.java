package com.zalnotix.base.http.request;

/**
 * The name some callers use for HttpRequest.
 */
public abstract class BaseRequest extends HttpRequest {
}
