/*
 * Callback a focus-aware container consults to override where directional focus moves next.
 */
package com.zalnotix.ui.tvlayout;

import android.view.View;

public interface OnFocusSearchListener {
    /**
     * Returns the view focus moves to from focused in direction; next is the system's choice.
     * Null keeps focus where it is.
     */
    View onFocusSearch(View focused, int direction, View next);
}
