/*
 * A ScrollView that shares the FocusHelper delegation of the other Tv layouts and adds key
 * handling. Up, down and space key-downs arriving within keyRepeatInterval of the last accepted
 * one are consumed. When the content is taller than the view, an up or down press first asks
 * FocusFinder and the helper for a target; if their answers differ, the chosen view's id goes into
 * the focused view's next-focus id, tagged so the next press clears it, before the base class
 * handles the event. Scroll changes are reported to the helper, and an optional handler can
 * replace the scroll-into-view delta.
 */
package com.zalnotix.ui.tvlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;
import android.widget.ScrollView;

public class TvScrollView extends ScrollView {
    private FocusHelper          focusHelper;
    /**
     * Milliseconds; a key-down no more than this after the last accepted one is dropped. Negative
     * disables the check.
     */
    private long keyRepeatInterval = 100;
    /**
     * elapsedRealtime of the last key-down that got past the throttle.
     */
    private long lastKeyEventTime;
    /**
     * View-tag key under which a focused child records FOCUS_UP or FOCUS_DOWN for the next-focus
     * id set by this class.
     */
    private static final int focusTagIdVertical = R.id.uisdk_tvlayout_focus_tag_id_vertical;
    /**
     * Null until set; when present, it supplies the delta instead of ScrollView.
     */
    private ChildRectOnScreenHandler childRectHandler;

    public TvScrollView(Context context) {
        super(context);
        focusHelper = new FocusHelper(this);
    }

    public TvScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusHelper = new FocusHelper(this);
        if (isInEditMode()) {
            TvLayoutHelper.init(context);
        }
    }

    public TvScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        focusHelper = new FocusHelper(this);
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
        // The base search result goes through the helper, which decides the returned view.
        return focusHelper.onFocusSearch(focused, direction, super.focusSearch(focused, direction));
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void draw(Canvas canvas) {
        // The helper draws once before and once after the base pass.
        focusHelper.beforeDraw(canvas);
        super.draw(canvas);
        focusHelper.afterDraw(canvas);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return super.verifyDrawable(who) || focusHelper.verifyDrawable(who);
    }

    /**
     * Passes this view and the scroller to ScrollerBinder.
     */
    public void setOverScroller(@NonNull OverScroller overScroller) {
        ScrollerBinder.bind(this, overScroller);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        long now = SystemClock.elapsedRealtime();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP       :
            case KeyEvent.KEYCODE_DPAD_DOWN     :
            case KeyEvent.KEYCODE_SPACE         :
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Example with 100: accepted at 2000 ms, a press at 2100 gives a gap of
                    // exactly 100 and is consumed; one at 2101 passes and updates
                    // lastKeyEventTime. Key-ups skip this check.
                    if (keyRepeatInterval >= 0 && (now - lastKeyEventTime) <= keyRepeatInterval) {
                        return true;
                    }
                    lastKeyEventTime = now;
                }
        }

        // 可滚动 -> 垂直移动焦点 -> 切换空间导航
        if (isContentOverflowing() && event.getAction() == KeyEvent.ACTION_DOWN && !event.isAltPressed()) {
            // Only reached on key-down without Alt while the child is taller than the view.
            View focus = findFocus();
            // Skipped when nothing inside has focus or when this view itself is focused.
            if (focus != null && focus != this) {
                // Stays -1 for space and other keys, so only up and down are redirected.
                int absDirection = -1;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP       :
                        absDirection = FOCUS_UP;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN     :
                        absDirection = FOCUS_DOWN;
                        break;
                }

                // 上&下
                if (absDirection != -1) {
                    // The tag holds the direction for which a previous press stored a next-focus
                    // id. Resetting that id lets FocusFinder search by geometry again.
                    if (focus.getTag(focusTagIdVertical) != null) {
                        // Unboxes the Integer written below; this class stores only FOCUS_UP or
                        // FOCUS_DOWN under this key.
                        switch ((int) focus.getTag(focusTagIdVertical)) {
                            case FOCUS_UP:
                                focus.setNextFocusUpId(-1);
                                focus.setTag(focusTagIdVertical, null);
                                break;
                            case FOCUS_DOWN:
                                focus.setNextFocusDownId(-1);
                                focus.setTag(focusTagIdVertical, null);
                                break;
                        }
                    }

                    // Candidates are searched among this view's descendants, starting from the
                    // focused one.
                    View systemTarget = FocusFinder.getInstance().findNextFocus(this, focus, absDirection);
                    // The helper may keep the system candidate, pick another view, or return null.
                    View target = focusHelper.onFocusSearch(focus, absDirection, systemTarget);
                    // With no answer, focus stays on the current view; with no system candidate
                    // either, nothing is stored and the base class scrolls.
                    target = target != null || systemTarget == null ? target : focus;
                    // No override is stored when both agree, including both null; past this check
                    // target is non-null.
                    if (target != systemTarget) {
                        // An id-less target cannot be referenced by a next-focus id, so only a
                        // warning is logged.
                        if (target.getId() == View.NO_ID) {
                            Log.w("UISDK:TvScrollView", "目标控件必须有id才能在可滚动的情况下控制焦点移动");
                        }
                        else {
                            int nextFocusId = target.getId();
                            switch (absDirection) {
                                case FOCUS_UP:
                                    // The tag records the direction whose id this code set, so the
                                    // next press resets it.
                                    focus.setTag(focusTagIdVertical, FOCUS_UP);
                                    focus.setNextFocusUpId(nextFocusId);
                                    break;
                                case FOCUS_DOWN:
                                    focus.setTag(focusTagIdVertical, FOCUS_DOWN);
                                    focus.setNextFocusDownId(nextFocusId);
                                    break;
                            }
                        }
                    }
                }
            }
        }
        // The base class's focus search honours user-set next-focus ids first, so an id stored
        // above decides the target.
        return super.executeKeyEvent(event);
    }

    private boolean isContentOverflowing() {
        View view = getChildAt(0);
        if (view != null) {
            // Example: height 1080, padding 20 + 20 and child height 1100 give 1080 < 1140, so it
            // overflows. With no child it returns false.
            return (getHeight() < view.getHeight() + getPaddingTop() + getPaddingBottom());
        }
        return false;
    }

    public void setChildRectOnScreenHandler(@NonNull ChildRectOnScreenHandler handler) {
        childRectHandler = handler;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after the base class has updated the scroll position.
        focusHelper.onScrollChanged();
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Without a handler the base ScrollView delta is used; otherwise the handler's value for
        // this view and rectangle.
        return childRectHandler == null ?
                super.computeScrollDeltaToGetChildRectOnScreen(rect) :
                childRectHandler.computeScrollDelta(this, rect);
    }
}
