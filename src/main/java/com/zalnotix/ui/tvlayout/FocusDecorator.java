/*
 * Something drawn on a canvas, flagged as overlay or not, resettable, able to claim a drawable.
 */
package com.zalnotix.ui.tvlayout;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

public interface FocusDecorator {
    void draw(Canvas canvas);

    boolean ownsDrawable(@NonNull Drawable drawable);

    void reset();

    boolean isOverlay();
}
