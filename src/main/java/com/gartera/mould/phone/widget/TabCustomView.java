/*
 * Centred text view for a custom tab; phone_tab_text is a colour state list, so the text colour
 * follows the view's state.
 */
package com.gartera.mould.phone.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.gartera.mould.phone.R;

/**
 * A tab's label; its colour follows the tab's selected state.
 */
public class TabCustomView extends TextView {

    public TabCustomView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColorStateList(R.color.phone_tab_text));
    }

    public void setTabName(String name) {
        setText(name);
    }
}
