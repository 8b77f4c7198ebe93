/*
 * Full-size image with a countdown label in the top end corner. showAd rejects an ad without a
 * picture; otherwise it loads and logs the ad, then counts SHOW_SECONDS down at one tick per
 * second. Reaching zero, or a phone tap on the label, calls finishAd, which reports onStartAdShown
 * with "countdown" or "skip". A tap on the image that Ad2Manager opens stops the countdown and
 * reports onAdClicked instead; nothing here restarts the countdown.
 */
package com.gartera.ui.splash;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartera.ad.Ad2Manager;
import com.gartera.ad.AdLogManager;
import com.gartera.bean.data.Ad2;
import com.gartera.sdk.R;
import com.gartera.util.ImageLoader;

/**
 * The splash ad: the ad image with a countdown. A tap on the image opens the ad; on a phone a tap
 * on the countdown skips it. The listener hears when the ad has been shown to its end.
 */
public class SplashAdView extends FrameLayout {
    /**
     * Ticks come one second apart, so a shown ad ends about five seconds after showAd.
     */
    private static final int SHOW_SECONDS = 5;

    public interface AdEventListener {
        void onAdClicked();

        void onStartAdShown(String where);
    }

    private final ImageView imageView;
    private final TextView countdownText;
    private AdEventListener listener;
    /**
     * Decides both the label text and whether a tap on the label skips. Set it before showAd,
     * because the first label is drawn there.
     */
    private boolean phone;
    private int secondsLeft;
    private Ad2 ad;

    public SplashAdView(Context context) {
        this(context, null);
    }

    public SplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        countdownText = new TextView(context);
        countdownText.setTextColor(Color.WHITE);
        countdownText.setBackgroundResource(R.drawable.splash_ad_skip_bg);
        // Eight dp converted to pixels. At density 2 this is 16, giving 32 px side padding and a
        // 64 px top margin.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        countdownText.setPadding(pad * 2, pad, pad * 2, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.setMargins(pad * 2, pad * 4, pad * 2, 0);
        addView(countdownText, lp);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap that opens the ad's screen stops the countdown; the splash goes on when it closes.
                if (ad == null || !Ad2Manager.getInstance().showAd(getContext(), ad)) {
                    return;
                }
                removeCallbacks(tick);
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        countdownText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (phone) {
                    finishAd("skip");
                }
            }
        });
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void setPhone(boolean phone) {
        this.phone = phone;
    }

    /**
     * @return false when there is nothing to show, so nothing to wait for
     */
    public boolean showAd(Ad2 ad) {
        // When this returns false, no countdown starts and no end is ever reported.
        if (ad == null || ad.pic == null || ad.pic.isEmpty()) {
            return false;
        }
        this.ad = ad;
        setVisibility(VISIBLE);
        ImageLoader.loadAdImage(getContext(), ad, imageView);
        AdLogManager.getInstance().sendLog(ad.id, 1);
        secondsLeft = SHOW_SECONDS;
        updateCountdown();
        postDelayed(tick, 1000);
        return true;
    }

    private void updateCountdown() {
        countdownText.setText(getContext().getString(phone ? R.string.splash_ad_skip : R.string.splash_ad_seconds, secondsLeft));
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            // Counting from 5, the fifth tick reaches 0 and ends the ad rather than showing 0.
            if (secondsLeft <= 0) {
                finishAd("countdown");
            } else {
                updateCountdown();
                postDelayed(this, 1000);
            }
        }
    };

    private void finishAd(String where) {
        // Removing the tick first keeps a skip from being followed by a countdown end.
        removeCallbacks(tick);
        // Clearing ad makes the end report fire once per shown ad. With no listener, ad stays set
        // and nothing is reported.
        if (ad != null && listener != null) {
            ad = null;
            listener.onStartAdShown(where);
        }
    }
}
