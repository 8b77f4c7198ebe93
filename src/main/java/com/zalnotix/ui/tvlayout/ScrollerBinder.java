/*
 * Swaps in a custom OverScroller by writing the scroll view's private mScroller field through
 * reflection.
 */
package com.zalnotix.ui.tvlayout;

import android.util.Log;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import java.lang.reflect.Field;

/**
 * Puts a custom OverScroller in place of a (Horizontal)ScrollView's private mScroller.
 */
public final class ScrollerBinder {
    public static void bind(FrameLayout scrollView, OverScroller scroller) {
        // Any view that is not a HorizontalScrollView is looked up as a ScrollView.
        Class<?> type = scrollView instanceof HorizontalScrollView ? HorizontalScrollView.class : ScrollView.class;
        try {
            Field field = type.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(scrollView, scroller);
        } catch (Exception e) {
            Log.w("UISDK:ScrollerBinder", "cannot bind OverScroller: " + e);
        }
    }
}
