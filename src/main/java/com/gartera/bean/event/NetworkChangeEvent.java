/*
 * An immutable event carrying one final networkOk flag, set at construction.
 */
package com.gartera.bean.event;

public class NetworkChangeEvent {
    public final boolean networkOk;

    public NetworkChangeEvent(boolean networkOk) {
        this.networkOk = networkOk;
    }
}
