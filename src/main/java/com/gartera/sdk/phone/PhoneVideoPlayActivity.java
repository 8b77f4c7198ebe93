/*
 * On create, two things start at once. One is the address request, whose first URL goes to a
 * VodDownloader. The other is a page-by-page walk of the favourites list to learn whether this
 * video is in it. The downloader calls back to start playback at its seek position, or to report
 * progress or an error. The MediaController drives this activity as its player, so a seek goes to
 * the downloader rather than straight to the VideoView. A history entry is sent when the download
 * starts. The favourite button stays disabled until the walk or a toggle reply sets its state.
 */
package com.gartera.sdk.phone;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.gartera.bean.response.CollectionHistoryResponse;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.TvUrlResponse;
import com.gartera.bean.response.bean.TvChannelBean;
import com.gartera.bean.response.bean.VideoSourceBean;
import com.gartera.contract.DeviceLicenseContract;
import com.gartera.contract.FavoriteContract;
import com.gartera.g.c.vod.HistoryRequest;
import com.gartera.g.c.vod.VodUrlRequest;
import com.gartera.h.download.BaseVodDownloader;
import com.gartera.h.download.VodDownloader;
import com.gartera.i.presenter.DeviceLicensePresenter;
import com.gartera.i.presenter.FavoritePresenter;
import com.gartera.manager.LocalHttpServer;
import com.gartera.presenter.BasePresenter;
import com.gartera.util.ErrorCodes;

import java.util.List;

/**
 * Plays one VOD video (action com.gartera.action.PHONE_VIDEO_PLAY, extra VideoId): asks for its
 * address, lets VodDownloader fetch it ahead and plays the local copy in a VideoView. A playlist
 * source (vc://<id>) is played through the local server's /vc/<id>. Playing adds the video to the
 * history; the favourite button adds or removes it.
 */
public class PhoneVideoPlayActivity extends BaseSdkPhoneActivity implements BaseVodDownloader.Listener,
        DeviceLicenseContract.View, FavoriteContract.View, MediaController.MediaPlayerControl {
    /**
     * A source with this prefix is not fetched as given: the rest of the string becomes the id in
     * the local server's path.
     */
    private static final String PLAYLIST_SCHEME = "vc://";

    private int videoId;
    private VideoView videoView;
    private TextView statusView;
    private TextView favoriteButton;
    private MediaController controller;
    private VodDownloader downloader;
    private String playUrl;
    private boolean favorite;
    /**
     * The offset of the next favourites page. It grows by each page's size while the video has not
     * been found.
     */
    private int favoriteStart;
    private FavoritePresenter favoritePresenter;
    private DeviceLicensePresenter favoriteToggle;

    /**
     * Holds the ids of its own requests, so onDestroy can cancel the address and history requests
     * in one call.
     */
    private final Requests requests = new Requests();

    /** The address request and the history entry; only the address reply is waited for. */
    private class Requests extends BasePresenter {
        /**
         * Only a reply carrying this id is acted on. The history reply arrives at the same
         * callbacks and is ignored.
         */
        private String urlRequestId;

        void requestUrl() {
            urlRequestId = new VodUrlRequest(videoId, 0).requestVodUrl(this);
            trackRequest(urlRequestId);
        }

        void addHistory() {
            // Sent only after an address has arrived and the download has started, with the
            // current time in seconds.
            trackRequest(new HistoryRequest(videoId, System.currentTimeMillis() / 1000, 1).requestHistory(this));
        }

        @Override
        public void onSuccess(String id, LicListenerResponse response) {
            if (!id.equals(urlRequestId)) return;
            TvUrlResponse url = response.getDataObject(TvUrlResponse.class);
            // A missing body or an empty list goes through the downloader error path with code 2,
            // which shows the general error text with that code.
            List<String> urls = url == null ? null : url.getLiveUrl();
            if (urls == null || urls.isEmpty()) {
                PhoneVideoPlayActivity.this.onError(2);
                return;
            }
            // Only the first address is used; any others in the list are ignored.
            startDownload(urls.get(0));
        }

        @Override
        public void onError(String id, int code, LicListenerResponse response) {
            if (!id.equals(urlRequestId)) return;
            // A request error only shows on the status line; nothing here retries it.
            statusView.setText(ErrorCodes.getErrorMessage(PhoneVideoPlayActivity.this, code));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoId = getIntent().getIntExtra("VideoId", 0);
        // Without a VideoId extra (default 0) the screen closes before the layout is set, which is
        // why onPause and onDestroy check their fields for null.
        if (videoId == 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_phone_video_play);
        videoView = (VideoView) findViewById(R.id.play_video);
        statusView = (TextView) findViewById(R.id.play_status);
        favoriteButton = (TextView) findViewById(R.id.play_favorite);
        controller = new MediaController(this);
        // The controller drives this activity, so its seek bar reaches seekTo here and from there
        // the downloader.
        controller.setMediaPlayer(this);
        controller.setAnchorView(videoView);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.show();
            }
        });
        findViewById(R.id.play_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until the add or remove reply, so a second tap cannot
                // send a second toggle; showFavorite enables it again.
                favoriteButton.setEnabled(false);
                if (favorite) {
                    favoriteToggle.removeFavorite(videoId);
                } else {
                    favoriteToggle.addFavorite(videoId);
                }
            }
        });
        // The button starts disabled; the favourites walk decides its first state.
        favoriteButton.setEnabled(false);
        favoritePresenter = new FavoritePresenter(this);
        favoriteToggle = new DeviceLicensePresenter(this);
        // Starts the favourites walk at offset 0; showFavorites continues it page by page.
        favoritePresenter.requestFavorites(0);

        statusView.setText(R.string.play_loading);
        requests.requestUrl();
    }

    private void startDownload(String source) {
        if (source.startsWith(PLAYLIST_SCHEME)) {
            // The local server answers /vc/<id> with the playlist it gets through ChannelUrlCache.
            source = "http://127.0.0.1:" + LocalHttpServer.port + "/vc/" + source.substring(PLAYLIST_SCHEME.length());
        }
        downloader = new VodDownloader(this);
        downloader.setListener(this);
        downloader.setSource(source, 0, 0);
        downloader.startPlayback();
        // The history entry is recorded as soon as the download starts, before playback itself
        // begins.
        requests.addHistory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // videoView is null when onCreate returned early without a VideoId.
        if (videoView != null) videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Any of these may be unset, either because onCreate returned early or because no address
        // arrived.
        if (downloader != null) downloader.release();
        requests.cancelRequests();
        if (favoritePresenter != null) favoritePresenter.cancelRequests();
        if (favoriteToggle != null) favoriteToggle.cancelRequests();
        super.onDestroy();
    }

    // ---- the downloader

    @Override
    public void onStartPlay(String url, long elapsedMs) {
        statusView.setVisibility(View.GONE);
        // The path is set only when the URL changes. A repeat call with the same URL only seeks
        // and starts again.
        if (!url.equals(playUrl)) {
            playUrl = url;
            videoView.setVideoPath(url);
        }
        // The resume position comes from the downloader, not from the VideoView.
        videoView.seekTo(downloader.getSeekPosition());
        videoView.start();
    }

    @Override
    public void onProgress(int percent, int kbPerSecond, long elapsedMs) {
        statusView.setVisibility(View.VISIBLE);
        // The status line is made visible on every update, because onStartPlay hides it.
        statusView.setText(getString(R.string.play_progress, percent, kbPerSecond));
    }

    @Override
    public void onError(int code) {
        statusView.setVisibility(View.VISIBLE);
        // Code 1 shows the timeout text. Any other code is put into the general error text, for
        // example 2 from an empty address reply.
        statusView.setText(code == 1 ? getString(R.string.play_timeout) : getString(R.string.play_error, code));
    }

    // ---- the player controls; a seek goes through the downloader

    @Override
    public void seekTo(int pos) {
        // Before any address has arrived there is no downloader, and a seek is ignored.
        if (downloader == null) return;
        // Playback pauses and the loading text stays up until onStartPlay hides it.
        videoView.pause();
        statusView.setText(R.string.play_loading);
        statusView.setVisibility(View.VISIBLE);
        downloader.seekTo(pos);
    }

    @Override
    public void start() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public int getDuration() {
        return videoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // The buffer shown is the downloader's progress, or 0 before a downloader exists.
        return downloader == null ? 0 : downloader.getProgress();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return videoView.getAudioSessionId();
    }

    // ---- the favourite button: the favourites list tells its state, the toggle changes it

    private void showFavorite(boolean isFavorite) {
        // Every favourite check or toggle ends here. Enabling the button allows the next tap, and
        // the text names the action that tap will take.
        favorite = isFavorite;
        favoriteButton.setEnabled(true);
        favoriteButton.setText(isFavorite ? R.string.play_favorite_remove : R.string.play_favorite_add);
    }

    @Override
    public void showFavorites(CollectionHistoryResponse response) {
        List<VideoSourceBean> page = response == null ? null : response.getVideoData();
        // A missing or empty page ends the walk with "not a favourite".
        if (page == null || page.isEmpty()) {
            showFavorite(false);
            return;
        }
        for (VideoSourceBean video : page) {
            if (video.getVideoId() == videoId) {
                showFavorite(true);
                return;
            }
        }
        // Example: with pages of 20 and a total of 45, the walk asks for offsets 20 and then 40.
        // After the third page favoriteStart is 45, which is not below 45, so the video is not a
        // favourite.
        favoriteStart += page.size();
        if (favoriteStart < response.getTotal()) {
            favoritePresenter.requestFavorites(favoriteStart);
        } else {
            showFavorite(false);
        }
    }

    @Override
    public void showLoadFailure() {
        showFavorite(false);
    }

    @Override
    public void onFavoriteRemoved() {
        showFavorite(false);
    }

    @Override
    public void onFavoriteAdded() {
        showFavorite(true);
    }

    @Override
    public void onRemoveFavoriteFailure(int code) {
        // Re-applies the unchanged state, which re-enables the button and keeps its text.
        showFavorite(favorite);
        Toast.makeText(this, ErrorCodes.getErrorMessage(this, code), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAddFavoriteFailure(int code) {
        // An add failure is handled exactly like a remove failure.
        onRemoveFavoriteFailure(code);
    }

    /**
     * The remaining contract callbacks have no effect on this screen.
     */
    @Override
    public void setLoading(boolean show) {
    }

    @Override
    public void showErrors(List<Integer> messageIds) {
    }

    @Override
    public void onDeleteSuccess() {
    }

    @Override
    public void onDeleteFailure() {
    }

    @Override
    public void showAdded(TvChannelBean channel) {
    }

    @Override
    public void showRemoved(TvChannelBean channel) {
    }

    @Override
    public void showAddError(TvChannelBean channel) {
    }

    @Override
    public void showRemoveError(TvChannelBean channel) {
    }
}
