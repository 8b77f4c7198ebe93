/*
 * Horizontal title bar in the primary colour, inflated from layout_title_view. Its back icon
 * finishes the hosting Activity, and its text is set through setTitle. setBackIcon swaps the icon
 * and makes both the icon and its back text visible.
 */
package com.gartera.mould.phone.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartera.mould.phone.R;

/**
 * A screen title bar: a back icon that closes the screen, and the title.
 */
public class TitleView extends LinearLayout {
    private final ImageView backView;
    private final TextView titleText;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.phone_primary);
        LayoutInflater.from(context).inflate(R.layout.layout_title_view, this, true);
        backView = (ImageView) findViewById(R.id.title_view_back);
        titleText = (TextView) findViewById(R.id.title_view_text);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the context is not an Activity, such as a wrapped context, the tap does
                // nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setBackIcon(int drawableRes) {
        backView.setImageResource(drawableRes);
        backView.setVisibility(VISIBLE);
        // The back text view is looked up on each call, and it becomes visible together with the
        // icon.
        findViewById(R.id.title_view_back_text).setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitle(String title, int color) {
        titleText.setText(title);
        // color is an ARGB value, not a resource id.
        titleText.setTextColor(color);
    }
}
