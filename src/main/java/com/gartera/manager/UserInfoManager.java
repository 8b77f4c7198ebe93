/*
 * Fetches user account data and spreads it across the app's session singletons. fetch sends a
 * UserInfoRequest that BasePresenter tracks, and the requesting flag drops repeat calls unless
 * they are forced. onSuccess copies balance, packages, keys, agent details, server time, the
 * channel list and the user id into their holders, then tells the optional listener. The flag is
 * cleared on success, on error and in cancelRequests.
 */
package com.gartera.manager;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.UserInfoResponse;
import com.gartera.bean.response.bean.PackagesBean;
import com.gartera.ad.Ad2Manager;
import com.gartera.manager.channel.ChannelListCache;
import com.gartera.presenter.BasePresenter;
import com.gartera.request.api.UserInfoRequest;
import com.gartera.session.AgentInfo;
import com.gartera.session.ServerClock;
import com.gartera.session.UserSession;

import java.util.List;

public class UserInfoManager extends BasePresenter {

	private static UserInfoManager instance;
	private UserInfoListener listener;
	/**
	 * True from sending a request until a callback arrives or the request is cancelled.
	 */
	private boolean requesting = false;

	private UserInfoManager() {
	}

	public synchronized static UserInfoManager getInstance() {
		if (instance == null) {
			instance = new UserInfoManager();
		}
		return instance;
	}

	public void refresh() {
		fetch(false);
	}

	public void fetch(boolean forceRefresh) {
		// For example, refresh() during an outstanding request does nothing, while fetch(true)
		// sends another one. forceRefresh is also passed on to the request.
		if (!requesting || forceRefresh) {
			requesting = true;
			trackRequest(new UserInfoRequest(forceRefresh).request(this));
		}
	}

	@Override
	public void onSuccess(String tag, LicListenerResponse response) {
		requesting = false;
		UserInfoResponse userInfoResponse = response.getDataObject(UserInfoResponse.class);

		UserSession session = UserSession.getInstance();
		session.setBalance(userInfoResponse.getBalance());
		session.setEffectivePackages(userInfoResponse.getPackages());
		session.setExpiredPackages(userInfoResponse.getPackagesed());
		// The channel list is stored both here and in ChannelListCache below.
		session.setChannelList(userInfoResponse.getChannelList());
		session.setKey(userInfoResponse.getKey());
		session.setIv(userInfoResponse.getIv());

		AgentInfo agent = AgentInfo.getInstance();

		agent.setAgent(userInfoResponse.getAgent());
		agent.setAgentName(userInfoResponse.getAgentName());
		agent.setContact(userInfoResponse.getContact());

		ServerClock.getInstance().setServerTime(userInfoResponse.getCurrentTime());
		ChannelListCache.getInstance().setChannelList(userInfoResponse.getChannelList());
		Ad2Manager.getInstance().setUserId(userInfoResponse.getUserId());
		List<PackagesBean> packages = userInfoResponse.getPackages();
		boolean hasAd = false;
		// hasAd becomes true when any effective package reports isAd; a null or empty list leaves
		// it false.
		if (packages != null && packages.size() > 0) {
			for (int i = 0; i < packages.size(); i++) {
				PackagesBean packageData = packages.get(i);
				if (packageData.isAd()) {
					hasAd = true;
					break;
				}
			}
		}
		Ad2Manager.getInstance().setHasPackage(hasAd);
		// The listener is called after every holder has been updated, so it can read them.
		if (listener != null) {
			listener.onUserInfoLoaded();
		}
	}

	@Override
	public void onError(String tag, int code, LicListenerResponse response) {
		requesting = false;
		if (listener != null) {
			listener.onUserInfoFailed(code);
		}
	}

	@Override
	public void cancelRequests() {
		super.cancelRequests();
		// Reset so that a non-forced fetch can be sent again after cancelling.
		requesting = false;
	}

	public void setListener(UserInfoListener l) {
		listener = l;
	}

	public void clearListener() {
		listener = null;
	}

	public interface UserInfoListener {
		void onUserInfoLoaded();

		void onUserInfoFailed(int code);
	}
}
