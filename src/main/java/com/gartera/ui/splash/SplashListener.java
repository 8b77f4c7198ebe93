/*
 * A single callback telling the listener that a splash step has finished.
 */
package com.gartera.ui.splash;

public interface SplashListener {

    void onAnimatorEnd();
}
