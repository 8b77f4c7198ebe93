/*
 * Sends the old and new lock passwords through a LicPriRequest of type 1, with an empty query, to
 * /v3/common/lock/update.
 */
package com.gartera.request.api;

import com.gartera.bean.data.LockPasswordData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class LockUpdateRequest extends BaseSignedRequest {
    private final String oldPassword, newPassword;

    public LockUpdateRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public String request(LicListenerCallback callback) {
        final String api = "";
        // LockPasswordData receives the new password first and the old one second, which is the
        // reverse of the constructor's order.
        final LockPasswordData data = new LockPasswordData(newPassword, oldPassword);
        return sendWithType(api, data, "/v3/common/lock/update", 1, callback);
    }
}
