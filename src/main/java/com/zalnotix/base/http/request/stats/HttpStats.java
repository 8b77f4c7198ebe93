/*
 * Enum singleton that counts results by code. Synchronized methods guard the map, and because it
 * is a TreeMap, toString lists codes in ascending order, for example {200=5, 404=1}.
 */
package com.zalnotix.base.http.request.stats;

import java.util.Map;
import java.util.TreeMap;

/**
 * Counts recorded results per status code; shown in HttpClient.getRequestInfo.
 */
public enum HttpStats {
    INSTANCE;

    private final Map<Integer, Integer> counts = new TreeMap<>();

    public synchronized void record(int code) {
        Integer n = counts.get(code);
        counts.put(code, n == null ? 1 : n + 1);
    }

    @Override
    public synchronized String toString() {
        return counts.toString();
    }
}
