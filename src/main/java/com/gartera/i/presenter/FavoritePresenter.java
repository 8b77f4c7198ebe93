/*
 * Loads pages of favorites for a weakly held view and deletes selected items. Each kind of request
 * keeps only its latest id, tracked through the base presenter. Replies are matched to these ids
 * in onSuccess and onError. A list reply is decoded into a CollectionHistoryResponse and handed to
 * the view after the loading state is cleared. A delete reply only reports success or failure.
 */
package com.gartera.i.presenter;

import android.util.Log;

import com.gartera.bean.response.CollectionHistoryResponse;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.contract.FavoriteContract;
import com.gartera.presenter.BasePresenter;
import com.gartera.g.c.vod.CollectListRequest;
import com.gartera.g.c.vod.DelCollectRequest;
import com.gartera.sdk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FavoritePresenter extends BasePresenter {

    private WeakReference<FavoriteContract.View> listenerRef;

    /**
     * Latest request id of each kind; a reply to an earlier request of the same kind matches
     * neither and is ignored.
     */
    private String listRequestId;
    private String deleteRequestId;

    public FavoritePresenter(FavoriteContract.View listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public void requestFavorites(int startPos) {
        // startPos is passed straight to the list request as the position to page from; no range
        // check happens here.
        listRequestId = new CollectListRequest(startPos).requestCollectList(this);
        trackRequest(listRequestId);
    }

    public void deleteItems(int[] libIds) {
        // An empty or null selection is reported as a view error and sends no request, so
        // deleteRequestId keeps its previous value.
        if (libIds == null || libIds.length <= 0) {
            List<Integer> errors = new ArrayList<>();
            // The error is a string resource id, in the list form that showErrors takes.
            errors.add(R.string.please_select_video_delete);
            listenerRef.get().showErrors(errors);
        } else {
            deleteRequestId = new DelCollectRequest(libIds).requestDelCollect(this);
            trackRequest(deleteRequestId);
        }
    }

    @Override
    public void onSuccess(String requestId, LicListenerResponse licResponse) {
        if (requestId.equals(listRequestId)) {
            // The reply is read with getAesObject before the view is checked, so decoding happens
            // even when the view is gone.
            CollectionHistoryResponse response = licResponse.getAesObject(CollectionHistoryResponse.class);
            Log.i("favorite", "-----onSuccess-----response:" + response);
            if (listenerRef.get() != null) {
                // Loading is cleared before the data is shown; the failure path does the same
                // before showLoadFailure.
                listenerRef.get().setLoading(false);
                listenerRef.get().showFavorites(response);
            }
        } else if (requestId.equals(deleteRequestId)) {
            if (listenerRef.get() != null) {
                // The delete reply carries no data that is read; the view is only told that it
                // succeeded.
                listenerRef.get().onDeleteSuccess();
            }
        }
    }

    @Override
    public void onError(String requestId, int errorCode, LicListenerResponse licResponse) {
        if (requestId.equals(listRequestId)) {
            if (listenerRef.get() != null) {
                listenerRef.get().setLoading(false);
                listenerRef.get().showLoadFailure();
            }
        } else if (requestId.equals(deleteRequestId)) {
            if (listenerRef.get() != null) {
                listenerRef.get().onDeleteFailure();
            }
        }
    }
}
