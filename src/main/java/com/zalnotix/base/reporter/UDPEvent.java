/*
 * Fluent event builder: set the action, ext entries and log tag, then report() logs the event and
 * hands it to EventReporter. EventReporter calls toJson on its sender thread.
 */
package com.zalnotix.base.reporter;

import com.lordara.base.debug.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * One usage event. Sent as the JSON object
 * {"eventId":n,"action":"...","ext":{...},"imei":"...","reporterVersion":n,"time":ms}.
 */
public class UDPEvent {
    private final short eventId;
    private String actionName;
    private final Map<String, Object> ext = new HashMap<>();
    private String logTag = "UDPEvent";
    /**
     * Stays 0 unless setReporterVersion is called.
     */
    private int reporterVersion;

    public UDPEvent(short eventId) {
        this.eventId = eventId;
    }

    public UDPEvent addActionName(String actionName) {
        this.actionName = actionName;
        return this;
    }

    public UDPEvent addExtObj(Map<String, Object> ext) {
        if (ext != null) {
            // putAll copies the entries, so later changes to the caller's map do not change the
            // event. A repeated key takes the newer value, and a null map is ignored.
            this.ext.putAll(ext);
        }
        return this;
    }

    public UDPEvent setLogTag(String logTag) {
        this.logTag = logTag;
        return this;
    }

    public UDPEvent setReporterVersion(int reporterVersion) {
        this.reporterVersion = reporterVersion;
        return this;
    }

    String toJson() {
        // A HashMap, so the order of keys in the JSON is not fixed. Gson writes eventId and time
        // as JSON numbers.
        Map<String, Object> json = new HashMap<>();
        json.put("eventId", eventId);
        json.put("action", actionName);
        json.put("ext", ext);
        json.put("imei", EventReporter.getInstance().getImei());
        json.put("reporterVersion", reporterVersion);
        // Taken at serialization, so it records when the event was sent rather than when it was
        // built.
        json.put("time", System.currentTimeMillis());
        return EventReporter.GSON.toJson(json);
    }

    public void report() {
        Logger.debug(logTag, "report event " + actionName + " : " + ext);
        EventReporter.getInstance().report(this);
    }
}
