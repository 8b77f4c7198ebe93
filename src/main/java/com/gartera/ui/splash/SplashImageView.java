/*
 * ImageView that crops its image to fill the view and hands the fade and the end report to a
 * SplashFade. The caller sets the image.
 */
package com.gartera.ui.splash;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows the splash image, fading it in, for a fixed time.
 */
public class SplashImageView extends ImageView implements AnimatedSplashView {
    private final SplashFade fade = new SplashFade(this);

    public SplashImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setListener(SplashListener listener) {
        fade.setListener(listener);
    }

    @Override
    public void startAnimation() {
        fade.start();
    }
}
