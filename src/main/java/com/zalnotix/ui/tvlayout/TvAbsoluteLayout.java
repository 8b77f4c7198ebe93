/*
 * A FrameLayout that routes child additions, focus search, focus changes, drawing and drawable
 * checks through one FocusHelper owned by this view. Its code matches TvFrameLayout; no
 * positioning logic of its own is present.
 */
package com.zalnotix.ui.tvlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TvAbsoluteLayout extends FrameLayout {
    private FocusHelper focusHelper = new FocusHelper(this);

    public TvAbsoluteLayout(Context context) {
        super(context);
    }

    public TvAbsoluteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this two-argument constructor initializes TvLayoutHelper, and only inside the
        // layout editor.
        if (isInEditMode()) {
            TvLayoutHelper.init(context);
        }
    }

    public TvAbsoluteLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        focusHelper.onAddView(child, index, params);
        super.addView(child, index, params);
    }

    public void setOnFocusSearchListener(OnFocusSearchListener onFocusSearchListener) {
        focusHelper.setOnFocusSearchListener(onFocusSearchListener);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The base search runs first; its result is handed to the helper, and the helper's return
        // value is what this view reports.
        return focusHelper.onFocusSearch(focused, direction, super.focusSearch(focused, direction));
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void draw(Canvas canvas) {
        // Helper calls bracket the base draw: one before this view and its children are painted,
        // one after.
        focusHelper.beforeDraw(canvas);
        super.draw(canvas);
        focusHelper.afterDraw(canvas);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // True from either side lets this view accept invalidation callbacks from drawables the
        // helper recognises.
        return super.verifyDrawable(who) || focusHelper.verifyDrawable(who);
    }
}
