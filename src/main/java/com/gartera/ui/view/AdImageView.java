/*
 * ImageView that holds one ad and asks Ad2Manager to show it when clicked.
 */
package com.gartera.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.gartera.ad.Ad2Manager;
import com.gartera.bean.data.Ad2;

/**
 * An ad image; a click opens the ad.
 */
public class AdImageView extends ImageView {
    private Ad2 ad;

    public AdImageView(Context context) {
        this(context, null);
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before setAdBean, or after it was given null, do nothing. The result of
                // showAd is not used.
                if (ad != null) {
                    Ad2Manager.getInstance().showAd(getContext(), ad);
                }
            }
        });
    }

    public void setAdBean(Ad2 ad) {
        this.ad = ad;
    }
}
