/*
 * Base for one live screen state. Subclasses must name their play status; the enter and exit hooks
 * do nothing unless overridden.
 */
package com.gartera.status;

/**
 * A state of the live TV screen (BaseTvActivity.changeStatus): entered and left in turn.
 */
public abstract class LiveTvStatus {
    public abstract LiveTvPlayStatus getPlayStatus();

    public void onEnter() {
    }

    public void onExit() {
    }
}
