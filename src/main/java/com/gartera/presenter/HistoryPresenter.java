/*
 * Sends an add-history request for a channel and logs the outcome; replies are told apart by
 * comparing the request id with the stored ids. A failed list reply also marks the history store
 * as not loaded.
 */
package com.gartera.presenter;

import com.gartera.bean.response.LicListenerResponse;
import com.gartera.bean.response.LiveHistory;
import com.gartera.manager.HistoryStore;
import com.gartera.g.c.live.AddHistoryRequest;
import com.gartera.util.LogUtil;

public class HistoryPresenter extends BasePresenter {

    public void addHistory(int channelId) {
        // The returned id is kept so onSuccess and onError can recognise the reply to this
        // request.
        addRequestId = new AddHistoryRequest(channelId).requestAddHistory(this);
        LiveHistory history = new LiveHistory();
        history.setChannelId(channelId);
    }

    private String addRequestId;
    private String listRequestId;

    @Override
    public void onSuccess(String requestUUID, LicListenerResponse response) {
        if (requestUUID.equals(addRequestId)) {
            LogUtil.info("HistoryPresenter", "onSuccess");
        } else if (requestUUID.equals(listRequestId)) {
            response.isSuccess();
        }
    }

    @Override
    public void onError(String requestUUID, int responseCode, LicListenerResponse response) {
        if (requestUUID.equals(addRequestId)) {
            LogUtil.info("HistoryPresenter", "add onError");
        } else if (requestUUID.equals(listRequestId)) {
            HistoryStore.getInstance().setLoaded(false);
            LogUtil.info("HistoryPresenter", "list onError");
        }
    }
}
