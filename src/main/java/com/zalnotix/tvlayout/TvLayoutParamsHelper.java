package com.zalnotix.tvlayout;

import android.view.View;
import android.view.ViewGroup;

import com.zalnotix.ui.tvlayout.TvLayoutManager;

/**
 * @deprecated 该工具类已弃用
 */
@Deprecated
public final class TvLayoutParamsHelper {
    /**
     * @param target 被添加的view
     * @param params 被添加的view的layoutParams
     * @see com.zalnotix.ui.tvlayout.TvLayoutManager#applyLayoutParams(View, ViewGroup.LayoutParams)
     * @deprecated 使用 {@link com.zalnotix.ui.tvlayout.TvLayoutManager#applyLayoutParams(View,
     *             ViewGroup.LayoutParams)} 代替。
     */
    @Deprecated
    public static void applyLayoutParams(View target, ViewGroup.LayoutParams params) {
        // Forwards to the shared TvLayoutManager instance, so the result follows whatever state
        // that instance holds at call time.
        TvLayoutManager.getInstance().applyLayoutParams(target, params);
    }
}
