/*
 * Shows one full-screen ad of the type given in the "adType" extra. The ad is chosen by
 * Ad2Manager. Ads whose pic ends in a video extension play in a VideoView, using the local file
 * when one exists. Ads with an image extension show an image for 5 seconds. In both cases a
 * SkipCountdown ticks once per second into timeText and closes the screen at the end. Any failure
 * to find or show an ad also closes the screen, and finishActivity is the shared exit that stops
 * the timer.
 */
package com.gartera.sdk.phone;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.gartera.ad.Ad2Manager;
import com.gartera.ad.AdLogManager;
import com.gartera.bean.data.Ad2;
import com.gartera.util.ImageLoader;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public class PhoneAdVideoPlayActivity extends AppCompatActivity {
    /**
     * Set on the first onStart, so any later onStart is treated as a return to the screen.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    private TextView timeText;
    private CountDownTimer countDownTimer;
    private boolean isImageAd;
    
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            finishActivity();
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            finishActivity();
            // Returning false lets the player also report completion, which calls finishActivity a
            // second time.
            return false;
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The duration is in milliseconds, so the countdown lasts the whole video.
            long duration = mp.getDuration();
            countDownTimer = new SkipCountdown(duration);
            countDownTimer.start();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_video_play);

        timeText = (TextView) findViewById(R.id.tv_ad_time);

        // 0 is both the default for a missing extra and a value that closes the screen at once.
        int adType = getIntent().getIntExtra("adType", 0);
        if (adType == 0) {
            finishActivity();
            return;
        }

        Ad2 ad = Ad2Manager.getInstance().pickAd(adType);
        if (ad == null) {
            finishActivity();
            return;
        }

        // Log code 1 is sent as soon as an ad is picked, before it is known whether the ad can be
        // shown.
        AdLogManager.getInstance().sendLog(ad.id, 1);

        // The video check runs first. The patterns match an extension anywhere in ad.pic, so
        // "clip.mp4" plays as video, "a.PNG" shows as an image, and "a.txt" closes the screen.
        if (isVideo(ad)) {
            isImageAd = false;
            playVideo(ad);
        } else if (isImage(ad)) {
            isImageAd = true;
            showImage(ad);
        } else {
            finish();
        }
    }

    private boolean isImage(Ad2 ad) {
        return Pattern.compile(".*\\.(JPG|JPEG|PNG|GIF)", Pattern.CASE_INSENSITIVE).matcher(ad.pic).find();
    }

    private boolean isVideo(Ad2 ad) {
        return Pattern.compile(".*\\.(MOV|ASF|AVI|FLV|MP4)", Pattern.CASE_INSENSITIVE).matcher(ad.pic).find();
    }

    private void playVideo(final Ad2 ad) {
        VideoView videoView = (VideoView) findViewById(R.id.video_view);

        File adFile = Ad2Manager.getInstance().getAdFile(ad);
        // A local copy of the ad is preferred. Otherwise the video streams from ad.pic's URL.
        if (adFile.exists()) {
            videoView.setVideoURI(Uri.parse(adFile.getAbsolutePath()));
        } else {
            videoView.setVideoURI(Uri.parse(ImageLoader.buildUrl(ad.pic)));
        }

        videoView.setOnCompletionListener(completionListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnPreparedListener(preparedListener);

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ad2Manager.getInstance().showAd(PhoneAdVideoPlayActivity.this, ad);
            }
        });
        videoView.start();
    }

    private void showImage(final Ad2 ad) {
        ImageView imageView = (ImageView) findViewById(R.id.iv_load_ad);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ad2Manager.getInstance().showAd(PhoneAdVideoPlayActivity.this, ad);
            }
        });
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        ImageLoader.loadAdImage(this, ad, imageView);

        // Image ads count down a fixed 5000 ms, with ticks about one second apart.
        countDownTimer = new SkipCountdown(5000);
        countDownTimer.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A second onStart means the user came back, for example after a click opened the ad
        // target, and the ad is not shown again.
        if (started.get()) {
            finishActivity();
        } else {
            started.set(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored for image ads; timeText is their only manual way out.
        if (isImageAd) {
            return;
        }
        super.onBackPressed();
    }

    private void finishActivity() {
        // Cancelling stops later ticks from calling finishActivity or updating text after the
        // screen is closing.
        if (countDownTimer != null) countDownTimer.cancel();
        finish();
        // Passing 0 for both animations turns off the closing transition.
        overridePendingTransition(0, 0);
    }

    private class SkipCountdown extends CountDownTimer {
        public SkipCountdown(long millisInFuture) {
            super(millisInFuture, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down, e.g. 4999 ms shows 4. The activity closes on the
            // tick that reaches 0, or in onFinish when no tick falls under a second.
            int curSecond = (int) (millisUntilFinished / 1000);
            // The text below is still set after this call, on a screen that is already finishing.
            if (curSecond == 0) {
                finishActivity();
            }
            String text = curSecond + "\tS";
            if (isImageAd) {
                // Only image ads append the skip label, since only for them does a click on
                // timeText close the screen.
                text += "\t\t跳过";
                timeText.setText(text);
            } else {
                timeText.setText(text);
            }
        }

        @Override
        public void onFinish() {
            finishActivity();
        }
    };



}
