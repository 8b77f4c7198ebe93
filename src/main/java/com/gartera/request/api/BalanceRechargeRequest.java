/*
 * Wraps the account in a RechargeData and sends it through a LicPriRequest with the user key on to
 * /v3/common/balanceRecharge. The query is account=<PPCore SN>, and send's result is returned to
 * the caller.
 */
package com.gartera.request.api;

import com.gartera.bean.data.RechargeData;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class BalanceRechargeRequest extends BaseSignedRequest {

    private final String account;

    public BalanceRechargeRequest(String account) {
        this.account = account;
    }

    public String request(LicListenerCallback callback) {
        final String api = appendSn("account");
        final RechargeData data = new RechargeData(account);
        return send(api, data, "/v3/common/balanceRecharge", callback);
    }
}
