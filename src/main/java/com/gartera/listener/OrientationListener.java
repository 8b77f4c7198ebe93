/*
 * One callback that passes a requested screen orientation to the implementer.
 */
package com.gartera.listener;

public interface OrientationListener {
    /**
     * Called with an ActivityInfo.SCREEN_ORIENTATION_* value when the device turns.
     */
    void requestOrientation(int orientation);
}
