/*
 * Runs the live TV screen. Channel-list events fill the category rows, with the favourites group
 * always added last, and a click on a channel plays it. Playing follows a fixed chain: play()
 * closes and reports the previous channel, TvUrlPresenter fetches the URL list, onUrl() reads it
 * from TvUrlStore and starts a VodDownloader, and onStartPlay gives the resulting play URL to the
 * video view. The fields channel, urls, playStart and playError describe the current play session
 * and feed the close and switch reports. Every async answer checks its channel id against channel,
 * so late answers for a channel already left are dropped.
 */
package com.gartera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartera.adapter.ChannelAdapter;
import com.gartera.bean.data.IdData;
import com.gartera.bean.event.LoadChannelDataErrorEvent;
import com.gartera.bean.event.LoadChannelDataFinishEvent;
import com.gartera.bean.event.PlayErrorEvent;
import com.gartera.bean.event.UnlockSuccessEvent;
import com.gartera.bean.report.ReportPreroll;
import com.gartera.bean.report.UdpTvChannel;
import com.gartera.bean.report.UdpTvClose;
import com.gartera.bean.report.UdpTvCollection;
import com.gartera.bean.response.ChannelListResponse;
import com.gartera.bean.response.CollectionHistoryResponse;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.TvUrlResponse;
import com.gartera.bean.response.bean.TvChannelBean;
import com.gartera.bean.response.bean.TvTypeBean;
import com.gartera.bean.response.bean.TvTypeContent;
import com.gartera.config.AppConfig;
import com.gartera.contract.FavoriteContract;
import com.gartera.contract.live.EpgContract;
import com.gartera.g.c.live.CollectionListRequest;
import com.gartera.h.download.BaseVodDownloader;
import com.gartera.h.download.VodDownloader;
import com.gartera.i.epg.EpgPresenter;
import com.gartera.manager.FavoriteRepository;
import com.gartera.manager.ReportManager;
import com.gartera.manager.TvPlayTimeCheckManager;
import com.gartera.manager.cache.EpgStore;
import com.gartera.manager.channel.ChannelListCache;
import com.gartera.manager.channel.TvUrlStore;
import com.gartera.presenter.BasePresenter;
import com.gartera.presenter.FavoritePresenter;
import com.gartera.presenter.HistoryPresenter;
import com.gartera.presenter.LiveTvPresenter;
import com.gartera.presenter.TvUrlPresenter;
import com.gartera.report.ReportHelper;
import com.gartera.sdk.R;
import com.gartera.sdk.phone.activity.UnlockedActivity;
import com.gartera.status.LiveTvPlayStatus;
import com.gartera.status.LiveTvStatus;
import com.gartera.ui.widget.live.LiveTvVideoView;
import com.gartera.util.ErrorCodes;
import com.gartera.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * The live TV screen (com.watch.common.TV_HOME_START): the channel categories of the channel list
 * plus the favourites group, the chosen channel played through the P2P downloader, and its
 * programme guide. A long press on a channel adds or removes it as a favourite. A locked category
 * shows its channels only once the child lock is open.
 */
public class TvHomeActivity extends BaseTvActivity implements EpgContract.View, FavoriteContract.View,
        BaseVodDownloader.Listener {
    private ListView typeList;
    private ListView channelList;
    private LiveTvVideoView videoView;
    private TextView messageView;
    private ChannelAdapter channelAdapter;
    private ArrayAdapter<String> typeAdapter;
    private ArrayAdapter<String> epgAdapter;
    /**
     * The rows in the order typeAdapter shows them: the server's categories, then favorites. An
     * index into this list is therefore a row position in typeList.
     */
    private final List<TvTypeBean> types = new ArrayList<>();
    /**
     * The one favourites group, kept across list reloads and refilled in place by fillFavorites.
     * It is compared by identity (type == favorites) to tell its row apart.
     */
    private final TvTypeBean favorites = new TvTypeBean();
    /**
     * Position in types of the category shown. It survives list reloads, and showChannels falls
     * back to 0 when the new list is too short.
     */
    private int typeIndex;

    private LiveTvPresenter liveTvPresenter;
    private EpgPresenter epgPresenter;
    private FavoritePresenter favoritePresenter;
    private HistoryPresenter historyPresenter;
    private TvUrlPresenter urlPresenter;
    /**
     * Set in loadFavorites, which onCreate always calls, so onDestroy cancels it without a null
     * check.
     */
    private BasePresenter collectionPresenter;
    private VodDownloader downloader;

    /**
     * The channel playing or loading, or null before the first click. Async answers compare their
     * channel id against it.
     */
    private TvChannelBean channel;
    /**
     * Name of the category the current channel was started from. The next UdpTvChannel report
     * sends it as the previous category.
     */
    private String channelSort;
    /**
     * Reset to an empty list on each play, so reports made before onUrl never carry the previous
     * channel's URLs.
     */
    private List<String> urls;
    /**
     * Wall-clock ms when the current channel was chosen; close reports measure duration from it.
     */
    private long playStart;
    /**
     * Whether the current channel hit an error. It is sent with the switch to the next channel and
     * then reset.
     */
    private boolean playError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_home);
        typeList = (ListView) findViewById(R.id.tv_home_types);
        channelList = (ListView) findViewById(R.id.tv_home_channels);
        videoView = (LiveTvVideoView) findViewById(R.id.tv_home_video);
        messageView = (TextView) findViewById(R.id.tv_home_message);

        typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        typeList.setAdapter(typeAdapter);
        typeList.setOnItemClickListener((parent, view, position, id) -> showType(position));
        channelAdapter = new ChannelAdapter(this);
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener((parent, view, position, id) -> {
            TvChannelBean ch = channelAt(position);
            if (ch != null) play(ch);
        });
        // Returns true, consuming the long press, only when the row held a channel.
        channelList.setOnItemLongClickListener((parent, view, position, id) -> {
            TvChannelBean ch = channelAt(position);
            if (ch != null) toggleFavorite(ch);
            return ch != null;
        });
        channelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The focused channel's guide for today is fetched ahead into the store, so
                // choosing it is served from the cache.
                TvChannelBean ch = channelAt(position);
                String today = TimeUtil.getCurrentDate();
                if (ch != null && !EpgStore.getInstance().isCached(ch.getId(), today)) {
                    // This is com.gartera.presenter.EpgPresenter, a different class from the type
                    // of the epgPresenter field. No view is passed to it, and the instance is not
                    // kept.
                    new com.gartera.presenter.EpgPresenter(ch.getId(), today).loadEpg();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        epgAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.tv_home_epg)).setAdapter(epgAdapter);

        // favorites is built here rather than coming from the server, so its id and localized name
        // are set by hand.
        favorites.setId(TvTypeBean.FAV_LIST);
        favorites.setName(getString(R.string.tv_home_favorites));
        epgPresenter = new EpgPresenter(this);
        favoritePresenter = new FavoritePresenter(this);
        historyPresenter = new HistoryPresenter();
        // onDestroy clears this again, so the singleton does not keep this activity's view.
        TvPlayTimeCheckManager.getInstance().setVideoView(videoView);

        // Starts in LOADING so a message shows until the list arrives. showChannels clears it if
        // no channel has been chosen by then.
        changeStatus(new Status(LiveTvPlayStatus.LOADING, getString(R.string.play_loading)));
        loadFavorites();
        // An already cached list is shown at once; the presenter's later finish event rebuilds the
        // rows from the fresh list.
        if (ChannelListCache.getInstance().hasData()) showChannels();
        liveTvPresenter = new LiveTvPresenter(true);
        liveTvPresenter.start();
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    @Override
    protected void onDestroy() {
        // Presenters and pending requests are stopped before the final report and super.onDestroy,
        // so their callbacks stop reaching this screen.
        liveTvPresenter.stop();
        epgPresenter.release();
        favoritePresenter.cancelRequests();
        collectionPresenter.cancelRequests();
        if (urlPresenter != null) urlPresenter.cancelRequests();
        if (channel != null) {
            // Closing with code 0 and reporting UdpTvClose mirrors what play() does when switching
            // to another channel.
            closeChannel(0);
            ReportHelper.getInstance().report(new UdpTvClose(channel.getName(), channel.getId()));
        }
        TvPlayTimeCheckManager.getInstance().cancel();
        TvPlayTimeCheckManager.getInstance().setVideoView(null);
        super.onDestroy();
    }

    // ---- channel list

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(LoadChannelDataFinishEvent event) {
        showChannels();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(LoadChannelDataErrorEvent event) {
        // An error is shown only when nothing is cached. With a cached list, the screen keeps
        // showing it.
        if (ChannelListCache.getInstance().hasData()) return;
        changeStatus(null);
        // When event.stopped is set, the final failure text is shown; otherwise the running
        // errorCount is put into the message.
        changeStatus(new Status(LiveTvPlayStatus.ERROR, event.stopped ? getString(R.string.tv_home_list_failed)
                : getString(R.string.tv_home_list_error, event.errorCount)));
    }

    /**
     * Rebuilds the rows on each list load: server categories, then favorites refilled against the
     * new channels, then the remembered category is selected again.
     */
    private void showChannels() {
        ChannelListResponse response = ChannelListCache.getInstance().getResponse();
        if (response == null) return;
        types.clear();
        if (response.getList() != null) types.addAll(response.getList());
        types.add(favorites);
        // This must run after the new categories are in types, since it looks up each favourite id
        // among their channels.
        fillFavorites();
        typeAdapter.clear();
        for (TvTypeBean type : types) {
            typeAdapter.add(type.getName());
        }
        // types always holds at least favorites, so 0 is valid. Example: with typeIndex 7 and a
        // new list of 4 categories plus favourites (size 5), row 0 is shown.
        showType(typeIndex < types.size() ? typeIndex : 0);
        // The start-up loading message is cleared only when no channel is loading, so a play in
        // progress keeps its own status.
        if (isStatus(LiveTvPlayStatus.LOADING) && channel == null) changeStatus(null);
    }

    private void showType(int index) {
        // When isOpenLock is true, a locked category is shown like any other.
        if (types.get(index).isLock() && !AppConfig.getInstance().isOpenLock()) {
            // A locked category asks for the child lock; its channels come with the list fetched on UnlockSuccessEvent.
            typeList.setItemChecked(typeIndex, true);
            startActivity(new Intent(this, UnlockedActivity.class));
            return;
        }
        // typeIndex changes only after the lock check has passed.
        typeIndex = index;
        typeList.setItemChecked(index, true);
        channelAdapter.setContents(types.get(index).getTvTypeContentList());
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(UnlockSuccessEvent event) {
        // Asks for the list at once. Its finish event runs showChannels again, now with the lock
        // open.
        liveTvPresenter.requestNow("unlock");
    }

    private TvChannelBean channelAt(int position) {
        // Adapter items are TvTypeContent, and the channel inside one may be null; every caller
        // checks for that.
        return ((TvTypeContent) channelAdapter.getItem(position)).getTvChannelBean();
    }

    // ---- playing

    private void play(TvChannelBean ch) {
        long lastDuration = 0;
        // Closing first means the reported duration covers only the previous channel, and its
        // downloader is released before a new one starts.
        if (channel != null) lastDuration = closeChannel(0);
        // Built before channel and channelSort are overwritten, so it pairs ch with the previous
        // channel, category, play time and playError. On the first play these are "", 0, "", 0 and
        // false.
        ReportHelper.getInstance().report(new UdpTvChannel(ch.getName(), ch.getId(), types.get(typeIndex).getName(), 1,
                channel != null ? channel.getName() : "", channel != null ? channel.getId() : 0,
                channelSort != null ? channelSort : "", lastDuration, playError));
        channel = ch;
        channelSort = types.get(typeIndex).getName();
        urls = Collections.emptyList();
        playError = false;
        playStart = System.currentTimeMillis();
        changeStatus(new Status(LiveTvPlayStatus.LOADING, getString(R.string.play_loading)));
        ReportManager.getInstance().setChannel(ch);
        ReportManager.getInstance().markStart();
        historyPresenter.addHistory(ch.getId());
        epgAdapter.clear();
        epgPresenter.requestEpg(ch.getId());
        TvPlayTimeCheckManager.getInstance().startCheck(ch);

        // Captured so the anonymous presenter can check, when its answer comes, that this channel
        // is still current.
        final int id = ch.getId();
        // A request still pending for an earlier channel is cancelled. Answers that arrive anyway
        // are dropped by the id checks.
        if (urlPresenter != null) urlPresenter.cancelRequests();
        urlPresenter = new TvUrlPresenter(id) {
            @Override
            public void onSuccess(String requestUUID, LicListenerResponse response) {
                super.onSuccess(requestUUID, response);
                // The URLs are not read from response here; onUrl looks them up in TvUrlStore by
                // id after the base handling has run.
                onUrl(id);
            }

            @Override
            public void onError(String requestUUID, int responseCode, LicListenerResponse response) {
                super.onError(requestUUID, responseCode, response);
                if (channel != null && channel.getId() == id) {
                    showPlayError(ErrorCodes.getErrorMessage(TvHomeActivity.this, responseCode));
                }
            }
        };
        urlPresenter.loadUrl();
    }

    private void onUrl(int id) {
        // Ignores answers for a channel that is no longer current.
        if (channel == null || channel.getId() != id) return;
        TvUrlResponse response = TvUrlStore.getInstance().get(id);
        // A missing store entry counts as an empty list, which leads to the no-URL error below
        // instead of a downloader.
        urls = response != null ? response.getLiveUrl() : Collections.<String>emptyList();
        ReportManager.getInstance().reportParser(urls);
        if (urls.isEmpty()) {
            showPlayError(getString(R.string.tv_home_no_url));
            return;
        }
        // Only one downloader exists at a time; the old one is released before its replacement is
        // built.
        if (downloader != null) downloader.release();
        downloader = new VodDownloader(this);
        downloader.setListener(this);
        // Only the first URL is played. The whole list still goes into the parser, open and close
        // reports.
        downloader.setSource(urls.get(0), 0, 0);
        TvPlayTimeCheckManager.getInstance().setPlayerStatus(downloader);
        ReportManager.getInstance().reportPreroll(new ReportPreroll());
        downloader.startPlayback();
    }

    @Override
    public void onStartPlay(String playUrl, long elapsedMs) {
        ReportManager.getInstance().reportOpen(0, urls);
        // The video view opens the URL given by the downloader, not an entry of urls.
        videoView.setVideoPath(playUrl);
        videoView.start();
        // PLAY carries no text, so the message overlay hides.
        changeStatus(new Status(LiveTvPlayStatus.PLAY, null));
    }

    @Override
    public void onProgress(int percent, int kbPerSecond, long elapsedMs) {
        // Only the text changes; the overlay stays visible from the LOADING status until PLAY or
        // an error replaces it.
        messageView.setText(getString(R.string.play_progress, percent, kbPerSecond));
    }

    @Override
    public void onError(int code) {
        ReportManager.getInstance().reportOpen(code, urls);
        // Code 1 gets the timeout text; any other code is shown inside the generic play error
        // text.
        showPlayError(code == 1 ? getString(R.string.play_timeout) : getString(R.string.play_error, code));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(PlayErrorEvent event) {
        // Compared by identity: only an event carrying this exact channel object counts, so stalls
        // for an earlier channel are ignored.
        if (event.channel == null || event.channel != channel) return;
        // A stall is reported as a close with code 1, timed from when the channel was chosen.
        ReportManager.getInstance().reportClose(1, urls, System.currentTimeMillis() - playStart);
        showPlayError(getString(R.string.tv_home_stalled));
    }

    private void showPlayError(String text) {
        // The failure is remembered for the report sent on the next channel switch.
        playError = true;
        stopPlayback();
        changeStatus(null);
        changeStatus(new Status(LiveTvPlayStatus.ERROR, text));
    }

    private void stopPlayback() {
        // The play-time check stops first. Its player status is then cleared, so it keeps no
        // released downloader.
        TvPlayTimeCheckManager.getInstance().cancel();
        if (downloader != null) {
            downloader.release();
            downloader = null;
        }
        TvPlayTimeCheckManager.getInstance().setPlayerStatus(null);
        videoView.stopPlayback();
    }

    /** Ends the current channel and logs its close; returns how long it played (ms). */
    private long closeChannel(int errorCode) {
        // Taken before stopping. Example: chosen at playStart 1 000 000 and closed at 1 045 000,
        // it reports 45 000 ms.
        long duration = System.currentTimeMillis() - playStart;
        stopPlayback();
        ReportManager.getInstance().markEnd();
        ReportManager.getInstance().reportClose(errorCode, urls, duration);
        return duration;
    }

    // ---- programme guide

    @Override
    public void showEpg(int channelId, List programs) {
        // Guides for a channel the user has already left are dropped.
        if (channel == null || channel.getId() != channelId) return;
        epgAdapter.clear();
        // A null list leaves the guide empty rather than showing the error text.
        if (programs == null) return;
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        for (Object p : programs) {
            // Entries that are not maps are skipped; each remaining one becomes a "MM-dd HH:mm
            // name" row.
            if (!(p instanceof Map)) continue;
            Map<?, ?> program = (Map<?, ?>) p;
            Object start = program.get("startTime");
            // startTime is in seconds, hence the factor of 1000, and it is formatted in the device
            // time zone. A missing or non-numeric value gives an empty time.
            String time = start instanceof Number ? format.format(new Date(((Number) start).longValue() * 1000)) : "";
            epgAdapter.add(time + "  " + program.get("name"));
        }
    }

    @Override
    public void showError(Integer channelId) {
        // channelId is boxed and may be null, so it is checked before being unboxed in the
        // comparison.
        if (channel == null || channelId == null || channel.getId() != channelId) return;
        epgAdapter.clear();
        epgAdapter.add(getString(R.string.tv_home_epg_error));
    }

    // ---- favourites

    private void loadFavorites() {
        // Fetches the server's favourite ids once at start, adds each to FavoriteRepository, then
        // rebuilds the favourites row.
        collectionPresenter = new BasePresenter() {
            @Override
            public void onSuccess(String id, LicListenerResponse response) {
                // The payload is read as an IdData array; null leaves the repository as it was.
                IdData[] ids = response.getAesObject(IdData[].class);
                if (ids == null) return;
                for (IdData bean : ids) {
                    FavoriteRepository.getInstance().addFavoriteId(bean.getId());
                }
                refreshFavorites();
            }
        };
        new CollectionListRequest().requestCollectionList(collectionPresenter);
    }

    private boolean isFavorite(int channelId) {
        // A linear search over the repository ids.
        for (IdData bean : FavoriteRepository.getInstance().getFavoriteIds()) {
            if (bean.getId() == channelId) return true;
        }
        return false;
    }

    private void toggleFavorite(TvChannelBean ch) {
        // The presenter makes the server call. The row is rebuilt only in showAdded or
        // showRemoved; a failure only shows a toast.
        if (isFavorite(ch.getId())) {
            favoritePresenter.removeFavorite(ch);
        } else {
            favoritePresenter.addFavorite(ch);
        }
    }

    /** The favourites group: the favourite ids, each as the first channel of the list with that id. */
    private void fillFavorites() {
        // Cleared first so removed favourites drop out; rows follow the repository's id order.
        favorites.clear();
        for (IdData bean : FavoriteRepository.getInstance().getFavoriteIds()) {
            TvChannelBean found = null;
            for (TvTypeBean type : types) {
                // Channels are searched in getReleaseLists, skipping favorites itself and
                // categories without that list.
                if (type == favorites || type.getReleaseLists() == null) continue;
                for (TvChannelBean ch : type.getReleaseLists()) {
                    if (ch.getId() == bean.getId()) {
                        found = ch;
                        break;
                    }
                }
                if (found != null) break;
            }
            // An id with no matching channel in the current list is left out, and it appears once
            // a later list holds it.
            if (found != null) favorites.addChannel(found);
        }
    }

    private void refreshFavorites() {
        fillFavorites();
        // Re-renders only when favourites is the row shown. The bounds check covers favourites
        // loading before any list, when types is still empty.
        if (typeIndex < types.size() && types.get(typeIndex) == favorites) showType(typeIndex);
    }

    @Override
    public void showAdded(TvChannelBean ch) {
        refreshFavorites();
        // The first argument records whether the channel was added (true) or removed (false).
        ReportHelper.getInstance().report(new UdpTvCollection(true, ch.getName(), ch.getId()));
        Toast.makeText(this, R.string.tv_home_favorite_added, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showRemoved(TvChannelBean ch) {
        refreshFavorites();
        ReportHelper.getInstance().report(new UdpTvCollection(false, ch.getName(), ch.getId()));
        Toast.makeText(this, R.string.tv_home_favorite_removed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAddError(TvChannelBean ch) {
        Toast.makeText(this, R.string.tv_home_favorite_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showRemoveError(TvChannelBean ch) {
        Toast.makeText(this, R.string.tv_home_favorite_error, Toast.LENGTH_SHORT).show();
    }

    // The VOD favourites part of the shared view is not used here.
    @Override
    public void setLoading(boolean show) {
    }

    @Override
    public void showFavorites(CollectionHistoryResponse response) {
    }

    @Override
    public void showLoadFailure() {
    }

    @Override
    public void onDeleteSuccess() {
    }

    @Override
    public void onDeleteFailure() {
    }

    @Override
    public void showErrors(List<Integer> messageIds) {
    }

    /** A play state: its message shows on the video while it lasts (none for PLAY). */
    private class Status extends LiveTvStatus {
        private final LiveTvPlayStatus playStatus;
        private final String text;

        Status(LiveTvPlayStatus playStatus, String text) {
            this.playStatus = playStatus;
            this.text = text;
        }

        @Override
        public LiveTvPlayStatus getPlayStatus() {
            return playStatus;
        }

        @Override
        public void onEnter() {
            messageView.setText(text);
            // A null text hides the overlay instead of showing an empty message.
            messageView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onExit() {
            // Always hides, so a message never outlives its state.
            messageView.setVisibility(View.GONE);
        }
    }
}
