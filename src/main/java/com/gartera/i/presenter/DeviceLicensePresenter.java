/*
 * Adds and removes favorites for a view that is held only weakly, so the presenter does not keep
 * it alive. Each call records the id of its latest request and tracks it through the base
 * presenter. Replies are routed by comparing their id with those two fields. A reply matching
 * neither is ignored, and when the view has been collected the reply is dropped.
 */
package com.gartera.i.presenter;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.contract.DeviceLicenseContract;
import com.gartera.presenter.BasePresenter;
import com.gartera.g.c.vod.CollectRequest;
import com.gartera.g.c.vod.DelCollectRequest;

import java.lang.ref.WeakReference;

public class DeviceLicensePresenter extends BasePresenter {

    /**
     * May return null once the view is collected, so every callback reads it once and checks it
     * before use.
     */
    private WeakReference<DeviceLicenseContract.View> listenerRef;

    /**
     * Only the latest id of each kind is kept, so a reply to an older remove or add that arrives
     * after a newer one no longer matches and is dropped.
     */
    private String removeRequestId;
    private String addRequestId;

    public DeviceLicensePresenter(DeviceLicenseContract.View listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public void removeFavorite(int id) {
        removeRequestId = new DelCollectRequest(id).requestDelCollect(this);
        trackRequest(removeRequestId);
    }

    public void addFavorite(int id) {
        addRequestId = new CollectRequest(id).requestCollect(this);
        trackRequest(addRequestId);
    }

    @Override
    public void onSuccess(String requestId, LicListenerResponse licResponse) {
        DeviceLicenseContract.View listener = listenerRef.get();
        // Before the first call these ids are null, and equals(null) is false, so such replies
        // fall through both branches.
        if (requestId.equals(removeRequestId)) {
            if (listener != null) {
                listener.onFavoriteRemoved();
            }
        } else if (requestId.equals(addRequestId)) {
            if (listener != null) {
                listener.onFavoriteAdded();
            }
        }
    }

    @Override
    public void onError(String requestId, int errorCode, LicListenerResponse licResponse) {
        DeviceLicenseContract.View listener = listenerRef.get();
        if (requestId.equals(removeRequestId)) {
            if (listener != null) {
                listener.onRemoveFavoriteFailure(errorCode);
            }
        } else if (requestId.equals(addRequestId)) {
            if (listener != null) {
                listener.onAddFavoriteFailure(errorCode);
            }
        }
    }
}
