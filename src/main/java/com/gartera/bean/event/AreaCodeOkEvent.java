/*
 * An immutable event object; success is final, so each outcome needs a new instance.
 */
package com.gartera.bean.event;

/**
 * Posted when the area-code request ends; success is false on failure.
 */
public class AreaCodeOkEvent {
    public final boolean success;

    public AreaCodeOkEvent(boolean success) {
        this.success = success;
    }
}
