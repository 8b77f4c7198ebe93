/*
 * Holds a notice's target device and its start and end times, read only through getters.
 */
package com.gartera.bean;

public class NoticeT {
    /**
     * 1: other devices, 2: box.
     */
    private int device;
    private long startTime;
    private long endTime;

    public int getDevice() {
        return device;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
