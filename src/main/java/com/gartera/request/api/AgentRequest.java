/*
 * Wraps the stored agent code in an AgentCode and sends it through a LicPriRequest to
 * /v3/common/agent. The query is bindAgent=<PPCore SN>, the same key that BindAgentRequest and
 * ContactRequest use.
 */
package com.gartera.request.api;

import com.gartera.bean.data.common.AgentCode;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.base.BaseSignedRequest;

public class AgentRequest extends BaseSignedRequest {

    private final String agentCode;

    public AgentRequest(String agentCode) {
        this.agentCode = agentCode;
    }

    public String request(LicListenerCallback callback) {
        return send(appendSn("bindAgent"), new AgentCode(agentCode), "/v3/common/agent", callback);
    }
}
