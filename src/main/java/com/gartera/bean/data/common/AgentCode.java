/*
 * A request body carrying one agent code string, fixed at construction.
 */
package com.gartera.bean.data.common;

public class AgentCode {
    private String agentCode;

    public AgentCode(String agentCode) {
        this.agentCode = agentCode;
    }
}
