/*
 * Subclasses only supply actionId; the base holds no fields.
 */
package com.gartera.bean.report;

/**
 * A live-TV usage report; actionId tells the kind (1 open, 2 channel, 3 collection, 4 close).
 */
public abstract class BaseUdpReport {

    public abstract int actionId();
}
