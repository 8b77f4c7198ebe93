/*
 * Frame with a centred ProgressBar that reports its end a fixed 2000 ms after startAnimation.
 */
package com.gartera.ui.splash;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner shown for a fixed time.
 */
public class SplashLoadingView extends FrameLayout implements AnimatedSplashView {
    private static final int SHOW_TIME = 2000;
    private SplashListener listener;

    public SplashLoadingView(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    @Override
    public void startAnimation() {
        // Each call posts its own runnable and none is cancelled, so two calls report the end
        // twice. The listener is read when the delay expires, not when the runnable is posted.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAnimatorEnd();
                }
            }
        }, SHOW_TIME);
    }
}
