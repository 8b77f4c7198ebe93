/*
 * Tab layout that turns a design-size text size into pixels with TvScreenConfig.scaleX and gives
 * tabs added afterwards a label of that size. It can also pad the tab views that are already
 * present.
 */
package com.gartera.mould.phone.widget.tvlayout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartera.mould.phone.R;
import com.zalnotix.tvlayout.TvScreenConfig;

/**
 * TabLayout with sizes given in design px (scaled to the screen): a tab text size, and the padding
 * of custom tab views.
 */
public class TvTabLayout extends TabLayout {
    private int textSizePx;

    public TvTabLayout(Context context) {
        super(context);
    }

    public TvTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabTextSize(int size) {
        // The result is scaled and truncated; e.g. 30 with scaleX 1.5 gives 45 px. Only tabs added
        // after this call use it.
        textSizePx = (int) (size * TvScreenConfig.scaleX);
    }

    /**
     * Padding of every tab's view, in px.
     */
    public void setCustomTabOriginSize(int left, int top, int right, int bottom) {
        // The first child is taken to be the tab strip; the values are applied as given, without
        // scaleX, and only to tabs present now.
        ViewGroup strip = (ViewGroup) getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            ViewCompat.setPaddingRelative(strip.getChildAt(i), left, top, right, bottom);
        }
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        // A plain text tab gets a label of the set size; text1 makes the tab fill it with its text.
        if (textSizePx > 0 && tab.getCustomView() == null) {
            TextView label = new TextView(getContext());
            label.setId(android.R.id.text1);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            label.setTextColor(getResources().getColorStateList(R.color.phone_tab_text));
            tab.setCustomView(label);
        }
        super.addTab(tab, position, setSelected);
    }
}
