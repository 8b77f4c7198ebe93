/*
 * Frame layout that inflates the load-error content into itself and lets its owner hook up the
 * retry button.
 */
package com.gartera.mould.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.gartera.mould.phone.R;

/**
 * "Loading failed" with a retry button.
 */
public class LoadErrorLayout extends FrameLayout {

    public LoadErrorLayout(Context context) {
        this(context, null);
    }

    public LoadErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_load_error, this, true);
    }

    public void setRetryClickListener(OnClickListener listener) {
        // The button is looked up on every call, and the new listener replaces any earlier one.
        findViewById(R.id.load_error_retry).setOnClickListener(listener);
    }
}
