/*
 * Frame layout that fills itself from layout_empty_content when constructed, for use as an
 * empty-state placeholder.
 */
package com.gartera.mould.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.gartera.mould.phone.R;

/**
 * "No content" in the middle of its area.
 */
public class EmptyContentLayout extends FrameLayout {

    public EmptyContentLayout(Context context) {
        this(context, null);
    }

    public EmptyContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing attachToRoot as true adds the inflated views as this frame's children.
        LayoutInflater.from(context).inflate(R.layout.layout_empty_content, this, true);
    }
}
