/*
 * Holds the ad2List reply in public fields; toString renders them as JSON-like text, using each
 * Ad2's own toString for the list entries.
 */
package com.gartera.bean.data;

import java.util.List;

/**
 * Data of the ad2List reply: the ad version and the ads of the requested type.
 */
public class Ad2Data {

    public long version;
    public List<Ad2> list;

    @Override
    public String toString() {
        return "{" +
                "\"version\": " + version +
                ",\"list\": " + list +
                '}';
    }
}
