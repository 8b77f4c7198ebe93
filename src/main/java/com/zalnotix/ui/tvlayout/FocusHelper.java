/*
 * Does the shared work a focus-aware container forwards to it: child layout params go to
 * TvLayoutManager for one-time screen scaling, focus search passes through an optional listener,
 * and focus decorations are drawn as underlays before and overlays after the host's content. Focus
 * loss and scrolling invalidate the host so the decorations redraw in place.
 */
package com.zalnotix.ui.tvlayout;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * The per-container hook of the Tv* layouts: scales added children's layout params to the screen,
 * lets an OnFocusSearchListener steer focus, and draws the focus decorations around the content.
 */
public class FocusHelper {
    private final ViewGroup host;
    private final FocusDecoratorGroup decorators = new FocusDecoratorGroup();
    private OnFocusSearchListener onFocusSearchListener;

    public FocusHelper(ViewGroup host) {
        this.host = host;
    }

    public void onAddView(View child, int index, ViewGroup.LayoutParams params) {
        TvLayoutManager.getInstance().applyLayoutParams(child, params);
    }

    public void setOnFocusSearchListener(OnFocusSearchListener onFocusSearchListener) {
        this.onFocusSearchListener = onFocusSearchListener;
    }

    /**
     * Returns the listener's choice when one is set, else the system's.
     */
    public View onFocusSearch(View focused, int direction, View next) {
        // Read once into a local so the null check and the call use the same listener.
        OnFocusSearchListener listener = onFocusSearchListener;
        return listener == null ? next : listener.onFocusSearch(focused, direction, next);
    }

    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Losing focus clears every decoration; gaining focus only triggers a redraw.
        if (!gainFocus) {
            decorators.resetAll();
        }
        host.invalidate();
    }

    public void beforeDraw(Canvas canvas) {
        decorators.drawUnderlays(canvas);
    }

    public void afterDraw(Canvas canvas) {
        decorators.drawOverlays(canvas);
    }

    /**
     * True only for drawables held by the decorators.
     */
    public boolean verifyDrawable(Drawable who) {
        return decorators.containsDrawable(who);
    }

    /**
     * Decorations follow the scrolled content.
     */
    public void onScrollChanged() {
        host.invalidate();
    }
}
