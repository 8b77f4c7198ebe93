package com.zalnotix.tvlayout;

import android.content.Context;

import com.zalnotix.ui.tvlayout.TvLayoutHelper;

/**
 * @deprecated 弃用。{@link TvLayoutHelper}
 */
@Deprecated
public final class TvScreenConfig {
    @Deprecated
    public static int designWidth = 1920;

    @Deprecated
    public static int designHeight = 1080;

    /**
     * 请使用 {@link TvLayoutHelper#getScreenWidth()} 代替
     */
    @Deprecated
    public static int screenWidth = -1;

    /**
     * 请使用 {@link TvLayoutHelper#getScreenHeight()} 代替
     */
    @Deprecated
    public static int screenHeight = -1;

    /**
     * 请使用 {@link TvLayoutHelper#getScaleX()} 代替
     */
    @Deprecated
    public static float scaleX = 1.0f;

    /**
     * 请使用 {@link TvLayoutHelper#getScaleY()} 代替
     */
    @Deprecated
    public static float scaleY = 1.0f;

    /**
     * 请使用 {@link TvLayoutHelper#getScale()} 代替
     */
    @Deprecated
    public static float scale = 1.0f;

    /**
     * @see TvLayoutHelper#init(Context, int, int)
     * @deprecated 请使用 {@link TvLayoutHelper#init(Context, int, int)} 代替
     */
    @Deprecated
    public static void init(Context appContext, int width, int height) {
        TvLayoutHelper.init(appContext, width, height);
        // The static fields are copies. They change only when refresh runs, so a caller that uses
        // TvLayoutHelper.init directly must also call refresh.
        refresh();
    }

    /**
     * Copies the current values from TvLayoutHelper. Until the first call, screen sizes stay -1
     * and the scales stay 1.0.
     */
    public static void refresh() {
        screenWidth  = TvLayoutHelper.getScreenWidth();
        screenHeight = TvLayoutHelper.getScreenHeight();
        scaleX       = TvLayoutHelper.getScaleX();
        scaleY       = TvLayoutHelper.getScaleY();
        scale        = TvLayoutHelper.getScale();
    }
}
