/*
 * An immutable event carrying a failure count and the stopped flag, both final and fixed at
 * construction.
 */
package com.gartera.bean.event;

/**
 * A channel-list load failed; stopped is true once the retries have been given up.
 */
public class LoadChannelDataErrorEvent {
    public final int errorCount;
    public final boolean stopped;

    public LoadChannelDataErrorEvent(int errorCount, boolean stopped) {
        this.errorCount = errorCount;
        this.stopped = stopped;
    }
}
