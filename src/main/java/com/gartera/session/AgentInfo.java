/*
 * Process-wide holder for the agent fields, created on the first getInstance call. The fields are
 * null until a setter runs, and every caller shares them.
 */
package com.gartera.session;

/**
 * The user's agent as the user-info reply gives it: agent code, name and contact.
 */
public class AgentInfo {
    private static AgentInfo instance;
    private String agent;
    private String agentName;
    private String contact;

    private AgentInfo() {
    }

    /**
     * Synchronized so that two threads calling for the first time at once get the same instance.
     * The getters and setters are not synchronized.
     */
    public static synchronized AgentInfo getInstance() {
        if (instance == null) {
            instance = new AgentInfo();
        }
        return instance;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
