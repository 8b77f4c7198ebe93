/*
 * A FrameLayout that routes child additions, focus search, focus changes, drawing and drawable
 * checks through one FocusHelper owned by this view. Each override calls the base class and the
 * helper in a fixed order.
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

public class TvFrameLayout extends FrameLayout {
    private FocusHelper focusHelper = new FocusHelper(this);

    public TvFrameLayout(Context context) {
        super(context);
    }

    public TvFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor initializes TvLayoutHelper, and only inside the layout editor.
        if (isInEditMode()) {
            TvLayoutHelper.init(context);
        }
    }

    public TvFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The helper sees the child and its params before the base class attaches the child.
        focusHelper.onAddView(child, index, params);
        super.addView(child, index, params);
    }

    public void setOnFocusSearchListener(OnFocusSearchListener onFocusSearchListener) {
        focusHelper.setOnFocusSearchListener(onFocusSearchListener);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The base search result is passed to the helper, whose answer is returned instead.
        return focusHelper.onFocusSearch(focused, direction, super.focusSearch(focused, direction));
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void draw(Canvas canvas) {
        // The helper is called before and after the base draw, so it can paint beneath and above
        // the content.
        focusHelper.beforeDraw(canvas);
        super.draw(canvas);
        focusHelper.afterDraw(canvas);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Either the base class or the helper accepting the drawable is enough.
        return super.verifyDrawable(who) || focusHelper.verifyDrawable(who);
    }
}
