package com.gartera.ui.splash;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows the splash image, fading it in, for a fixed time.
 */
public class SplashImageView extends ImageView implements AnimatedSplashView {
    private static final int SHOW_TIME = 2000;
    private static final int STEPS = 10;
    private SplashListener listener;
    private int step;

    public SplashImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    @Override
    public void startAnimation() {
        step = 0;
        setAlpha(0f);
        post(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step++;
            setAlpha(Math.min(1f, step * 2f / STEPS));
            if (step < STEPS) {
                postDelayed(this, SHOW_TIME / STEPS);
            } else if (listener != null) {
                listener.onAnimatorEnd();
            }
        }
    };
}
