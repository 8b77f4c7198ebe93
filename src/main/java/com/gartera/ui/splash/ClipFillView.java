/*
 * Custom view that reveals a two-layer logo. start() tints both drawables with their colours and
 * resets the fill. startAnimation() then posts a tick every invalidateTime ms that raises step
 * from 1 to STEPS, and onDraw draws the cover clipped to step tenths of the width over the full
 * origin. After the last step the listener hears the end, so with the default 100 ms the reveal
 * takes about one second.
 */
package com.gartera.ui.splash;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Draws the logo in the origin colour, then fills it from left to right with the cover logo in
 * the cover colour, one step per invalidate time.
 */
public class ClipFillView extends View implements AnimatedSplashView {
    private static final int STEPS = 10;
    /**
     * Milliseconds between fill steps; set this before startAnimation.
     */
    private int invalidateTime = 100;
    private int coverColor;
    private int originColor;
    private Drawable origin;
    private Drawable cover;
    private int step;
    private SplashListener listener;

    public ClipFillView(Context context) {
        super(context);
    }

    public void setInvalidateTime(int ms) {
        invalidateTime = ms;
    }

    public void setCoverColor(int colorRes) {
        coverColor = ContextCompat.getColor(getContext(), colorRes);
    }

    public void setOriginColor(int colorRes) {
        originColor = ContextCompat.getColor(getContext(), colorRes);
    }

    public void setOriginBitmap(int drawableRes) {
        // mutate gives this view its own drawable state, so the tint applied in start does not
        // reach other users of the same resource.
        origin = ContextCompat.getDrawable(getContext(), drawableRes).mutate();
    }

    public void setCoverBitmap(int drawableRes) {
        cover = ContextCompat.getDrawable(getContext(), drawableRes).mutate();
    }

    /**
     * Applies the colours and shows the unfilled logo.
     */
    public void start() {
        step = 0;
        if (origin != null) {
            // SRC_IN keeps the drawable's alpha shape and replaces its colours with the tint.
            origin.setColorFilter(originColor, PorterDuff.Mode.SRC_IN);
        }
        if (cover != null) {
            cover.setColorFilter(coverColor, PorterDuff.Mode.SRC_IN);
        }
        invalidate();
    }

    @Override
    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    @Override
    public void startAnimation() {
        // Drops any pending tick first, so a restart does not run two chains at once.
        removeCallbacks(tick);
        step = 0;
        postDelayed(tick, invalidateTime);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step++;
            invalidate();
            // The tick that reaches STEPS draws the full cover and then reports the end instead of
            // posting again.
            if (step < STEPS) {
                postDelayed(this, invalidateTime);
            } else if (listener != null) {
                listener.onAnimatorEnd();
            }
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (origin != null) {
            origin.setBounds(0, 0, w, h);
            origin.draw(canvas);
        }
        // At step 0 only the origin is drawn.
        if (cover != null && step > 0) {
            canvas.save();
            // Uses integer math: a width of 1080 at step 3 clips to 324 px, and at step 10 the
            // clip is the full width.
            canvas.clipRect(0, 0, w * step / STEPS, h);
            cover.setBounds(0, 0, w, h);
            cover.draw(canvas);
            canvas.restore();
        }
    }
}
