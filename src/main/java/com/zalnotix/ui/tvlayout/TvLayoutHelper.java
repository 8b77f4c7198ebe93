/*
 * Keeps static screen size and design-to-screen scale factors; every init overload ends in one
 * synchronized method that reads display metrics and recomputes all three scales together.
 */
package com.zalnotix.ui.tvlayout;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and the design-to-screen scale (design 1920x1080 unless init says otherwise).
 * Until init runs the scales are 1.
 */
public final class TvLayoutHelper {
    private static int designWidth = 1920;
    private static int designHeight = 1080;
    /**
     * -1 marks a size not read yet.
     */
    private static int screenWidth = -1;
    private static int screenHeight = -1;
    private static float scaleX = 1f;
    private static float scaleY = 1f;
    private static float scale = 1f;

    /**
     * Uses the system display metrics, for callers without a Context.
     */
    public static void init() {
        init(Resources.getSystem().getDisplayMetrics(), designWidth, designHeight);
    }

    public static void init(Context context) {
        // The no-argument and context-only overloads reuse the design size currently stored, so a
        // size set by an earlier three-argument call carries over.
        init(context, designWidth, designHeight);
    }

    public static void init(Context context, int designW, int designH) {
        init(context.getResources().getDisplayMetrics(), designW, designH);
    }

    private static synchronized void init(DisplayMetrics metrics, int designW, int designH) {
        designWidth = designW;
        designHeight = designH;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        scaleX = (float) screenWidth / designWidth;
        scaleY = (float) screenHeight / designHeight;
        // The uniform scale is the smaller factor so scaled content fits both ways: a 1920x1200
        // screen gives scaleX 1, scaleY 1.11 and scale 1.
        scale = Math.min(scaleX, scaleY);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static float getScaleX() {
        return scaleX;
    }

    public static float getScaleY() {
        return scaleY;
    }

    public static float getScale() {
        return scale;
    }
}
