/*
 * A fieldless event; its class alone carries the signal to subscribers.
 */
package com.gartera.bean.event;

public class LoadChannelDataFinishEvent {
}
