/*
 * Converts layout params from design pixels to screen pixels with TvLayoutHelper's per-axis
 * scales, remembering each params object already converted so repeated calls, such as re-adding a
 * view, never scale it twice.
 */
package com.zalnotix.ui.tvlayout;

import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Scales layout params given in design pixels to the screen (TvLayoutHelper scales): fixed width
 * and margins by scaleX, fixed height and margins by scaleY. Each params object is scaled once.
 */
public class TvLayoutManager {
    private static final TvLayoutManager instance = new TvLayoutManager();
    /**
     * Weakly keyed, so remembered params drop out once nothing else holds them, and wrapped in a
     * synchronized set so concurrent adds are serialized.
     */
    private final Set<ViewGroup.LayoutParams> scaled =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<ViewGroup.LayoutParams, Boolean>()));

    public static TvLayoutManager getInstance() {
        return instance;
    }

    public void applyLayoutParams(View target, ViewGroup.LayoutParams params) {
        // add returns false for params already seen, which makes the call a no-op.
        if (params == null || !scaled.add(params)) {
            return;
        }
        float sx = TvLayoutHelper.getScaleX();
        float sy = TvLayoutHelper.getScaleY();
        params.width = scale(params.width, sx);
        params.height = scale(params.height, sy);
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
            // Read before left/right change: an unset start/end reads back as left/right.
            boolean relative = mp.isMarginRelative();
            int start = mp.getMarginStart();
            int end = mp.getMarginEnd();
            mp.leftMargin = scale(mp.leftMargin, sx);
            mp.rightMargin = scale(mp.rightMargin, sx);
            mp.topMargin = scale(mp.topMargin, sy);
            mp.bottomMargin = scale(mp.bottomMargin, sy);
            if (relative) {
                // Relative margins are horizontal, so they scale by sx from the values read before
                // the left and right writes.
                mp.setMarginStart(scale(start, sx));
                mp.setMarginEnd(scale(end, sx));
            }
        }
    }

    /**
     * Sizes <= 0 (match_parent, wrap_content, 0) are kept; others stay at least 1 px.
     */
    private static int scale(int value, float factor) {
        // For example 400 at 0.667 gives 267, while 1 at 0.3 rounds to 0 and is raised to 1;
        // negative margins also pass through unscaled.
        return value <= 0 ? value : Math.max(1, Math.round(value * factor));
    }
}
