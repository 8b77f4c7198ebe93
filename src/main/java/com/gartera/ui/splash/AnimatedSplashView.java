/*
 * Shared contract for splash steps: set the listener first, then start.
 */
package com.gartera.ui.splash;

/**
 * A splash view that plays once and then tells its listener the splash has ended.
 */
public interface AnimatedSplashView {

    void setListener(SplashListener listener);

    void startAnimation();
}
