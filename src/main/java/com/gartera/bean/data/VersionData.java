/*
 * A request body carrying one long version, fixed at construction.
 */
package com.gartera.bean.data;

public class VersionData {
    private long version;

    public VersionData(long version) {
        this.version = version;
    }
}
