/*
 * Loads pages of watch history for a weakly held view and deletes selected entries. Only the
 * latest id of each request kind is stored and tracked through the base presenter. Replies are
 * routed by comparing their id against those two fields. Unlike the favorite flow, a delete turns
 * the view's loading state on when sent, and both outcomes turn it off.
 */
package com.gartera.i.presenter;

import com.gartera.bean.response.CollectionHistoryResponse;
import com.gartera.bean.response.LicListenerResponse;
import com.gartera.contract.HistoryContract;
import com.gartera.presenter.BasePresenter;
import com.gartera.g.c.vod.DelHistoryRequest;
import com.gartera.g.c.vod.HistoryListRequest;
import com.gartera.sdk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HistoryPresenter extends BasePresenter{

    private WeakReference<HistoryContract.View> listenerRef;

    /**
     * Null until the matching request is first sent, so replies before that match no branch.
     */
    private String listRequestId;
    private String deleteRequestId;

    public HistoryPresenter(HistoryContract.View listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    public void requestHistory(int startPos) {
        listRequestId = new HistoryListRequest(startPos).requestHistoryList(this);
        trackRequest(listRequestId);
    }

    public void deleteItems(int[] libIds) {
        // A null or empty array sends nothing, leaves deleteRequestId unchanged and reports the
        // select-a-video error.
        if (libIds == null || libIds.length <= 0) {
            List<Integer> errors = new ArrayList<>();
            errors.add(R.string.please_select_video_delete);
            listenerRef.get().showErrors(errors);
        } else {
            // Loading is shown only for a real delete, and only when the view is still alive.
            if (listenerRef.get() != null)
                listenerRef.get().setLoading(true);
            // The reply to this id is handled by the second branch of onSuccess and onError, which
            // clear loading again.
            deleteRequestId = new DelHistoryRequest(libIds).requestDelHistory(this);
            trackRequest(deleteRequestId);
        }
    }

    @Override
    public void onSuccess(String requestId, LicListenerResponse listenerResponse) {
        if (requestId.equals(listRequestId)) {
            // Decoded as the same response type the favorite list uses, then passed to
            // showHistory.
            CollectionHistoryResponse response = listenerResponse.getAesObject(CollectionHistoryResponse.class);
            if (listenerRef.get() != null) {
                listenerRef.get().setLoading(false);
                listenerRef.get().showHistory(response);
            }
        } else if (requestId.equals(deleteRequestId)) {
            if (listenerRef.get() != null) {
                listenerRef.get().setLoading(false);
                listenerRef.get().onDeleteSuccess();
            }
        }
    }

    @Override
    public void onError(String requestId, int errorCode, LicListenerResponse listenerResponse) {
        // A list failure and a delete failure both clear loading first, so the view is not left in
        // the loading state.
        if (requestId.equals(listRequestId)) {
            if (listenerRef.get() != null) {
                listenerRef.get().setLoading(false);
                listenerRef.get().showLoadFailure();
            }
        }else if (requestId.equals(deleteRequestId)){
            if (listenerRef.get()!=null){
                listenerRef.get().setLoading(false);
                listenerRef.get().onDeleteFailure();
            }
        }
    }
}
