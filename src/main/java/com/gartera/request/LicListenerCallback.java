/*
 * Listener that the LIC request objects deliver a LicListenerResponse through.
 */
package com.gartera.request;

import com.gartera.bean.response.LicListenerResponse;

public interface LicListenerCallback {
    void onResponse(LicListenerResponse response);
}
