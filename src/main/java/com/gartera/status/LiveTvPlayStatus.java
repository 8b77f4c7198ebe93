/*
 * Four coarse states that the live screen reports through getPlayStatus.
 */
package com.gartera.status;

/**
 * What the live TV screen is doing; each LiveTvStatus names one.
 */
public enum LiveTvPlayStatus {
    INIT, LOADING, PLAY, ERROR
}
