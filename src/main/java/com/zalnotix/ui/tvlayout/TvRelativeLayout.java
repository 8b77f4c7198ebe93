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
import android.widget.RelativeLayout;

/**
 * A RelativeLayout with the FocusHelper hooks shared by the Tv layouts.
 */
public class TvRelativeLayout extends RelativeLayout {
    private FocusHelper focusHelper = new FocusHelper(this);

    public TvRelativeLayout(Context context) {
        super(context);
    }

    public TvRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only in the layout editor, and only through this constructor, is TvLayoutHelper
        // initialised.
        if (isInEditMode()) {
            TvLayoutHelper.init(context);
        }
    }

    /**
     * This constructor never initialises TvLayoutHelper, even in the editor.
     */
    public TvRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The helper is told about the child before RelativeLayout stores it.
        focusHelper.onAddView(child, index, params);
        super.addView(child, index, params);
    }

    public void setOnFocusSearchListener(OnFocusSearchListener onFocusSearchListener) {
        focusHelper.setOnFocusSearchListener(onFocusSearchListener);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The helper gets the system candidate and decides the final target.
        return focusHelper.onFocusSearch(focused, direction, super.focusSearch(focused, direction));
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        // The view's own focus state is updated before the helper is called.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void draw(Canvas canvas) {
        // The helper's first pass lies under the children, and its second lies over them.
        focusHelper.beforeDraw(canvas);
        super.draw(canvas);
        focusHelper.afterDraw(canvas);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Helper-owned drawables need this claim, or their invalidations are ignored.
        return super.verifyDrawable(who) || focusHelper.verifyDrawable(who);
    }
}
