/*
 * Text view that is its own click listener and posts a new TitleRightMenuClickEvent on the default
 * EventBus for every tap; whatever is registered at that moment receives it.
 */
package com.gartera.mould.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.gartera.bean.event.TitleRightMenuClickEvent;

import de.greenrobot.event.EventBus;

/**
 * The menu at the right of a title bar: a tap posts TitleRightMenuClickEvent for the screen.
 */
public class TitleRightMenuView extends TextView implements View.OnClickListener {
    public TitleRightMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor exists, so the view is created through layout inflation.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new TitleRightMenuClickEvent());
    }
}
