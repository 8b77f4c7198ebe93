/*
 * Builds a GradientDrawable filled with one colour and rounded to the given pixel radius.
 */
package com.gartera.ui.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Holds static helpers only and is never instantiated.
 */
public class DrawableUtils {

    /**
     * A solid rectangle with round corners.
     */
    public static Drawable createRoundDrawable(int radiusPx, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radiusPx);
        drawable.setColor(color);
        return drawable;
    }
}
