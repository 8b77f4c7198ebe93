/*
 * Runs a once-per-second TaskScheduler loop that sends a TimeRequest whenever syncing is enabled,
 * no request is in flight and the network is connected. Callers arm it with setSyncEnabled(true).
 * Both the success and the error callback clear requesting and syncEnabled, so each arming sends
 * at most one request. Success also sets the static synced flag, which isSynced reads.
 */
package com.gartera.manager;

import android.util.Log;

import com.lordara.base.utils.NetUtils;
import com.lordara.base.utils.TaskScheduler;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.presenter.BasePresenter;
import com.gartera.request.api.TimeRequest;
import com.gartera.sdk.init.SdkInitializer;

public class TimeSyncManager extends BasePresenter {

	private static TimeSyncManager instance;
	private boolean requesting = false;
	private boolean syncEnabled = false;
	private TimeSyncTask syncTask = new TimeSyncTask();
	/**
	 * Static, so it can be read without an instance. This class only ever sets it to true.
	 */
	private static boolean synced;

	private TimeSyncManager() {
	}

	public static TimeSyncManager getInstance() {
		if (instance == null) {
			instance = new TimeSyncManager();
		}
		return instance;
	}

	public static TimeSyncManager startTimer() {
		// A delay of 0 runs the first tick as soon as the scheduler allows. schedule cancels any
		// pending run first, so repeated startTimer calls do not stack.
		getInstance().syncTask.schedule(0);
		return getInstance();
	}

	public void stopTimer() {
		syncTask.cancel();
	}

	@Override
	public void onSuccess(String tag, LicListenerResponse response) {
		log("time sync success");
		setSynced(true);
		setRequesting(false);
		setSyncEnabled(false);
	}

	@Override
	public void onError(String tag, int code, LicListenerResponse response) {
		log("time sync onError:" + code);
		setRequesting(false);
		setSyncEnabled(false);
	}


	private class TimeSyncTask extends TaskScheduler.Task {
		private int tickCount = 0;

		@Override
		protected void onActive() {
			logPeriodically();
			// With no network the flag stays armed and the check repeats on the next tick.
			if (!requesting && syncEnabled) {
				boolean haveNet = NetUtils.isConnected(SdkInitializer.getInstance().getContext());
				log("net:" + haveNet);
				if (haveNet) {
					// Set before sending, so the next tick does not send a second request.
					setRequesting(true);
					String tag = new TimeRequest().request(TimeSyncManager.this);
					TimeSyncManager.this.trackRequest(tag);
				}
			}
			// Always reschedules, so the loop runs until stopTimer is called.
			schedule(1000);
		}

		private void logPeriodically() {
			// tickCount runs from 0 to 100, logs at 100 and then resets. State is therefore logged
			// once every 101 ticks, about every 101 seconds.
			if (100 == tickCount) {
				log("isRequest:" + requesting + "\n" + "isUpdate:" + syncEnabled);
				tickCount = 0;
			} else {
				tickCount++;
			}
		}

		private void schedule(int delay) {
			cancel();
			TaskScheduler.getInstance().schedule(this, delay);
		}

		private void cancel() {
			TaskScheduler.getInstance().cancel(this);
		}
	}

	public void setRequesting(boolean requesting) {
		this.requesting = requesting;
	}

	public void setSyncEnabled(boolean syncEnabled) {
		this.syncEnabled = syncEnabled;
	}

	private void log(String s) {
		Log.i("TimeSyncManager", "" + s);
	}

	public static boolean isSynced() {
		return synced;
	}

	public static void setSynced(boolean synced) {
		TimeSyncManager.synced = synced;
	}
}
