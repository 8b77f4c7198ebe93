/*
 * Picks one outcome for the screen from a fresh user-info fetch. start registers this presenter as
 * the manager's listener and then fetches. Either callback detaches it again before reading
 * anything, so each recheck has to register anew. The view is held weakly, and a reply that
 * arrives after the view is gone is dropped.
 */
package com.gartera.presenter;

import com.gartera.bean.response.bean.PackagesBean;
import com.gartera.contract.PackagesContract;
import com.gartera.manager.UserInfoManager;
import com.gartera.session.ServerClock;
import com.gartera.session.UserSession;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Package gate after login: refreshes the user info, then reports through the screen's
 * PackagesContract methods: onSuccess = passed, showPayResult = a package ends within 3 days,
 * showPackages = the one package expired, onCancel = all packages expired, onRetry = no package
 * for the current page, hideLoading = never activated.
 */
public class PackagePresenter implements UserInfoManager.UserInfoListener {
    /**
     * Three days in seconds, 259200. A latest-ending package with more than zero and at most this
     * many seconds left triggers the warning.
     */
    private static final long WARN_SECONDS = 3 * 24 * 3600;
    private WeakReference<PackagesContract.View2> viewRef;
    // The expiry warning shows once; the recheck after it lets the user in.
    private boolean warned;

    public PackagePresenter(PackagesContract.View2 view) {
        viewRef = new WeakReference<>(view);
    }

    public void start() {
        UserInfoManager.getInstance().setListener(this);
        UserInfoManager.getInstance().fetch(true);
    }

    public void recheck() {
        // Goes back through start, because each callback has already cleared the listener.
        start();
    }

    @Override
    public void onUserInfoLoaded() {
        UserInfoManager.getInstance().clearListener();
        PackagesContract.View2 view = viewRef.get();
        if (view == null) return;
        UserSession session = UserSession.getInstance();
        List<PackagesBean> effective = session.getEffectivePackages();
        List<PackagesBean> expired = session.getExpiredPackages();
        // Any effective package wins over the expired list. Only when none is effective do the
        // expired count, and after it the page index, decide the outcome.
        if (effective != null && effective.size() > 0) {
            PackagesBean last = null;
            for (PackagesBean p : effective) {
                // Keeps the package with the largest expire time; on a tie the first one stays.
                if (last == null || p.getExpireTime() > last.getExpireTime()) last = p;
            }
            // Expire times are in seconds, so the server clock's milliseconds are divided by 1000
            // first.
            long left = last.getExpireTime() - ServerClock.getInstance().currentTime() / 1000;
            if (left > 0 && left <= WARN_SECONDS && !warned) {
                warned = true;
                // The day count is whole days left plus one: 90000 seconds gives 1 + 1 = "2", and
                // 3600 seconds gives "1".
                view.showPayResult(String.valueOf(left / (24 * 3600) + 1), last.getName());
            } else {
                view.onSuccess();
            }
        } else if (expired != null && expired.size() == 1) {
            view.showPackages(expired.get(0));
        } else if (expired != null && expired.size() > 1) {
            view.onCancel();
        } else if (session.getPageIndex() != 0) {
            view.onRetry();
        } else {
            view.hideLoading();
        }
    }

    @Override
    public void onUserInfoFailed(int code) {
        UserInfoManager.getInstance().clearListener();
        PackagesContract.View2 view = viewRef.get();
        if (view != null) view.onRetry();
    }
}
