/*
 * Fans calls out to a list of FocusDecorator objects. Drawing is split into two passes by each
 * decorator's isOverlay flag, the drawable lookup asks the decorators in turn whether they own it,
 * and reset reaches every decorator in the list.
 */
package com.zalnotix.ui.tvlayout;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import java.util.List;

/**
 * 装饰器组。<br/>
 * Underlay & overlay。
 */
public class FocusDecoratorGroup {
    /**
     * May be null; each method then does nothing, and containsDrawable returns false.
     */
    private List<FocusDecorator> decorators;

    public void drawOverlays(Canvas canvas) {
        if (decorators != null) {
            for (FocusDecorator decorator: decorators) {
                if (decorator.isOverlay()) {
                    decorator.draw(canvas);
                }
            }
        }
    }

    public void drawUnderlays(Canvas canvas) {
        if (decorators != null) {
            for (FocusDecorator decorator: decorators) {
                if (!decorator.isOverlay()) {
                    decorator.draw(canvas);
                }
            }
        }
    }

    /**
     * Stops at the first decorator that claims the drawable; later ones are not asked.
     */
    public boolean containsDrawable(@NonNull Drawable drawable) {
        if (decorators != null) {
            for (FocusDecorator decorator: decorators) {
                if (decorator.ownsDrawable(drawable)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void resetAll() {
        if (decorators != null) {
            for (FocusDecorator decorator: decorators) {
                decorator.reset();
            }
        }
    }
}
