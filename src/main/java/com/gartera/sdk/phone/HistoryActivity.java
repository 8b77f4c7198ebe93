/*
 * Fills in the VideoRecordActivity base for the watch history. The title, a page request from a
 * start offset and a bulk delete all go through HistoryPresenter. Each page reply is handed to the
 * base's showPage, which either replaces or appends depending on the offset that was asked for.
 */
package com.gartera.sdk.phone;

import android.os.Bundle;

import com.gartera.bean.response.CollectionHistoryResponse;
import com.gartera.contract.HistoryContract;
import com.gartera.i.presenter.HistoryPresenter;

/**
 * The videos watched, newest first: tap plays one again; in edit mode several are selected and
 * deleted at once. The play screen adds to the history, so the list reloads on each return.
 */
public class HistoryActivity extends VideoRecordActivity implements HistoryContract.View {
    private HistoryPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new HistoryPresenter(this);
    }

    @Override
    protected void onDestroy() {
        // The base class knows nothing of this presenter, so its pending requests are cancelled
        // here.
        presenter.cancelRequests();
        super.onDestroy();
    }

    @Override
    protected int getTitleId() {
        return R.string.vod_history;
    }

    @Override
    protected void requestPage(int start) {
        presenter.requestHistory(start);
    }

    @Override
    protected void requestDelete(int[] ids) {
        presenter.deleteItems(ids);
    }

    @Override
    public void showHistory(CollectionHistoryResponse response) {
        showPage(response);
    }
}
