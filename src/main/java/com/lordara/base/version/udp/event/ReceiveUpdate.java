/*
 * Event for an offered update; putExt adds the update API's JSON answer, kept as received, under
 * one key.
 */
package com.lordara.base.version.udp.event;

import java.util.Map;

/**
 * The update API offered an update (its answer as JSON).
 */
public class ReceiveUpdate extends VersionEvent {
    private final String json;

    public ReceiveUpdate(String json) {
        super("收到升级");
        this.json = json;
    }

    @Override
    public void putExt(Map<String, Object> ext) {
        ext.put("升级信息", json);
    }
}
