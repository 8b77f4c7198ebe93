/*
 * Vertical, centred layout with the logo image above the app name in white 24sp text. The whole
 * layout fades in through a SplashFade, which also reports the end to the listener.
 */
package com.gartera.ui.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartera.sdk.R;

/**
 * The app logo above the app name, fading in.
 */
public class LogoView extends LinearLayout implements AnimatedSplashView {
    /**
     * Fades this layout as a whole, so the logo and the name change alpha together.
     */
    private final SplashFade fade = new SplashFade(this);

    public LogoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView logo = new ImageView(context);
        logo.setImageResource(R.mipmap.splash_logo_origin);
        addView(logo);
        TextView name = new TextView(context);
        name.setText(R.string.app_name);
        name.setTextColor(Color.WHITE);
        name.setTextSize(24);
        addView(name);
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
