/*
 * Login parameters that extend BoxIDInfo and add the app's uuid and version code. Every value
 * comes from the context held by SdkInitializer, so that context must be set before this object is
 * constructed. toString serialises the whole object through JsonUtil.
 */
package com.gartera.bean.data;

import com.lordara.base.app.AppUuidUtil;
import com.lordara.base.bean.BoxIDInfo;
import com.gartera.sdk.init.SdkInitializer;
import com.gartera.util.DeviceInfo;
import com.gartera.util.JsonUtil;

public class RomLoginParam extends BoxIDInfo {
    private String appUuid;

    private int appVersion;

    public RomLoginParam() {
        // The super call must come first in Java, so the inherited box identity fields are filled
        // before appUuid and appVersion.
        super(SdkInitializer.getInstance().getContext());
        appUuid = AppUuidUtil.getUuid(SdkInitializer.getInstance().getContext());
        // The version code is read from DeviceInfo once, when the object is built; later changes
        // go only through setAppVersion.
        appVersion = DeviceInfo.getInstance().getVersionCode();
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppUuid() {
        return appUuid;
    }

    public void setAppUuid(String appUuid) {
        this.appUuid = appUuid;
    }


    @Override
    public String toString() {
        // The output includes the fields inherited from BoxIDInfo.
        return JsonUtil.toJson(this);
    }
}
