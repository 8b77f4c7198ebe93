/*
 * A ConstraintLayout that routes child additions, focus search, focus changes, drawing and
 * drawable checks through one FocusHelper owned by this view, the same delegation the other Tv
 * layouts use.
 */
package com.zalnotix.ui.tvlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TvConstraintLayout extends ConstraintLayout {
    private FocusHelper focusHelper = new FocusHelper(this);

    public TvConstraintLayout(Context context) {
        // Chains through the two-argument constructor, so the edit-mode initialization there also
        // runs for this one.
        this(context, null);
    }

    public TvConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // Runs after the three-argument constructor returns; only in the layout editor is
        // TvLayoutHelper initialized.
        if (isInEditMode()) {
            TvLayoutHelper.init(context);
        }
    }

    public TvConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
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
        // The helper receives the base search result and its return value replaces it.
        return focusHelper.onFocusSearch(focused, direction, super.focusSearch(focused, direction));
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void draw(Canvas canvas) {
        // Order matters: the helper draws once before and once after the base pass.
        focusHelper.beforeDraw(canvas);
        super.draw(canvas);
        focusHelper.afterDraw(canvas);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Accepting drawables the helper recognises lets their invalidations redraw this view.
        return super.verifyDrawable(who) || focusHelper.verifyDrawable(who);
    }
}
