/*
 * Inflates the restricted layout into this frame and gives both of its buttons one click listener.
 * That listener must tell the buttons apart by view id.
 */
package com.gartera.ui.splash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.gartera.sdk.R;

/**
 * The 18+ gate: the left button enters, the right button exits. It does not end the splash by
 * itself.
 */
public class RestrictedView extends FrameLayout implements AnimatedSplashView {
    private SplashListener listener;

    public RestrictedView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_restricted, this, true);
    }

    public void setOnButtonClickListener(View.OnClickListener l) {
        findViewById(R.id.layout_restricted_button_left).setOnClickListener(l);
        findViewById(R.id.layout_restricted_button_right).setOnClickListener(l);
    }

    @Override
    public void setListener(SplashListener listener) {
        this.listener = listener;
    }

    @Override
    public void startAnimation() {
        // Focus on the left button makes it the default for key input. The listener is then told
        // at once, with no delay, that the animation has ended, while the buttons stay on screen.
        findViewById(R.id.layout_restricted_button_left).requestFocus();
        if (listener != null) {
            listener.onAnimatorEnd();
        }
    }
}
