/*
 * VideoView subclass with the code and XML constructors and no behaviour of its own.
 */
package com.gartera.ui.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The live TV player view.
 */
public class LiveTvVideoView extends VideoView {

    public LiveTvVideoView(Context context) {
        super(context);
    }

    public LiveTvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
