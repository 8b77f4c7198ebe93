/*
 * Drives a view's alpha up from 0 over STEPS posted runs, then tells the listener that the splash
 * has ended.
 */
package com.gartera.ui.splash;

import android.view.View;

/**
 * Fades a splash view in over a fixed time, in steps, then tells its listener the splash has ended.
 */
class SplashFade implements Runnable {
    private static final int SHOW_TIME = 2000;
    private static final int STEPS = 10;
    private final View view;
    private SplashListener listener;
    private int step;

    SplashFade(View view) {
        this.view = view;
    }

    void setListener(SplashListener listener) {
        this.listener = listener;
    }

    void start() {
        step = 0;
        view.setAlpha(0f);
        view.post(this);
    }

    @Override
    public void run() {
        step++;
        // Alpha rises by 0.2 per step and caps at 1 from step 5 on, so the view is fully shown
        // halfway through.
        view.setAlpha(Math.min(1f, step * 2f / STEPS));
        if (step < STEPS) {
            // The first run is posted at once and the rest come 200 ms apart, so the end is
            // reported about 1.8 s after start.
            view.postDelayed(this, SHOW_TIME / STEPS);
        } else if (listener != null) {
            listener.onAnimatorEnd();
        }
    }
}
