/*
 * Supplies a container's scroll delta for bringing a child rectangle on screen.
 */
package com.zalnotix.ui.tvlayout;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

public interface ChildRectOnScreenHandler {
    int computeScrollDelta(@NonNull ViewGroup parent, @NonNull Rect rect);
}
