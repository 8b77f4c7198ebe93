/*
 * A HorizontalScrollView that shares the FocusHelper delegation of the other Tv layouts and adds
 * key handling. Left, right and space key-downs arriving within keyRepeatInterval of the last
 * accepted one are swallowed. When the content is wider than the view, a left or right press first
 * asks FocusFinder and the helper where focus should go; if they differ, the chosen view's id is
 * written into the focused view's next-focus id and tagged so the next press undoes it, and then
 * the base class handles the event. Scroll changes are reported to the helper, and an optional
 * handler can replace the scroll-into-view delta.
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
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

public class TvHorizontalScrollView extends HorizontalScrollView {
    private FocusHelper          focusHelper;
    /**
     * Milliseconds; a key-down whose gap since the last accepted one is at most this is dropped. A
     * negative value turns throttling off.
     */
    private long keyRepeatInterval = 100;
    /**
     * elapsedRealtime of the last key-down that passed the throttle.
     */
    private long lastKeyEventTime;
    /**
     * View-tag key under which a focused child records FOCUS_LEFT or FOCUS_RIGHT for the
     * next-focus id this class set on it.
     */
    private static final int focusTagIdHorizontal = R.id.uisdk_tvlayout_focus_tag_id_horizontal;
    /**
     * Null until set; once set it replaces the base computation of the scroll-into-view delta.
     */
    private ChildRectOnScreenHandler childRectHandler;

    public TvHorizontalScrollView(Context context) {
        super(context);
        focusHelper = new FocusHelper(this);
    }

    public TvHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusHelper = new FocusHelper(this);
        if (isInEditMode()) {
            TvLayoutHelper.init(context);
        }
    }

    public TvHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The helper receives the base search result and its answer is returned.
        return focusHelper.onFocusSearch(focused, direction, super.focusSearch(focused, direction));
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void draw(Canvas canvas) {
        // Helper calls bracket the base draw.
        focusHelper.beforeDraw(canvas);
        super.draw(canvas);
        focusHelper.afterDraw(canvas);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return super.verifyDrawable(who) || focusHelper.verifyDrawable(who);
    }

    /**
     * Hands this view and the given scroller to ScrollerBinder.
     */
    public void setOverScroller(@NonNull OverScroller overScroller) {
        ScrollerBinder.bind(this, overScroller);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        long now = SystemClock.elapsedRealtime();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT     :
            case KeyEvent.KEYCODE_DPAD_RIGHT    :
            case KeyEvent.KEYCODE_SPACE         :
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Example with 100: an accepted press at 5000 ms and the next at 5080 give a
                    // gap of 80, so the event is consumed without reaching the base class; one at
                    // 5101 passes and becomes the new lastKeyEventTime. Key-ups are not throttled.
                    if (keyRepeatInterval >= 0 && (now - lastKeyEventTime) <= keyRepeatInterval) {
                        return true;
                    }
                    lastKeyEventTime = now;
                }
        }

        // 可滚动 -> 水平移动焦点 -> 切换空间导航
        if (isContentOverflowing() && event.getAction() == KeyEvent.ACTION_DOWN && !event.isAltPressed()) {
            // Reached only for a key-down without Alt while the child overflows; in every other
            // case the event goes straight to the base class.
            View focus = findFocus();
            // Nothing to redirect when no descendant has focus or this view itself holds it.
            if (focus != null && focus != this) {
                // Stays -1 for space and other keys, so only left and right reach the redirect
                // logic.
                int absDirection = -1;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT     :
                        absDirection = FOCUS_LEFT;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT    :
                        absDirection = FOCUS_RIGHT;
                        break;
                }

                // 左&右
                if (absDirection != -1) {
                    // The tag holds the direction for which an earlier press stored a next-focus
                    // id here. That id is reset, so FocusFinder below searches by geometry
                    // instead of following a stale id.
                    if (focus.getTag(focusTagIdHorizontal) != null) {
                        // Unboxes the Integer stored below; this class writes only FOCUS_LEFT or
                        // FOCUS_RIGHT under this key.
                        switch ((int) focus.getTag(focusTagIdHorizontal)) {
                            case FOCUS_LEFT:
                                focus.setNextFocusLeftId(-1);
                                focus.setTag(focusTagIdHorizontal, null);
                                break;
                            case FOCUS_RIGHT:
                                focus.setNextFocusRightId(-1);
                                focus.setTag(focusTagIdHorizontal, null);
                                break;
                        }
                    }

                    // The search root is this view, so candidates are limited to its descendants.
                    View systemTarget = FocusFinder.getInstance().findNextFocus(this, focus, absDirection);
                    // The helper gets the system candidate and may return it, another view, or
                    // null.
                    View target = focusHelper.onFocusSearch(focus, absDirection, systemTarget);
                    // A null answer keeps focus on the current view; with no system candidate
                    // either, nothing is stored and the base class scrolls.
                    target = target != null || systemTarget == null ? target : focus;
                    // Equal views, both null included, need no override. target cannot be null
                    // past this check, since null is only kept when systemTarget is null too.
                    if (target != systemTarget) {
                        // A next-focus id can only point at a view that has an id; without one
                        // nothing is stored and the event falls through unchanged.
                        if (target.getId() == View.NO_ID) {
                            Log.w("UISDK:TvH_ScrollView", "目标控件必须有id才能在可滚动的情况下控制焦点移动");
                        }
                        else {
                            int nextFocusId = target.getId();
                            switch (absDirection) {
                                case FOCUS_LEFT:
                                    // The tag marks the direction whose id is set here, so the
                                    // next press clears it instead of reusing it.
                                    focus.setTag(focusTagIdHorizontal, FOCUS_LEFT);
                                    focus.setNextFocusLeftId(nextFocusId);
                                    break;
                                case FOCUS_RIGHT:
                                    focus.setTag(focusTagIdHorizontal, FOCUS_RIGHT);
                                    focus.setNextFocusRightId(nextFocusId);
                                    break;
                            }
                        }
                    }
                }
            }
        }
        // The base class's focus search reads user-set next-focus ids first, so an id stored above
        // steers where focus lands.
        return super.executeKeyEvent(event);
    }

    private boolean isContentOverflowing() {
        View view = getChildAt(0);
        if (view != null) {
            // Example: width 1920, padding 40 + 40 and child width 2000 give 1920 < 2080, so it
            // overflows. With no child there is nothing to scroll.
            return (getWidth() < view.getWidth() + getPaddingLeft() + getPaddingRight());
        }
        return false;
    }

    public void setChildRectOnScreenHandler(@NonNull ChildRectOnScreenHandler handler) {
        childRectHandler = handler;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The helper is told after the base class has updated the scroll position.
        focusHelper.onScrollChanged();
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // The handler receives this view and the rectangle, and its delta is used in place of the
        // base result.
        return childRectHandler == null ?
                super.computeScrollDeltaToGetChildRectOnScreen(rect) :
                childRectHandler.computeScrollDelta(this, rect);
    }
}
