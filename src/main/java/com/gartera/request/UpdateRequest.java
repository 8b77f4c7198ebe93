/*
 * Describes an HTTP request for an update file. The host is read from a string resource through
 * SdkInitializer, the second host is an empty string, and the path is built from the app id in
 * AppConfig; for example, an app id of 7 gives /7/update.json.
 */
package com.gartera.request;

import com.gartera.config.AppConfig;
import com.gartera.sdk.R;
import com.gartera.sdk.init.SdkInitializer;
import com.zalnotix.base.http.request.BaseHttpRequest;

public class UpdateRequest extends BaseHttpRequest {
    @Override
    public int reqType() {
        return 0;
    }

    @Override
    protected String getDomainName() {
        return SdkInitializer.getInstance().getString(R.string.special_update_domain);
    }

    @Override
    protected String getSecondDomainName() {
        return "";
    }

    @Override
    public String getApi() {
        return "/" + AppConfig.getInstance().getAppId() + "/update.json";
    }
}
