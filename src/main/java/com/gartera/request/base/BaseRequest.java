/*
 * Builds the query strings that subclasses send; for example, appendSn("account") gives
 * account=<PPCore SN>.
 */
package com.gartera.request.base;

import com.ipmacro.ppcore.PPCore;

public abstract class BaseRequest {
    /**
     * 拼接为 key=uuid
     */
    protected String appendUuid(String key) {
        return key + "=" + PPCore.getUuid();
    }

    /**
     * 拼接为 key=sn
     */
    protected String appendSn(String key) {
        return key + "=" + PPCore.getSN();
    }
}
