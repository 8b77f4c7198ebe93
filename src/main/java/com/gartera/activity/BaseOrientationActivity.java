/*
 * Base activity that applies the configured language to its context and creates an
 * OrientationSensor that reports back through requestOrientation. The sensor is created in
 * onCreate and stopped in onDestroy. A request only switches between the two landscape
 * orientations, and it is ignored unless the activity is already landscape.
 */
package com.gartera.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.gartera.config.LanguageManager;
import com.gartera.listener.OrientationListener;
import com.gartera.manager.OrientationSensor;

public class BaseOrientationActivity extends AppCompatActivity implements OrientationListener {
    protected OrientationSensor orientationHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.getInstance().initLanguage();
        orientationHelper = new OrientationSensor(this, this);
    }

    @Override
    protected void onDestroy() {
        if (orientationHelper != null) {
            orientationHelper.stopListening();
        }
        super.onDestroy();
    }

    public boolean isLandscape() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    @Override
    public void requestOrientation(int orientation) {
        // For example, while locked to LANDSCAPE a REVERSE_LANDSCAPE request flips the screen, but
        // a PORTRAIT request, or any request while in portrait, is dropped.
        if (isLandscape() && (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
            setRequestedOrientation(orientation);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base class receives the context that LanguageManager returns for newBase, while
        // onCreate calls initLanguage again without a context.
        super.attachBaseContext(LanguageManager.getInstance().initLanguage(newBase));
    }
}
