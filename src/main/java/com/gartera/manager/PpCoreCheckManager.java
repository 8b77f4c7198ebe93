/*
 * Keeps a token session alive by comparing two expiry times, in epoch seconds, with
 * System.currentTimeMillis()/1000 and logging in again before the session lapses. updateTimes
 * stores the times and arms CheckTask, which runs on TaskScheduler and either reschedules itself
 * or calls requestLogin. A successful login response logs PPCoreUtil in again with the new token
 * and resumes checking. Every failure path ends at the login screen through logout. The checking
 * flag keeps only one login request outstanding.
 */
package com.gartera.manager;

import android.content.Context;

import com.lordara.base.debug.logger.Logger;
import com.lordara.base.utils.TaskScheduler;
import com.gartera.bean.data.RomLoginParam;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.TokenResponse;
import com.gartera.bean.sdk.AccountBean;
import com.gartera.config.AppConfig4;
import com.gartera.request.LicListenerCallback;
import com.gartera.request.api.LoginRequest;
import com.gartera.request.api.NewRomLoginRequest;
import com.gartera.request.api.RomLoginRequest;
import com.gartera.sdk.R;
import com.gartera.sdk.init.SdkInitializer;
import com.gartera.ui.dialog.AlertDialog2;
import com.gartera.util.AccountUtils;
import com.gartera.util.ErrorCodes;
import com.gartera.util.PPCoreUtil;
import com.gartera.util.intent.IntentUtil;

public class PpCoreCheckManager implements LicListenerCallback {
	private static PpCoreCheckManager instance;
	/**
	 * Expiry moment in seconds since the epoch; reset sets it to 0.
	 */
	private long accountTime;
	private long ppCoreTime;

	public int checkState = 0;
	/**
	 * Set while a login request is outstanding. It is cleared in onResponse, or straight away when
	 * no stored account exists.
	 */
	private boolean checking = false;
	private CheckTask checkTask = new CheckTask();
	private Context context;

	private PpCoreCheckManager() {
		context = SdkInitializer.getInstance().getContext();
	}

	public static PpCoreCheckManager getInstance() {
		if (instance == null) {
			instance = new PpCoreCheckManager();
		}
		return instance;
	}

	public void updateTimes(long accountTime, long pcCoreTime) {
		this.accountTime = accountTime;
		this.ppCoreTime = pcCoreTime;
		log("timeAccount:" + accountTime);
		log("timePPCore:" + pcCoreTime);
		// The first check runs 60 seconds later.
		checkTask.scheduleRecheck();
	}

	public void reset() {
		accountTime = 0;
		ppCoreTime = 0;
		// Zeroing the times alone would make the next check log in at once, because the remaining
		// time would be negative. The pending task is therefore cancelled as well.
		checkTask.cancelCheck();
	}

	private void requestLogin() {
		if (checking) {
			return;
		}
		checking = true;
		// ROM login builds its parameters with no arguments, while the account path needs a stored
		// AccountBean.
		if (AppConfig4.getInstance().isRomLogin()) {
			RomLoginParam romLoginParam = new RomLoginParam();
			if (AppConfig4.getInstance().isNewRom()) {
				new NewRomLoginRequest(romLoginParam).request(this);
			} else {
				new RomLoginRequest(romLoginParam).request(this);
			}
		} else {
			final AccountBean bean = AccountUtils.getAccount();
			// Without stored credentials no request can be built, so the flag is released and the
			// user is sent to the login screen.
			if (bean == null) {
				checking = false;
				logout();
				return;
			}
			LoginRequest loginRequest = new LoginRequest(bean.getAreaCode(), bean.getAccount(), bean.getPassword(), bean.getType());
			loginRequest.request(this);
		}
	}

	@Override
	public void onResponse(LicListenerResponse response) {
		checking = false;
		if (response.isSuccess()) {
			TokenResponse tokenResponse = response.getDataObject(TokenResponse.class);
			String token = tokenResponse.getToken();
			// The existing session is dropped before the new token is applied.
			PPCoreUtil.logout();
			int result = PPCoreUtil.loginWithTime(token, tokenResponse.getUserKey(), tokenResponse.getExpire(), "ppcoreCheckManager");
			// A non-zero result sends the user to login, but checking is still rescheduled below.
			if (result != 0) {
				logout();
			}
			checkTask.scheduleRecheck();
		} else {
			// A failed login shows a dialog with the message for the code. Pressing its button, or
			// failing to show it, leads to logout.
			showErrorDialog(response.getCode());
		}
	}

	private void showErrorDialog(int code) {
		AlertDialog2 dialog = new AlertDialog2(context);
		dialog.setIcon(R.drawable.dialog_big_info);
		dialog.setMessage(ErrorCodes.getMessage(context, code));
		dialog.setButtonText(R.string.global_ok);
		dialog.setOnButtonClickListener(new AlertDialog2.ButtonClickListener() {
			@Override
			public void onButtonClick(int buttonId, AlertDialog2 alert) {
				alert.dismiss();
				logout();
			}
		});
		try {
			dialog.show();
		} catch (RuntimeException e) {
			// No screen to show it on (application context): go to login directly.
			logout();
		}
	}

	private void log(String message) {
		Logger.log("PPCoreCheckManager", "" + message);
	}

	private void logout() {
		IntentUtil.startLoginWithAccount(SdkInitializer.getInstance().getContext(), false, true);
	}

	private class CheckTask extends TaskScheduler.Task {
		@Override
		protected void onActive() {
			long time = System.currentTimeMillis() / 1000;
			long timeAccount1 = accountTime - time;
			long timePPCore1 = ppCoreTime - time;
			log("start ******\t \n" + time + "\t" + timeAccount1 + "\t" + timePPCore1);
			log("1");
			// There are two cases. When accountTime is later than ppCoreTime, the code logs in
			// again as soon as ppCoreTime is within 259200 seconds; for example, 200000 seconds
			// left calls requestLogin. Otherwise it polls every 60 seconds while more than 60
			// seconds remain, then waits exactly the remainder (45 seconds left means a check in
			// 45 seconds), and logs in once the time has passed.
			if (accountTime > ppCoreTime) {
				if (timePPCore1 > 259200) {
					log("2");
					scheduleRecheck();
				} else {
					log("3");
					requestLogin();
				}
			} else {
				if (timePPCore1 > 60) {
					log("4");
					scheduleRecheck();
				} else if (timePPCore1 > 0) {
					log("5:" + timePPCore1);
					scheduleCheck(timePPCore1);
				} else {
					log("6");
					requestLogin();
				}

			}
			log("end ******");
		}

		/**
		 * Fixed polling interval of 60 seconds.
		 */
		private void scheduleRecheck() {
			scheduleCheck(60);
		}

		private void scheduleCheck(long delay) {
			// Cancelling first leaves only one pending run of this task. The delay is given in
			// seconds and converted to milliseconds with an int cast.
			cancelCheck();
			TaskScheduler.getInstance().schedule(this, (int) (delay * 1000));
		}

		private void cancelCheck() {
			TaskScheduler.getInstance().cancel(this);
		}
	}
}
