/*
 * Watchdog that posts a PlayErrorEvent on EventBus when live playback stops advancing. startCheck
 * resets the state and schedules a check in 15 seconds. Each check compares the player and view
 * positions with the previous check and either reschedules or reports. Nothing is scheduled while
 * AppConfig3's isCheckTvTime is false.
 */
package com.gartera.manager;

import android.util.Log;

import com.lordara.base.utils.TaskScheduler;
import com.gartera.bean.event.PlayErrorEvent;
import com.gartera.bean.response.bean.TvChannelBean;
import com.gartera.config.AppConfig3;
import com.gartera.h.download.BaseVodDownloader;
import com.gartera.ui.widget.live.LiveTvVideoView;
import com.gartera.util.LogUtil;

import de.greenrobot.event.EventBus;

public class TvPlayTimeCheckManager extends TaskScheduler.Task {
	private static TvPlayTimeCheckManager instance;
	/**
	 * startCheck resets this to "?-?", so the next check compares against that placeholder instead
	 * of a position from the previous channel.
	 */
	private String lastPosition = "?-?";
	private BaseVodDownloader player;
	private TvChannelBean channel;
	private int stallCount = 0;
	private LiveTvVideoView videoView;

	private TvPlayTimeCheckManager() {
	}

	public static TvPlayTimeCheckManager getInstance() {
		if (instance == null) {
			instance = new TvPlayTimeCheckManager();
		}
		return instance;
	}

	public void startCheck(TvChannelBean channelBean) {
		channel = channelBean;
		lastPosition = "?-?";
		stallCount = 0;
		schedule(15 * 1000);
	}

	public void setPlayerStatus(BaseVodDownloader player) {
		this.player = player;
	}

	public void setVideoView(LiveTvVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	protected void onActive() {
		// Waits for both setters to have been called, retrying every second. stallCount goes from
		// 0 to 14 across the retries, and on the call where it reaches 15 the error is reported.
		if (player == null || videoView == null) {
			if (stallCount == 15) {
				showError();
				return;
			}
			stallCount++;
			schedule(1000);
			return;
		}
		stallCount = 0;
		String thisPosition = player.getPosition() + "-" + videoView.getCurrentPosition();
		LogUtil.info("TvPlayTimeCheckManager", thisPosition + "\n" + lastPosition);
		// If the combined "player-view" string is the same as 15 seconds ago, neither position has
		// moved, and that counts as a stall.
		if (thisPosition.equals(lastPosition)) {
			showError();
		} else {
			lastPosition = thisPosition;
			schedule(15 * 1000);
		}
	}

	public void restart() {
		// Keeps lastPosition and stallCount, unlike startCheck.
		schedule(15 * 1000);
	}

	private void schedule(int delay) {
		cancel();
		// The cancel runs before the config check, so turning the config off also stops a pending
		// check.
		if (!AppConfig3.getInstance().isCheckTvTime()) {
			return;
		}
		TaskScheduler.getInstance().schedule(this, delay);
	}

	public void cancel() {
		TaskScheduler.getInstance().cancel(this);
	}

	private void showError() {
		Log.e("TvPlayTimeCheckManager", "show Error");
		EventBus.getDefault().post(new PlayErrorEvent(channel, "timeCheck"));
		// After an error nothing is scheduled until startCheck or restart is called.
		cancel();
	}
}
