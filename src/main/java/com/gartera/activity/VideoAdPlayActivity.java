/*
 * Full-screen ad player for one Ad2 passed as the PARAM extra. File names with a video extension
 * play in a VideoView, and anything else is shown as an image for 10 seconds. A countdown timer
 * shows the remaining seconds, allows Back only after 5 seconds have passed, and closes the screen
 * when it ends; playback completion or an error also closes it. Enter, or a click on the ad, opens
 * the ad through Ad2Manager, and Enter also closes the player. Every exit goes through
 * finishPlayback, which stops the timer.
 */
package com.gartera.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lordara.base.debug.logger.Logger;
import com.gartera.bean.data.Ad2;
import com.gartera.ad.Ad2Manager;
import com.gartera.ad.AdLogManager;
import com.gartera.util.ImageLoader;
import com.gartera.sdk.R;

import java.io.File;
import java.util.regex.Pattern;

public class VideoAdPlayActivity extends AppCompatActivity {

    private TextView timeText;

    private Ad2 ad;
    /**
     * False until the timer has run for 5 seconds. For a video there is no timer until the player
     * is prepared, so Back is ignored until then.
     */
    private boolean canExit;
    private CountDownTimer countDownTimer;

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            finishPlayback();
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            finishPlayback();
            return false;
        }
    };

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            // The countdown matches the clip length once that length is known; any earlier timer
            // is cancelled so that only one timer drives the label and the exit.
            long duration = mediaPlayer.getDuration();
            if (countDownTimer != null) countDownTimer.cancel();
            countDownTimer = new AdCountDownTimer(duration);
            countDownTimer.start();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ad_play);
        timeText = (TextView) findViewById(R.id.tv_ad_time);

        ad = (Ad2) getIntent().getSerializableExtra("PARAM");
        // Without an ad nothing is logged or shown, and the activity closes at once.
        if (ad == null) {
            Logger.log("#VideoAdPlayActivity", "参数为空,退出");
            finishPlayback();
            return;
        }
        Logger.log("#VideoAdPlayActivity", "ad = " + ad.name);
        AdLogManager.getInstance().sendLog(ad.id, 1);
        canExit = false;

        if (isVideoAd(ad)) {
            playVideoAd(ad);
        } else {
            showImageAd(ad);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_NUMPAD_ENTER == keyCode) {
                // The null check covers the case where onCreate closed early because no ad was
                // passed.
                if (ad != null) {
                    Ad2Manager.getInstance().showAd(this, ad);
                    finishPlayback();
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (!canExit) {
            return;
        }
        super.onBackPressed();
    }

    private void showImageAd(final Ad2 ad) {
        ImageView imageView = (ImageView) findViewById(R.id.iv_load_ad);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Ad2Manager.getInstance().showAd(VideoAdPlayActivity.this, ad);
            }
        });
        ImageLoader.loadAdImage(this, ad, imageView);
        countDownTimer = new AdCountDownTimer(10000);
        countDownTimer.start();
    }

    private boolean isVideoAd(Ad2 ad) {
        // find() with a leading .* accepts the extension anywhere in pic and in any case: a name
        // ending in .mp4 matches, and so does one containing .Mp4 followed by more text.
        Pattern pattern = Pattern.compile(".*\\.(MOV|ASF|AVI|FLV|MP4)", Pattern.CASE_INSENSITIVE);
        return pattern.matcher(ad.pic).find();
    }

    private void finishPlayback() {
        if (countDownTimer != null) countDownTimer.cancel();
        finish();
        // Zero animations, so the screen disappears without a transition.
        overridePendingTransition(0, 0);
    }

    private void playVideoAd(final Ad2 ad) {
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        File adFile = Ad2Manager.getInstance().getAdFile(ad);
        // A downloaded copy is preferred; otherwise the pic value is turned into a remote URL and
        // streamed.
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
                Ad2Manager.getInstance().showAd(VideoAdPlayActivity.this, ad);
            }
        });
        videoView.start();
    }

    private class AdCountDownTimer extends CountDownTimer {

        private long totalMillis;

        public AdCountDownTimer(long millisInFuture) {
            // Ticks every second; totalMillis keeps the starting length so the elapsed time can be
            // worked out on each tick.
            super(millisInFuture, 1000);
            totalMillis = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds rounded down: 4999 ms left reads 4 S. With a 10000 ms timer,
            // that same tick means 5001 ms have passed, so canExit becomes true.
            int second = (int) (millisUntilFinished / 1000);
            String label = second + "\tS";
            timeText.setText(label);
            if (!canExit && (totalMillis - millisUntilFinished) >= 5000) {
                canExit = true;
            }
        }

        @Override
        public void onFinish() {
            finishPlayback();
        }
    }
}
