/*
 * Base of the update events: each subclass fixes its action label through the constructor and adds
 * its own key-value properties through putExt.
 */
package com.lordara.base.version.udp.event;

import java.util.Map;

/**
 * One step of an app update, sent by VersionReporter.
 */
public abstract class VersionEvent {
    private final String action;

    protected VersionEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * Adds the event's own properties.
     */
    public abstract void putExt(Map<String, Object> ext);
}
