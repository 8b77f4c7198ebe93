/*
 * All three send methods narrow to sendWithTypeAndLimit, which wraps the query string, body and
 * path in a LicAppRequest, attaches the callback and sends it. Subclasses call send for type 0, or
 * sendWithType to choose a type.
 */
package com.gartera.request.base;

import com.gartera.request.LicListenerCallback;
import com.gartera.g.lic.LicAppRequest;

public abstract class BaseEncryptedRequest extends BaseRequest {
    /**
     * 发送LIC请求，类型为0
     *
     * @return 消息ID
     */
    protected String send(String api, Object body, String path, LicListenerCallback callback) {
        return sendWithType(api, body, path, 0, callback);
    }

    protected String sendWithType(String api, Object body, String path, int type, LicListenerCallback callback) {
        // A time limit of -1 is passed here; AreaCodeRequest calls sendWithTypeAndLimit directly
        // to supply its own value.
        return sendWithTypeAndLimit(api, body, path, type, -1, callback);
    }

    protected String sendWithTypeAndLimit(String api, Object body, String path, int type,
                                          int timeLimit, LicListenerCallback callback) {
        // A new LicAppRequest is made per call, so listeners are never shared between sends.
        final LicAppRequest request = new LicAppRequest(api, body, path, type);
        request.setListener(callback);
        return request.sendRequest(timeLimit);
    }
}
