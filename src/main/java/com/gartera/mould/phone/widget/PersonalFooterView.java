/*
 * Centred text view in the secondary text colour that shows the app name followed by " V" and the
 * current version name from AppConfig.
 */
package com.gartera.mould.phone.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.gartera.config.AppConfig;
import com.gartera.mould.phone.R;

/**
 * The personal list's footer: app name and version. It takes its own clicks, so a tap on it is not
 * a list row click.
 */
public class PersonalFooterView extends TextView {

    public PersonalFooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 16 dp converted to pixels and truncated; e.g. a density of 2.75 gives 44 px on every
        // side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setTextColor(getResources().getColor(R.color.phone_text_secondary));
        setText(context.getString(R.string.app_name) + " V" + AppConfig.getInstance().getNowVersionName());
        setClickable(true);
    }
}
